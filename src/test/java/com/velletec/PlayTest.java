package com.velletec;

import example.Example;
import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;

/** Boots the host with the mod once per test class and plays example lines, returning what they printed. */
public abstract class PlayTest {

    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    protected static Host host;
    /** What booting printed. */
    protected static String boot;

    @BeforeAll
    static void boot() throws IOException {
        System.setOut(new PrintStream(OUT, true));
        host = new Host();
        host.tick();
        boot = OUT.toString();
    }

    protected static String play(String... lines) {
        OUT.reset();
        for (String line : lines) Example.run(host, line);
        return OUT.toString();
    }
}

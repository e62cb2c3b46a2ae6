// Stand-in for FML's mod loading (Forge); not the real library.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** Loads mods as FML does: mods.toml, the @Mod class, its subscribers, the registry events, its configs. */
public final class ModLoader {
    /** The host is a client running an integrated server. */
    public static final Dist DIST = Dist.CLIENT;
    private static final String MARKER = "net/minecraftforge/fml/common/Mod";
    private static final List<ModContainer> LOADED = new ArrayList<>();

    private ModLoader() {}

    /** Loads every mod named by a META-INF/mods.toml on the classpath (once per JVM) and returns them. */
    public static synchronized List<ModContainer> load() throws IOException {
        if (!LOADED.isEmpty()) return LOADED;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        List<ModContainer> mods = new ArrayList<>();
        for (URL toml : Collections.list(cl.getResources("META-INF/mods.toml"))) {
            String text;
            try (InputStream in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            List<Class<?>> annotated = new ArrayList<>();
            for (Map.Entry<String, byte[]> c : classesBeside(toml).entrySet()) {
                if (!new String(c.getValue(), StandardCharsets.ISO_8859_1).contains(MARKER)) continue;
                try {
                    annotated.add(Class.forName(c.getKey(), false, cl));
                } catch (ClassNotFoundException | LinkageError e) {
                    // a class that cannot load here cannot be a subscriber either
                }
            }
            for (String id : modsIn(text)) mods.add(construct(id, annotated));
        }
        // Registries are filled once every mod has been constructed and its DeferredRegisters attached.
        for (ForgeRegistry<?> registry : ForgeRegistries.ALL) postToMods(new RegisterEvent(registry));
        for (ModContainer c : mods) c.configs.forEach(config -> config.spec.load());
        LOADED.addAll(mods);
        return LOADED;
    }

    private static ModContainer construct(String id, List<Class<?>> annotated) {
        Class<?> main = annotated.stream()
                .filter(k -> k.isAnnotationPresent(Mod.class) && k.getAnnotation(Mod.class).value().equals(id))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + id + "\") class beside its mods.toml"));
        ModContainer c = new ModContainer(id);
        ModList.get().mods.put(id, c);
        ModLoadingContext.current = new ModLoadingContext(c);
        try {
            main.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException("Constructing " + id + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + main, e);
        } finally {
            ModLoadingContext.current = null;
        }
        for (Class<?> k : annotated) {
            Mod.EventBusSubscriber s = k.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null || !(s.modid().isEmpty() || s.modid().equals(id)) || !Arrays.asList(s.value()).contains(DIST)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? c.bus : MinecraftForge.EVENT_BUS).register(k);
        }
        return c;
    }

    /** Posts an event on every loaded mod's bus (the host's RegisterKeyMappingsEvent, EntityRenderersEvent...). */
    public static void postToMods(Event event) {
        for (ModContainer c : ModList.get().mods.values()) c.bus.post(event);
    }

    /** Posts FMLClientSetupEvent to the mods, then runs the work they enqueued. */
    public static void clientSetup() {
        FMLClientSetupEvent event = new FMLClientSetupEvent();
        postToMods(event);
        event.runEnqueuedWork();
    }

    /** modId of each [[mods]] table. */
    private static List<String> modsIn(String toml) {
        List<String> out = new ArrayList<>();
        String[] tables = toml.split("\\[\\[mods]]");
        for (int i = 1; i < tables.length; i++) {
            String table = tables[i].split("(?m)^\\s*\\[")[0];
            String id = tomlString(table, "modId");
            if (id == null) throw new IllegalStateException("mods.toml: [[mods]] without modId");
            out.add(id);
        }
        return out;
    }

    private static String tomlString(String table, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(table);
        return m.find() ? m.group(1) : null;
    }

    /** Class name -> bytes for every class in the directory or jar that holds this mods.toml. */
    private static Map<String, byte[]> classesBeside(URL toml) throws IOException {
        Map<String, byte[]> out = new LinkedHashMap<>();
        if (toml.getProtocol().equals("jar")) {
            JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile();
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".class")) continue;
                try (InputStream in = jar.getInputStream(entry)) { out.put(className(entry.getName()), in.readAllBytes()); }
            }
            return out;
        }
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                out.put(className(root.relativize(p).toString().replace('\\', '/')), Files.readAllBytes(p));
        }
        return out;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}

// Stand-in for FML's mod loading (Forge); not the real library.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Loads mods as FML does: mods.toml, the @Mod class, its subscribers, the registry events, its configs,
 *  and the HEAD injects of its mixin configs, which the stand-in game methods they target run first. */
public final class ModLoader {
    /** The host is a client running an integrated server. */
    public static final Dist DIST = Dist.CLIENT;
    private static final String MARKER = "net/minecraftforge/fml/common/Mod";
    private static final List<ModContainer> LOADED = new ArrayList<>();
    /** HEAD @Inject handlers by "target class#method", each merged into a static method (see weave). */
    private static final Map<String, List<Method>> HEADS = new HashMap<>();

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
            Map<String, byte[]> classes = classesBeside(toml);
            for (Map.Entry<String, byte[]> c : classes.entrySet()) {
                if (!new String(c.getValue(), StandardCharsets.ISO_8859_1).contains(MARKER)) continue;
                try {
                    annotated.add(Class.forName(c.getKey(), false, cl));
                } catch (ClassNotFoundException | LinkageError e) {
                    // a class that cannot load here cannot be a subscriber either
                }
            }
            for (String id : modsIn(text)) mods.add(construct(id, annotated));
            for (String table : tables(text, "mixins")) mixins(tomlString(table, "config"), cl, classes);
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
        for (String table : tables(toml, "mods")) {
            String id = tomlString(table, "modId");
            if (id == null) throw new IllegalStateException("mods.toml: [[mods]] without modId");
            out.add(id);
        }
        return out;
    }

    /** The body of each [[name]] table. */
    private static List<String> tables(String toml, String name) {
        List<String> out = new ArrayList<>();
        String[] tables = toml.split("\\[\\[" + name + "]]");
        for (int i = 1; i < tables.length; i++) out.add(tables[i].split("(?m)^\\s*\\[")[0]);
        return out;
    }

    /** Weaves the common and client mixins a config lists (the host is a client). */
    private static void mixins(String config, ClassLoader cl, Map<String, byte[]> classes) throws IOException {
        JsonObject json;
        try (Reader in = new InputStreamReader(cl.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        for (String side : new String[]{"mixins", "client"})
            if (json.has(side)) for (JsonElement name : json.getAsJsonArray(side)) weave(pkg + "." + name.getAsString(), cl, classes);
    }

    /**
     * Files a mixin's HEAD injects under their targets. The game merges each handler into its target class,
     * where {@code this} is the target; here the handler is copied into a static method whose first
     * parameter takes that {@code this}, its code unchanged.
     */
    private static void weave(String name, ClassLoader cl, Map<String, byte[]> classes) {
        Class<?> mixin;
        try {
            mixin = Class.forName(name, false, cl);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("mixin " + name + " not found", e);
        }
        Map<String, String> heads = new HashMap<>();  // handler -> target method
        for (Method m : mixin.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            // Only injects whose every @At is HEAD get filed. Mixin itself also applies other
            // injection points, which are dropped here.
            if (inject != null && Arrays.stream(inject.at()).allMatch(at -> at.value().equals("HEAD")))
                for (String target : inject.method()) heads.put(m.getName(), target.split("\\(")[0]);
        }
        String self = name.replace('.', '/');
        List<String> targets = new ArrayList<>();  // @Mixin's classes (an annotation kept in the class file only)
        ClassWriter out = new ClassWriter(0);
        new ClassReader(classes.get(name)).accept(new ClassVisitor(Opcodes.ASM9, out) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                return !desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String n) { return n.equals("value") ? this : null; }

                    @Override
                    public void visit(String n, Object value) { if (value instanceof Type t) targets.add(t.getClassName()); }
                };
            }

            @Override
            public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                if (!heads.containsKey(method)) return null;
                MethodVisitor mv = super.visitMethod(access | Opcodes.ACC_STATIC, method, "(Ljava/lang/Object;" + desc.substring(1),
                        null, exceptions);
                return new MethodVisitor(Opcodes.ASM9, mv) {
                    @Override
                    public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
                        for (int i = 0; local != null && i < local.length; i++) if (self.equals(local[i])) local[i] = "java/lang/Object";
                        super.visitFrame(type, nLocal, local, nStack, stack);
                    }

                    @Override
                    public void visitLocalVariable(String n, String d, String sig, Label start, Label end, int index) {}
                };
            }
        }, 0);
        byte[] merged = out.toByteArray();
        Class<?> statics = new ClassLoader(cl) {
            Class<?> define() { return defineClass(name, merged, 0, merged.length); }
        }.define();
        for (Method h : statics.getDeclaredMethods()) {
            h.setAccessible(true);
            for (String target : targets)
                HEADS.computeIfAbsent(target + "#" + heads.get(h.getName()), k -> new ArrayList<>()).add(h);
        }
    }

    /**
     * Runs the HEAD injects filed for {@code target}'s method {@code info.getId()} with that {@code this} and
     * the method's arguments (a handler takes them all, or none); stops at the first that cancels. The target
     * then returns at once if {@code info} is cancelled, with its return value for a CallbackInfoReturnable.
     */
    public static <C extends CallbackInfo> C head(Object self, Class<?> target, C info, Object... args) {
        for (Method h : HEADS.getOrDefault(target.getName() + "#" + info.getId(), List.of())) {
            Object[] in = new Object[h.getParameterCount()];
            in[0] = self;
            System.arraycopy(args, 0, in, 1, in.length - 2);
            in[in.length - 1] = info;
            try {
                h.invoke(null, in);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException("mixin " + h, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (info.isCancelled()) break;
        }
        return info;
    }

    private static String tomlString(String table, String key) {
        // Only key = "value" with double quotes at the start of a line is found. A single-quoted
        // TOML string gives null here.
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

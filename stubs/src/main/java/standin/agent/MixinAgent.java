package standin.agent;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Java agent that applies the mod's mixins in a plain JVM: {@code -javaagent:stubs/target/stubs-agent.jar[=config]}.
 * The config is the agent argument, else every {@code [[mixins]] config="..."} of the {@code META-INF/mods.toml}
 * files on the class path. Any transformer or mixin error halts the JVM with status 1.
 */
public final class MixinAgent {

    /** Class name prefixes (internal form) never handed to Mixin. */
    private static final String[] EXCLUDED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "standin/agent/"
    };

    private static IMixinTransformer transformer;

    /** Referenced classes (internal names) already looked at for Mixin-generated classes. */
    private static final Set<String> CHECKED = ConcurrentHashMap.newKeySet();

    private static Method defineClass;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        try {
            Set<String> configs = new LinkedHashSet<>();
            if (args != null && !args.isBlank()) {
                configs.add(args.trim());
            } else {
                configs.addAll(configsFromModsToml());
            }
            if (configs.isEmpty()) {
                throw new IllegalStateException("no mixin config: pass it as the agent argument or list it in"
                        + " META-INF/mods.toml ([[mixins]] config=\"...\")");
            }
            MixinBootstrap.init();
            for (String config : configs) {
                Mixins.addConfiguration(config);
            }
            // The side comes from the standin.side system property rather than the launch
            // environment: any value but "server", including none, gives CLIENT.
            MixinEnvironment.getDefaultEnvironment().setSide("server".equals(System.getProperty("standin.side"))
                    ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            // Mixin's phase is moved by hand, through its private gotoPhase, to INIT and then to
            // DEFAULT, before the transformer is created.
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = StandInMixinService.transformerFactory.createTransformer();

            inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                    Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
            defineClass = ClassLoader.class.getDeclaredMethod("defineClass",
                    String.class, byte[].class, int.class, int.class);
            defineClass.setAccessible(true);

            inst.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                        ProtectionDomain protectionDomain, byte[] classfileBuffer) {
                    return MixinAgent.transform(loader, className, classBeingRedefined, classfileBuffer);
                }
            });
        } catch (Throwable t) {
            fail("mixin agent failed to start", t);
        }
    }

    private static byte[] transform(ClassLoader loader, String className, Class<?> redefined, byte[] bytes) {
        // Classes of the bootstrap loader and redefinitions of loaded classes are returned
        // unchanged, so mixins apply only when a non-bootstrap loader first loads a class.
        if (className == null || loader == null || redefined != null) {
            return null;
        }
        for (String prefix : EXCLUDED) {
            if (className.startsWith(prefix)) {
                return null;
            }
        }
        try {
            String name = className.replace('/', '.');
            StandInMixinService.LOADED.add(name);
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            defineGenerated(loader, result);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            fail("mixin transformation of " + className + " failed", t);
            return null;
        }
    }

    /** Defines in {@code loader} the classes Mixin generated that {@code bytes} refers to (they have no class file). */
    private static void defineGenerated(ClassLoader loader, byte[] bytes) throws Exception {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset == 0 || bytes[offset - 1] != 7) { // CONSTANT_Class
                continue;
            }
            String ref = reader.readUTF8(offset, buffer);
            // Generated classes are defined eagerly, once each, when a transformed class first
            // refers to one that has no class file, rather than on demand by a launcher's loader.
            if (ref.startsWith("[") || !CHECKED.add(ref) || loader.getResource(ref + ".class") != null) {
                continue;
            }
            byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), ref.replace('/', '.'));
            if (generated != null) {
                defineClass.invoke(loader, ref.replace('/', '.'), generated, 0, generated.length);
            }
        }
    }

    /** Reads the mixin configs named by {@code [[mixins]] config="..."} in every META-INF/mods.toml. */
    private static Set<String> configsFromModsToml() throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean inMixins = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("[")) {
                        inMixins = line.equals("[[mixins]]");
                    } else if (inMixins && line.startsWith("config")) {
                        int start = line.indexOf('"');
                        int end = line.indexOf('"', start + 1);
                        if (start >= 0 && end > start) {
                            configs.add(line.substring(start + 1, end));
                        }
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Prints the error on the process's own stderr (Surefire's captured System.err would be lost) and stops the JVM at
     * once with status 1, so that no run can pass with a mixin missing.
     */
    private static void fail(String message, Throwable t) {
        PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
        err.println("[standin.agent] " + message + ":");
        t.printStackTrace(err);
        err.flush();
        Runtime.getRuntime().halt(1);
    }
}

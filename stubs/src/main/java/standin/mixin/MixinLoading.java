// Applies mixin configurations with the real Mixin library, as the loaders do: a Java agent
// (Premain-Class of the stubs jar) hands every class that loads to Mixin's transformer once the
// loader has added the configurations.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Collection;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLoading {
    private static volatile IMixinTransformer transformer;
    private static boolean agent;

    private MixinLoading() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        agent = true;
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                return MixinLoading.transform(name, bytes);
            }
        });
    }

    /**
     * Adds the configurations for the given side (client mixins only on the client) and moves Mixin
     * to its default phase; later class loads are transformed.
     */
    public static synchronized void apply(Collection<String> configs, boolean client) {
        if (!agent) {
            throw new IllegalStateException("Start the JVM with -javaagent:<stubs jar> so that mixins can be applied");
        }
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        }
        configs.forEach(Mixins::addConfiguration);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin environment could not reach its default phase", e);
        }
        if (transformer == null) {
            transformer = (IMixinTransformer) StandInMixinService.transformerFactory.createTransformer();
        }
    }

    private static byte[] transform(String name, byte[] bytes) {
        IMixinTransformer active = transformer;
        if (active == null || name == null || name.startsWith("java/") || name.startsWith("jdk/")
                || name.startsWith("sun/") || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")) {
            return null;
        }
        String className = name.replace('/', '.');
        byte[] out = active.transformClassBytes(className, className, bytes);
        return out == bytes ? null : out;
    }
}

// Plain stand-in for the mod launcher's Mixin service (Forge's part), written for this project;
// not their code.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** The Mixin service: classes and bytes from the class path, configs from the jar manifests. */
public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    private static final Object LOCK = new Object();
    private static IMixinTransformer transformer;
    private static IConsumer<MixinEnvironment.Phase> phaseConsumer;

    /** Transforms a class defined by {@link MixinClassLoader}, booting Mixin on the first call. */
    static byte[] transform(String name, byte[] bytes) {
        synchronized (LOCK) {
            // Mixin boots lazily here, on the first class that MixinClassLoader defines, rather
            // than being started by the launcher before any game class is loaded.
            if (transformer == null) boot();
            return transformer.transformClassBytes(name, name, bytes);
        }
    }

    private static void boot() {
        MixinBootstrap.init();
        // The side is fixed to CLIENT, matching FMLEnvironment.dist in these stubs; the
        // ModLauncher service takes it from the launch environment instead.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (phaseConsumer != null) phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        for (String config : configNames()) Mixins.addConfiguration(config);
        StandInMixinService service = (StandInMixinService) org.spongepowered.asm.service.MixinService.getService();
        transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    /** The names in the MixinConfigs attribute of every META-INF/MANIFEST.MF on the class path. */
    static Set<String> configNames() {
        Set<String> names = new LinkedHashSet<>();
        try {
            Enumeration<URL> manifests = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                try (InputStream in = manifests.nextElement().openStream()) {
                    String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (value == null) continue;
                    for (String name : value.split(",")) {
                        if (!name.isBlank()) names.add(name.trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the jar manifests", e);
        }
        return names;
    }

    static byte[] readClassBytes(ClassLoader loader, String name) {
        try {
            return MixinClassLoader.readAll(loader.getResourceAsStream(name.replace('.', '/') + ".class"));
        } catch (IOException e) {
            return null;
        }
    }

    @Override public String getName() { return "StandIn"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    /**
     * The ModLauncher service returns an audit trail here, not null.
     */
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return Collections.emptyList(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }
    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    /** Mixin hands over its phase switch here; {@link #boot()} uses it to reach DEFAULT. */
    @Override
    @SuppressWarnings("deprecation")
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) {
        super.wire(phase, consumer);
        phaseConsumer = consumer;
    }

    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // The runTransformers flag is ignored: bytes are always read untransformed from the system
        // class loader's resources. The ModLauncher service can return bytes already run through
        // the launcher's other transformers.
        byte[] bytes = readClassBytes(ClassLoader.getSystemClassLoader(), name.replace('/', '.'));
        if (bytes == null) throw new ClassNotFoundException(name);
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }
}

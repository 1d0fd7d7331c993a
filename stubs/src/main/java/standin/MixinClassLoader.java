// Plain stand-in for the mod launcher's Mixin class loading (Forge's part), written for this
// project; not their code.
package standin;

import java.io.IOException;
import java.io.InputStream;

/**
 * System class loader (-Djava.system.class.loader=standin.MixinClassLoader) that defines the game,
 * Forge and mod classes itself, through the Mixin transformer, and leaves all else to its parent.
 */
public class MixinClassLoader extends ClassLoader {

    private static final String[] OWN = {
            "net.minecraft.", "net.minecraftforge.", "com.mojang.", "com.obbenex."};

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
    }

    static boolean isOwn(String name) {
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isOwn(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = StandInMixinService.readClassBytes(getParent(), name);
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = StandInMixinService.transform(name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** Reads all bytes of a stream, or null when there is none. */
    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return null;
        try (in) {
            return in.readAllBytes();
        }
    }
}

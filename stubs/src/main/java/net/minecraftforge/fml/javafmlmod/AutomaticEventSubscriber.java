// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The loader's part for @Mod and @Mod.EventBusSubscriber: finds annotated classes in a class folder or jar
 * (by looking for the annotation in the class file, then loading the class without initialising it) and
 * registers subscriber classes on the bus and side they name.
 */
public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {}

    /** Registers the class's static @SubscribeEvent methods if it is an EventBusSubscriber for modId on side. */
    public static boolean register(Class<?> type, String modId, Dist side) {
        Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (sub == null) return false;
        if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) return false;
        if (!Arrays.asList(sub.value()).contains(side)) return false;
        sub.bus().bus().get().register(type);
        return true;
    }

    /** Finds and registers every EventBusSubscriber class under root for modId on side; returns those registered. */
    public static List<Class<?>> inject(Path root, String modId, Dist side, ClassLoader loader) {
        List<Class<?>> done = new ArrayList<>();
        for (Class<?> type : scan(root, Mod.EventBusSubscriber.class, loader)) {
            if (register(type, modId, side)) done.add(type);
        }
        return done;
    }

    /** Classes under root (a class folder or a jar) carrying the annotation, sorted by name, loaded but not initialised. */
    public static List<Class<?>> scan(Path root, Class<? extends Annotation> annotation, ClassLoader loader) {
        byte[] descriptor = ("L" + annotation.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                collect(root, descriptor, annotation, loader, found);
            } else {
                try (FileSystem jar = FileSystems.newFileSystem(URI.create("jar:" + root.toUri()), Map.of())) {
                    collect(jar.getPath("/"), descriptor, annotation, loader, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot scan " + root, e);
        }
        return found;
    }

    private static void collect(Path base, byte[] descriptor, Class<? extends Annotation> annotation,
                                ClassLoader loader, List<Class<?>> found) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(base)) {
            files = walk.filter(p -> p.toString().endsWith(".class") && !p.getFileName().toString().equals("module-info.class"))
                    .sorted().toList();
        }
        for (Path file : files) {
            if (!contains(Files.readAllBytes(file), descriptor)) continue;
            String rel = base.relativize(file).toString().replace('\\', '/');
            String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
            try {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(annotation)) found.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IllegalStateException("Cannot load " + name + " found in " + base, e);
            }
        }
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= data.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}

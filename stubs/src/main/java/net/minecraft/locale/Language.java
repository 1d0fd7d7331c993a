// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Holds the en_us texts of every assets/<namespace>/lang/en_us.json on the class path. */
public class Language {
    private static final Pattern FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Unlike Minecraft, which loads the chosen language through its resource manager, this
            // stub reads only en_us files found on the class path at the first call, and a key in
            // a later entry overwrites an earlier one.
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) instance.scan(entry);
        }
        return instance;
    }

    private void scan(String entry) {
        try {
            Path root = Path.of(entry);
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) return;
                try (Stream<Path> files = Files.list(assets)) {
                    for (Path ns : (Iterable<Path>) files::iterator) {
                        Path lang = ns.resolve("lang/en_us.json");
                        if (Files.exists(lang)) try (InputStream in = Files.newInputStream(lang)) { read(in); }
                    }
                }
            } else if (entry.endsWith(".jar") && Files.exists(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    var it = jar.entries().asIterator();
                    while (it.hasNext()) {
                        var e = it.next();
                        if (FILE.matcher(e.getName()).matches()) try (InputStream in = jar.getInputStream(e)) { read(in); }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language files from " + entry, e);
        }
    }

    private void read(InputStream in) {
        Map<String, String> m = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
        if (m != null) texts.putAll(m);
    }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}

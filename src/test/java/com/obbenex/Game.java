package com.obbenex;

import com.obbenex.config.ObbenexConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.main.Main;

/**
 * The game as the README starts it, booted once per test run in a temporary game folder: console lines go through
 * the launcher, and what it prints is collected.
 */
public final class Game {
    private static final List<String> OUTPUT = new CopyOnWriteArrayList<>();
    private static Main main;
    private static int worlds;

    private Game() {}

    public static synchronized Main main() {
        if (main == null) {
            try {
                main = Main.start(Files.createTempDirectory("obbenex-game"), OUTPUT::add);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return main;
    }

    /** Runs console lines and returns what they printed. */
    public static List<String> run(String... lines) {
        main();
        int from = OUTPUT.size();
        for (String line : lines) main.command(line);
        return new ArrayList<>(OUTPUT.subList(from, OUTPUT.size()));
    }

    /** Everything printed since the game booted (the boot log included). */
    public static List<String> output() {
        main();
        return new ArrayList<>(OUTPUT);
    }

    /** Leaves any open world and opens a new one; returns its folder name. */
    public static String newWorld() {
        String name = "world" + (++worlds);
        run("leave");
        main().openWorld(name);
        return name;
    }

    public static Path configFile() { return main().gameDir().resolve("config").resolve("ObbenexForge.json"); }

    /** Writes the config file with the given JSON fields over the defaults and reloads it. */
    public static void config(String fields) {
        try {
            Files.deleteIfExists(configFile());
            ObbenexConfig.load();
            String json = Files.readString(configFile());
            if (!fields.isBlank()) json = json.substring(0, json.lastIndexOf('}')).stripTrailing() + ",\n" + fields + "\n}";
            Files.writeString(configFile(), json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ObbenexConfig.load();
    }

    /** Lines of the output that contain the text. */
    public static List<String> grep(List<String> lines, String text) {
        return lines.stream().filter(l -> l.contains(text)).toList();
    }
}

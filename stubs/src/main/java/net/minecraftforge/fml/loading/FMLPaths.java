// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Folders under the game folder; get() returns the absolute path and creates the folder. */
public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private static volatile Path gameDir = Paths.get("run");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Set by the launcher from --gameDir (default "run"). */
    public static void setGameDir(Path dir) { gameDir = dir; }

    public Path relative() { return Paths.get(relative); }

    public Path get() {
        Path base = gameDir.toAbsolutePath().normalize();
        Path path = relative.isEmpty() ? base : base.resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + path, e);
        }
        return path;
    }
}

// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved data of one level, in <world>/data. */
public class DimensionDataStorage {
    private final Path dataDir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    /** computeIfAbsent(load, create, name) */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = readTag(dataDir.resolve(name + ".dat"));
            // Minecraft would pass load only the file's "data" compound, not the whole tag.
            data = tag != null ? load.apply(tag) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    public static CompoundTag readTag(Path file) {
        if (!Files.exists(file)) return null;
        // Reads uncompressed NBT and throws on failure, whereas Minecraft reads gzip and, on
        // failure, logs and creates fresh data.
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return (CompoundTag) Tag.read((byte) 10, in);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    public synchronized void save() {
        cache.forEach((name, data) -> data.save(dataDir.resolve(name + ".dat")));
    }
}

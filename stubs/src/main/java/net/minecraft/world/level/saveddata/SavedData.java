// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.saveddata;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;

/** Data kept with the world, written to data/<name>.dat on save when dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() { dirty = true; }

    public void save(Path file) {
        if (!dirty) return;
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                m_7176_(new CompoundTag()).write(out);
            }
            dirty = false;
        } catch (IOException e) {
            throw new IllegalStateException("Could not save data " + file, e);
        }
    }
}

// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

/** A Forge view of a vanilla registry. */
public record IForgeRegistry<T>(String name, Registry<T> registry) {}

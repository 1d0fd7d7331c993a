// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}

// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.commands;

/** What argument types may look up while commands are built; nothing here needs it. */
public class CommandBuildContext {}

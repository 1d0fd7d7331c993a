// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** field of view in degrees */
    public int fov = 70;
}

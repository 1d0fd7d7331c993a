// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}

// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.culling;

/** The view volume of a frame; nothing here tests against it (shouldRender checks the distance only). */
public class Frustum {}

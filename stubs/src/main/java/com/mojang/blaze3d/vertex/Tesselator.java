// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.FrameLog;

/** The shared builder for immediate draws: end() draws what was built with the current render state. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public Tesselator() {}

    /** getInstance */
    public static Tesselator m_85913_() { return INSTANCE; }
    /** getBuilder */
    public BufferBuilder m_85915_() { return builder; }
    /** end */
    public void m_85914_() { FrameLog.recordDraw(builder.m_231175_(), RenderSystem.describe()); }
}

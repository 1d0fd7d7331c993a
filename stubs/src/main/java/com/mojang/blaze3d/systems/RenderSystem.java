// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/** The render state the next draw uses: shader, blending, face culling, depth writes, shader colour. */
public final class RenderSystem {
    private static ShaderInstance shader;
    private static boolean blend, blendFuncSet, cull = true, depthMask = true;
    private static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {}

    /**
     * These setters only record flags for describe(); Minecraft's issue the OpenGL state change
     * and assert the render thread.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void defaultBlendFunc() { blendFuncSet = true; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void depthMask(boolean write) { depthMask = write; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }
    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
    /**
     * Returns a copy, unlike Minecraft, which returns its own array.
     */
    public static float[] getShaderColor() { return shaderColor.clone(); }
    public static boolean isBlendEnabled() { return blend; }
    public static boolean isCullEnabled() { return cull; }
    public static boolean isDepthMaskEnabled() { return depthMask; }

    /** The state as the frame log prints it beside a draw. */
    public static String describe() {
        StringBuilder s = new StringBuilder("shader ").append(shader == null ? "none" : shader.getName());
        s.append(blend ? (blendFuncSet ? ", blend" : ", blend (no func)") : ", no blend");
        if (!cull) s.append(", no cull");
        if (!depthMask) s.append(", no depth write");
        if (shaderColor[0] != 1 || shaderColor[1] != 1 || shaderColor[2] != 1 || shaderColor[3] != 1)
            s.append(String.format(", colour %.2f %.2f %.2f %.2f", shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]));
        return s.toString();
    }
}

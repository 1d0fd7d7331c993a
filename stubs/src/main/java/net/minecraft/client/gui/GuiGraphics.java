// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector4f;

/** 2D drawing on the GUI-scaled screen: text, rectangles, textures and items, placed through its pose stack. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) { this.minecraft = minecraft; }

    /** guiWidth */
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    /** guiHeight */
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    /** pose */
    public PoseStack m_280168_() { return pose; }
    /** setColor: the shader colour later draws are tinted with */
    public void m_280246_(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }

    /** drawCenteredString(Component) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        text(s, x - font.m_92895_(s) / 2, y, color);
    }

    /** Text with its shadow, as both draws here ask for. */
    private void text(String s, int x, int y, int color) {
        if (s == null) return;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000; // no alpha given: opaque
        FrameLog.record("text \"" + s + "\" at " + at(x, y) + " " + argb(color) + " shadow");
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        FrameLog.record("gradient " + at(x1, y1) + " to " + at(x2, y2) + " " + argb(colorFrom) + " to " + argb(colorTo));
    }

    /** blit(texture, x, y, u, v, width, height) from a 256x256 texture */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, width, height, u, v, width, height, 256, 256);
    }
    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight): the region is stretched */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                          int texWidth, int texHeight) {
        blit(texture, x, y, width, height, u, v, uWidth, vHeight, texWidth, texHeight);
    }

    private void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) {
        float[] c = RenderSystem.getShaderColor();
        String tint = c[0] == 1 && c[1] == 1 && c[2] == 1 && c[3] == 1 ? ""
                : String.format(" colour %.2f %.2f %.2f %.2f", c[0], c[1], c[2], c[3]);
        FrameLog.record(String.format("blit %s at %s size %dx%d from (%.0f, %.0f) %dx%d of %dx%d%s%s", texture, at(x, y), w, h,
                u, v, uw, vh, tw, th, tint, RenderSystem.isBlendEnabled() ? " blend" : ""));
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        FrameLog.record("item " + stack.m_41720_() + " at " + at(x, y));
    }

    /** renderItemDecorations: the count, when not 1, over the item's bottom right corner */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() == 1) return;
        String count = String.valueOf(stack.m_41613_());
        pose.m_85836_();
        pose.m_252880_(0, 0, 200);
        text(count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFF);
        pose.m_85849_();
    }

    private String at(int x, int y) {
        Vector4f p = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
        return String.format("(%.0f, %.0f, z %.0f)", p.x(), p.y(), p.z());
    }

    private static String argb(int color) { return String.format("#%08X", color); }
}

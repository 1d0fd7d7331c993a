// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The in-game HUD; here the hotbar: its bar and the items of slots 0-8 with their counts. */
public class Gui {
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    /** minecraft */
    protected final Minecraft f_92986_;

    public Gui(Minecraft minecraft) { this.f_92986_ = minecraft; }

    /** render */
    public void m_280421_(GuiGraphics guiGraphics, float partialTick) {
        if (!f_92986_.f_91066_.f_92062_ && f_92986_.f_91074_ != null) m_280518_(partialTick, guiGraphics);
    }

    /** renderHotbar */
    protected void m_280518_(float partialTick, GuiGraphics guiGraphics) {
        Player player = f_92986_.f_91074_;
        int middle = guiGraphics.m_280182_() / 2, height = guiGraphics.m_280206_();
        guiGraphics.m_280218_(WIDGETS, middle - 91, height - 22, 0, 0, 182, 22);
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            int x = middle - 90 + slot * 20 + 2, y = height - 16 - 3;
            if (stack.m_41619_()) continue;
            guiGraphics.m_280480_(stack, x, y);
            guiGraphics.m_280370_(f_92986_.f_91062_, stack, x, y);
        }
    }
}

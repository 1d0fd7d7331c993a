// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

/** The main menu. Multiplayer and Options lead nowhere in the stand-in and are inactive. */
public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237115_("narrator.screen.title")); }

    /** init */
    @Override protected void m_7856_() {
        int x = f_96543_ / 2 - 100, y = f_96544_ / 4 + 48;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.singleplayer"), b -> f_96541_.m_91152_(new SelectWorldScreen(this)))
                .m_252987_(x, y, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.multiplayer"), b -> {})
                .m_252987_(x, y + 24, 200, 20).m_253136_()).active = false;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"), b -> {})
                .m_252987_(x, y + 84, 98, 20).m_253136_()).active = false;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.quit"), b -> f_96541_.m_91395_())
                .m_252987_(x + 102, y + 84, 98, 20).m_253136_());
    }

    /** render: background, the game's name, then the widgets */
    @Override public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        guiGraphics.m_280653_(f_96547_, Component.m_237113_("MINECRAFT"), f_96543_ / 2, 30, 0xFFFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}

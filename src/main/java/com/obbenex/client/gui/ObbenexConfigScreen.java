/*
 * Screen for editing three config values. The constructor copies them into temp fields, and the
 * buttons only change those temps. Only the Done button writes them back to the shared config and
 * saves, then returns to the screen that opened this one.
 */
package com.obbenex.client.gui;

import com.obbenex.config.ObbenexConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Configuration GUI screen for Obbenex settings.
 */
public class ObbenexConfigScreen extends Screen {

    private final Screen previousScreen;
    private ObbenexConfig config;

    // Buttons
    private Button toggleButton;
    private Button gracePeriodButton;
    private Button intensityButton;

    // Temporary values
    private boolean tempEnabled;
    private int tempGracePeriod;
    private double tempIntensity;

    public ObbenexConfigScreen(Screen previousScreen) {
        super(Component.m_237115_("obbenex.config.title"));
        this.previousScreen = previousScreen;
        this.config = ObbenexConfig.get();
        this.tempEnabled = config.modEnabled;
        this.tempGracePeriod = config.gracePeriodDays;
        this.tempIntensity = config.globalIntensity;
    }

    @Override
    protected void m_7856_() {
        // Buttons stack at startY, +24, +48 and +96, each 200 wide and centred on the screen,
        // leaving one empty row above Done.
        int centerX = this.f_96543_ / 2;
        int startY = this.f_96544_ / 4 + 20;

        // Toggle button
        toggleButton = Button.m_253074_(
            getToggleText(),
            button -> {
                tempEnabled = !tempEnabled;
                // The label is rebuilt from the new temp value so the button text matches the
                // state.
                button.m_93666_(getToggleText());
            }
        ).m_252987_(centerX - 100, startY, 200, 20).m_253136_();
        m_142416_(toggleButton);

        // Grace period button
        gracePeriodButton = Button.m_253074_(
            getGracePeriodText(),
            button -> {
                // Cycle through 0, 1, 3, 5, 7, 10
                tempGracePeriod = switch (tempGracePeriod) {
                    case 0 -> 1;
                    case 1 -> 3;
                    case 3 -> 5;
                    case 5 -> 7;
                    case 7 -> 10;
                    // Any value outside the cycle, such as 4 loaded from config, resets to 0 on
                    // the first click.
                    default -> 0;
                };
                button.m_93666_(getGracePeriodText());
            }
        ).m_252987_(centerX - 100, startY + 24, 200, 20).m_253136_();
        m_142416_(gracePeriodButton);

        // Intensity button
        intensityButton = Button.m_253074_(
            getIntensityText(),
            button -> {
                // Cycle through 0.1, 0.5, 1.0, 2.0, 5.0
                if (tempIntensity < 0.2) tempIntensity = 0.5;
                else if (tempIntensity < 0.6) tempIntensity = 1.0;
                else if (tempIntensity < 1.1) tempIntensity = 2.0;
                else if (tempIntensity < 2.1) tempIntensity = 5.0;
                else tempIntensity = 0.1;
                // Threshold comparisons let values off the cycle snap onto it: 0.3 steps to 1.0,
                // while 3.0 wraps to 0.1.
                button.m_93666_(getIntensityText());
            }
        ).m_252987_(centerX - 100, startY + 48, 200, 20).m_253136_();
        m_142416_(intensityButton);

        // Done button
        m_142416_(Button.m_253074_(
            Component.m_237115_("gui.done"),
            button -> {
                saveConfig();
                this.f_96541_.m_91152_(previousScreen);
            }
        ).m_252987_(centerX - 100, startY + 96, 200, 20).m_253136_());
    }

    private Component getToggleText() {
        return Component.m_237110_("obbenex.config.mod_enabled", tempEnabled ? "ON" : "OFF");
    }

    private Component getGracePeriodText() {
        return Component.m_237110_("obbenex.config.grace_period", tempGracePeriod);
    }

    private Component getIntensityText() {
        // Shown with one decimal place, so 0.5 reads 0.5 and 2 reads 2.0.
        return Component.m_237110_("obbenex.config.intensity", String.format("%.1f", tempIntensity));
    }

    /**
     * All three temps are written before save, so the saved config holds the whole edit.
     */
    private void saveConfig() {
        config.modEnabled = tempEnabled;
        config.gracePeriodDays = tempGracePeriod;
        config.globalIntensity = tempIntensity;
        config.save();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background goes first, then the title centred above the buttons, then super draws the
        // widgets on top.
        m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 4 - 20, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}

/*
 * Adds a config button to the title screen, and briefly swaps the singleplayer button's label for
 * one of a fixed list of translation keys. The init hook finds that button, remembers its original
 * message, schedules the first swap and adds a button that opens ObbenexConfigScreen. The render
 * hook then runs a two-state timer on every frame, swapping the label in and restoring it later.
 * The fields are per-screen state shared by both hooks, and they are reset whenever init runs
 * again.
 */
package com.obbenex.client.mixin;

import com.obbenex.client.gui.ObbenexConfigScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    /**
     * This stays null if no matching button is found, which turns off all flicker logic in render.
     */
    @Unique private Button obbenex$singleplayerButton = null;
    /**
     * Kept so the exact original component can be put back when a flicker ends.
     */
    @Unique private Component obbenex$originalMessage = null;
    /**
     * True while a cryptic label is showing. It decides whether render is waiting on flickerEndMs
     * or on nextFlickerMs.
     */
    @Unique private boolean obbenex$isFlickering = false;
    @Unique private long obbenex$flickerEndMs = 0L;
    @Unique private long obbenex$nextFlickerMs = 0L;

    @Unique
    private static final String[] OBBENEX_CRYPTIC_KEYS = {
            "obbenex.menu.cryptic.dont_open",
            "obbenex.menu.cryptic.resume_watching",
            "obbenex.menu.cryptic.not_your_world",
            "obbenex.menu.cryptic.it_remembers",
            "obbenex.menu.cryptic.come_back",
            "obbenex.menu.cryptic.wrong_game",
            "obbenex.menu.cryptic.behind_you",
            "obbenex.menu.cryptic.can_you_hear",
            "obbenex.menu.cryptic.still_here",
            "obbenex.menu.cryptic.stop_playing"
    };

    @Inject(method = "init", at = @At("TAIL"))
    private void obbenex$captureButton(CallbackInfo ci) {
        // Reset state on each init()
        obbenex$singleplayerButton = null;
        obbenex$originalMessage = null;
        obbenex$isFlickering = false;

        // Schedule first flicker: 15–45 seconds after menu opens
        long now = System.currentTimeMillis();
        // Math.random() is in [0, 1), so the delay runs from 15,000 to just under 45,000 ms.
        obbenex$nextFlickerMs = now + 15_000L + (long)(Math.random() * 30_000L);

        // Walk all renderable/event-listener children looking for the "menu.singleplayer" button
        for (GuiEventListener child : this.m_6702_()) {
            // Only Button children can carry the label being searched for.
            if (!(child instanceof Button button)) continue;
            Component msg = button.m_6035_();
            // The match uses the TranslatableContents value m_237508_(), not the rendered text,
            // and the first match ends the search. The config button is added after this loop, so
            // it is never picked up here.
            if (msg.m_214077_() instanceof TranslatableContents tc
                    && "menu.singleplayer".equals(tc.m_237508_())) {
                obbenex$singleplayerButton = button;
                obbenex$originalMessage = msg;
                break;
            }
        }

        // Add a config button in the bottom-right corner
        this.m_142416_(
            Button.m_253074_(Component.m_237113_("Obbenex"), b ->
                this.f_96541_.m_91152_(new ObbenexConfigScreen(this))
            )
            .m_252987_(this.f_96543_ - 104, this.f_96544_ - 24, 100, 20)
            .m_253136_()
        );
    }

    /**
     * This runs before each title screen frame, so timing is only checked once per frame and every
     * duration here is a lower bound.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void obbenex$tickFlicker(GuiGraphics guiGraphics, int mouseX, int mouseY,
                                        float partialTick, CallbackInfo ci) {
        if (obbenex$singleplayerButton == null) return;

        long now = System.currentTimeMillis();

        // Each branch sets the other branch's deadline when it switches state, so the two
        // deadlines alternate.
        if (obbenex$isFlickering) {
            // Check if flicker duration is over
            if (now >= obbenex$flickerEndMs) {
                obbenex$singleplayerButton.m_93666_(obbenex$originalMessage);
                obbenex$isFlickering = false;
                // Schedule next flicker: 25–70 seconds from now
                obbenex$nextFlickerMs = now + 25_000L + (long)(Math.random() * 45_000L);
            }
        } else {
            // Check if it's time for the next flicker
            if (now >= obbenex$nextFlickerMs) {
                // Pick a random cryptic key
                int index = (int)(Math.random() * OBBENEX_CRYPTIC_KEYS.length);
                // index is at most length − 1, because Math.random() never reaches 1.
                String key = OBBENEX_CRYPTIC_KEYS[index];
                obbenex$singleplayerButton.m_93666_(Component.m_237115_(key));
                // If now is 100,000, the label changes and flickerEndMs lands between 100,500 and
                // just under 101,000.
                obbenex$isFlickering = true;
                // Flicker lasts 500–1000ms
                obbenex$flickerEndMs = now + 500L + (long)(Math.random() * 500L);
            }
        }
    }
}

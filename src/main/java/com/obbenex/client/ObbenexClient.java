/*
 * Forge client-side event handlers that drive this mod's client systems each tick, draw its world
 * and screen effects, and clear its state on logout. The tick handler runs the client systems
 * after each client tick, while the render handlers read values those systems hold: FOV offset,
 * vignette intensity and flickering name tags. The nested class listens on the mod bus instead,
 * initializing every client system once during client setup and registering the Watcher entity
 * renderer. Most handlers catch no exceptions; the tick and setup work is wrapped so one failing
 * system is logged rather than thrown.
 */
package com.obbenex.client;

import com.obbenex.ObbenexForge;
import com.obbenex.client.audio.AmbienceTensionLayer;
import com.obbenex.client.boost.FPSBoosterConfig;
import com.obbenex.client.gui.InventoryHallucinationHandler;
import com.obbenex.client.network.ClientPacketHandler;
import com.obbenex.client.perception.PerceptionEngine;
import com.obbenex.client.render.DoppelgangerRenderer;
import com.obbenex.client.render.SkinwalkerRenderer;
import com.obbenex.client.render.TorchTintModifier;
import com.obbenex.client.render.WatcherRenderer;
import com.obbenex.client.sound.EchoSoundManager;
import com.obbenex.entity.EntityRegistry;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-side initialization and event handling.
 * Handles rendering setup, tick-based updates, and client-only systems.
 */
@Mod.EventBusSubscriber(modid = "obbenex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ObbenexClient {

    // ---- Client tick handler ----

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both a start and an end phase, so checking for END runs the
        // systems once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END) {
            Minecraft client = Minecraft.m_91087_();
            // If either field is still null, nothing is ticked that tick.
            if (client.f_91073_ == null || client.f_91074_ == null) return;

            // One try covers all four calls, so an exception in an early system skips the later
            // ones for that tick, and the error is logged instead of escaping into the event bus.
            try {
                // Tick client-side systems
                ClientPacketHandler.tickClientEffects();
                EchoSoundManager.tick();

                // Perception, ambience, etc.
                PerceptionEngine.tick();
                AmbienceTensionLayer.tick();
            } catch (Exception e) {
                ObbenexForge.LOGGER.error("Error in onClientTick", e);
            }
        }
    }

    // ---- Client cleanup on disconnect ----

    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here stops effects received during one connection from carrying over into the
        // next.
        ClientPacketHandler.clearAllEffects();
    }

    // ---- Rendering ----

    private static final ResourceLocation VIGNETTE = new ResourceLocation("minecraft", "textures/misc/vignette.png");

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // One stage, after the translucent blocks, so the silhouettes and the ghost draw once a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // All renderers receive the same camera position and partial tick, so their positions
        // agree within a frame.
        Vec3 cameraPos = event.getCamera().m_90583_();
        DoppelgangerRenderer.renderAll(event.getPoseStack(), event.getPartialTick(), cameraPos);
        SkinwalkerRenderer.render(event.getPoseStack(), event.getPartialTick(), cameraPos);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // The offset is added to whatever FOV the event already holds; a zero offset leaves it
        // unchanged.
        event.setFOV(event.getFOV() + PerceptionEngine.getFOVOffset());
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        float intensity = PerceptionEngine.getVignetteIntensity();
        // A zero or negative intensity skips the overlay and its blend changes entirely.
        if (intensity <= 0) return;
        // The vanilla vignette texture over the whole screen, darkened by the intensity.
        GuiGraphics graphics = event.getGuiGraphics();
        RenderSystem.enableBlend();
        graphics.m_280246_(0.0f, 0.0f, 0.0f, intensity);
        // The whole 256 by 256 texture is stretched to the two window dimensions.
        graphics.m_280411_(VIGNETTE, 0, 0, event.getWindow().m_85445_(), event.getWindow().m_85446_(),
                0.0f, 0.0f, 256, 256, 256, 256);
        // All four values return to 1 after the draw, so the values set before it do not carry
        // into later screen drawing.
        graphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // A flickering entity's tag is hidden on every other tick while its countdown runs.
        Minecraft client = Minecraft.m_91087_();
        // On the parity of this counter, an even value hides a flickering entity's tag and an odd
        // value shows it, so values 10, 11, 12 give hidden, shown, hidden.
        if (client.f_91073_ != null && client.f_91073_.m_46467_() % 2 == 0
                && ClientPacketHandler.getFlickeringNametags().containsKey(event.getEntity().m_19879_())) {
            event.setResult(Event.Result.DENY);
        }
    }

    // ---- Mod event bus events (client setup, renderer registration) ----

    @Mod.EventBusSubscriber(modid = "obbenex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModEventBusEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the lambda on the main thread after the parallel setup dispatch,
            // not on a setup worker thread.
            event.enqueueWork(() -> {
                // A failure in one initializer skips the ones after it and the completion message.
                try {
                    // Initialize all client systems
                    EchoSoundManager.initialize();
                    DoppelgangerRenderer.initialize();
                    SkinwalkerRenderer.initialize();
                    TorchTintModifier.initialize();
                    InventoryHallucinationHandler.initialize();
                    PerceptionEngine.initialize();
                    AmbienceTensionLayer.initialize();
                    FPSBoosterConfig.get().initialize();

                    ObbenexForge.LOGGER.info("Obbenex client setup complete.");
                } catch (Exception e) {
                    ObbenexForge.LOGGER.error("Error in onClientSetup", e);
                }
            });
        }

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The Watcher entity type is bound to its renderer here; without it, that entity would
            // have no renderer on the client.
            event.registerEntityRenderer(
                    EntityRegistry.WATCHER.get(),
                    WatcherRenderer::new
            );
        }
    }
}

/*
 * Draws a substitute item over one hotbar slot after the normal Gui.render has finished.
 * ClientPacketHandler supplies the active hallucination and its slot.
 * InventoryHallucinationHandler picks the stack to show for that slot's real contents. Nothing is
 * drawn when there is no hallucination, or when the handler hands back the real stack itself.
 */
package com.obbenex.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbenex.client.gui.InventoryHallucinationHandler;
import com.obbenex.client.network.ClientPacketHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public abstract class GuiMixin {

    @Inject(method = "render", at = @At("TAIL"))
    private void obbenex$renderHallucinationOverlay(GuiGraphics guiGraphics, float partialTick, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        ClientPacketHandler.HallucinationState hallucination = ClientPacketHandler.getActiveHallucination();
        if (hallucination == null) return;

        int slot = hallucination.slotIndex;
        if (slot < 0 || slot > 8) return; // hotbar only

        ItemStack realStack = mc.f_91074_.m_150109_().m_8020_(slot);
        // The identity comparison below relies on getDisplayStack returning the very same
        // realStack object when it has nothing to substitute.
        ItemStack fakeStack = InventoryHallucinationHandler.getDisplayStack(slot, realStack);

        if (fakeStack == realStack) return; // no substitution needed

        // Calculate hotbar position
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        int hotbarLeft = screenWidth / 2 - 91; // centered hotbar
        // Each slot is 20 units wide, and the item sits 3 units in from the slot's left edge. A
        // screen width of 320 gives hotbarLeft 69, so slot 2 draws at x = 69 + 40 + 3 = 112.
        int itemX = hotbarLeft + slot * 20 + 3;
        // The item is placed 19 units above the bottom edge of the scaled screen.
        int itemY = screenHeight - 16 - 3;

        // Render fake item over the slot
        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        // The translate by 200 on the third axis sits between m_85836_ and m_85849_ on the same
        // PoseStack, so it covers only the two item draws below.
        poseStack.m_252880_(0, 0, 200);
        guiGraphics.m_280480_(fakeStack, itemX, itemY);
        guiGraphics.m_280370_(mc.f_91062_, fakeStack, itemX, itemY);
        poseStack.m_85849_();
    }
}

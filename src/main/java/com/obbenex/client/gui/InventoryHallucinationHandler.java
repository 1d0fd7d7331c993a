package com.obbenex.client.gui;

import com.obbenex.client.network.ClientPacketHandler;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side handler for inventory hallucinations.
 * Replaces the displayed stack of a slot with a fake one
 * when a hallucination is active.
 */
@OnlyIn(Dist.CLIENT)
public final class InventoryHallucinationHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/Hallucination");

    private InventoryHallucinationHandler() { }

    /**
     * Checks if the given slot should show a hallucination.
     *
     * @param slotIndex   the slot being rendered
     * @param realStack   the actual item stack in that slot
     * @return the stack to actually display (may be fake)
     */
    public static ItemStack getDisplayStack(int slotIndex, ItemStack realStack) {
        // The state is read once, so every check below works on the same snapshot.
        ClientPacketHandler.HallucinationState hallucination =
            ClientPacketHandler.getActiveHallucination();

        if (hallucination == null) return realStack;
        if (hallucination.slotIndex != slotIndex) return realStack;
        if (realStack.m_41619_()) return realStack;

        // Show a different item based on glitch type
        if (hallucination.glitchType == 0) {
            // Fake item swap
            Item fakeItem = Item.m_41445_(hallucination.fakeItemId);
            // An id that yields null falls back to the real stack rather than building an empty
            // fake.
            if (fakeItem == null) return realStack;

            // The fake keeps the real count, so only the item changes. realStack itself is never
            // modified.
            return new ItemStack(fakeItem, realStack.m_41613_());
        } else if (hallucination.glitchType == 1) {
            // Count flicker - show different count
            ItemStack fakeStack = realStack.m_41777_();
            // The count is set on the stack returned by m_41777_(), not on realStack.
            fakeStack.m_41764_(hallucination.fakeCount);
            return fakeStack;
        }

        // Any glitchType other than 0 or 1 shows the real stack.
        return realStack;
    }

    /**
     * Check if any hallucination is currently active.
     */
    public static boolean isActive() {
        return ClientPacketHandler.getActiveHallucination() != null;
    }

    /**
     * Get the currently affected slot index.
     */
    public static int getAffectedSlot() {
        var state = ClientPacketHandler.getActiveHallucination();
        // -1 means no hallucination is active.
        return state != null ? state.slotIndex : -1;
    }

    public static void initialize() {
        LOGGER.info("InventoryHallucinationHandler initialized.");
    }
}

package com.obbenex.director;

import net.minecraft.server.level.ServerPlayer;

/**
 * Interface that all horror events must implement.
 *
 * <p>A HorrorEvent is the atomic unit of fear in Obbenex.
 * Each event represents a single scare that can be triggered on a player.
 * Events are categorized by intensity and must report their eligibility
 * based on current player context.</p>
 */
public interface HorrorEvent {

    /**
     * Unique identifier for this event type.
     * Used in cooldown tracking and profile persistence.
     */
    String getId();

    /**
     * The category this event belongs to.
     * Determines selection weight and intensity gating.
     */
    EventCategory getCategory();

    /**
     * Base selection weight within its category.
     * Higher weight = more likely to be chosen when the category is selected.
     */
    double getBaseWeight();

    /**
     * Minimum ticks between firings of this specific event.
     * Prevents the same event from becoming predictable.
     */
    int getCooldownTicks();

    /**
     * Check if this event can fire given the current context.
     *
     * @param player    the target player
     * @param context   environmental context snapshot
     * @param profile   the player's psychological profile
     * @return true if the event is eligible to fire
     */
    boolean canFire(ServerPlayer player, ContextSnapshot context, PlayerPsychProfile profile);

    /**
     * Execute the horror event on the target player.
     *
     * @param player    the target player
     * @param context   environmental context snapshot
     * @param profile   the player's psychological profile
     */
    void execute(ServerPlayer player, ContextSnapshot context, PlayerPsychProfile profile);
}

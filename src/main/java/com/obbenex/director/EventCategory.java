package com.obbenex.director;

/**
 * The 7 categories of horror events.
 * Each category has a base weight (probability multiplier) and a category cooldown.
 */
public enum EventCategory {
    /**
     * Base weights fall from 1.0 to 0.01 as the events grow rarer. Cooldowns range from 60 ticks
     * (3 seconds) up to 6000 ticks (5 minutes) at 20 ticks per second.
     */
    MICRO(1.00, 60),         // Tiny events
    ENVIRONMENTAL(0.40, 120), // Environmental events
    ACOUSTIC(0.50, 90),      // Sound events
    VISUAL(0.20, 300),       // Visual events
    ENTITY(0.10, 600),       // Entity events
    IMPOSSIBLE(0.05, 1200),  // Impossible events
    LEGENDARY(0.01, 6000);   // Very rare events

    public final double baseWeight;
    public final int categoryCooldownTicks;

    EventCategory(double baseWeight, int categoryCooldownTicks) {
        this.baseWeight = baseWeight;
        this.categoryCooldownTicks = categoryCooldownTicks;
    }
}

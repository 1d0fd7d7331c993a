package com.obbenex.director;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry holding all available horror events organized by category.
 *
 * <p>The EventDirector queries this registry when selecting events to fire.</p>
 */
public final class EventRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger("Obbenex/EventRegistry");

    /** All registered events, keyed by event ID. */
    private static final Map<String, HorrorEvent> eventsById = new ConcurrentHashMap<>();

    /** Events organized by category for quick filtering. */
    private static final Map<EventCategory, List<HorrorEvent>> eventsByCategory = new ConcurrentHashMap<>();

    static {
        // Every category is seeded with a list, so get(category) in register and getCategoryCounts
        // is never null.
        for (EventCategory cat : EventCategory.values()) {
            eventsByCategory.put(cat, new ArrayList<>());
        }
    }

    private EventRegistry() {}

    /**
     * Register a horror event.
     *
     * @param event the event to register
     */
    public static void register(HorrorEvent event) {
        if (eventsById.containsKey(event.getId())) {
            // Only the id map is overwritten. The earlier event stays in its category list, so
            // both remain selectable by category.
            LOGGER.warn("Duplicate event ID: {} — overwriting previous registration", event.getId());
        }

        eventsById.put(event.getId(), event);
        eventsByCategory.get(event.getCategory()).add(event);

        LOGGER.debug("Registered horror event: {} (category: {}, weight: {})",
                event.getId(), event.getCategory(), event.getBaseWeight());
    }

    /**
     * Get all events in a specific category.
     */
    public static List<HorrorEvent> getByCategory(EventCategory category) {
        // The wrapper reflects later register and clear calls on the same list.
        return Collections.unmodifiableList(eventsByCategory.getOrDefault(category, Collections.emptyList()));
    }

    /**
     * Get a specific event by ID.
     */
    public static HorrorEvent getById(String id) {
        return eventsById.get(id);
    }

    /**
     * Get the total number of registered events.
     */
    public static int getEventCount() {
        // Counts distinct ids. After a duplicate id this is lower than the sum of
        // getCategoryCounts.
        return eventsById.size();
    }

    /**
     * Get a summary of events per category.
     */
    public static Map<EventCategory, Integer> getCategoryCounts() {
        Map<EventCategory, Integer> counts = new EnumMap<>(EventCategory.class);
        for (EventCategory cat : EventCategory.values()) {
            counts.put(cat, eventsByCategory.get(cat).size());
        }
        return counts;
    }

    /**
     * Reset the registry.
     */
    public static void clear() {
        eventsById.clear();
        for (EventCategory cat : EventCategory.values()) {
            // Lists are emptied in place rather than replaced, so the seeding invariant holds and
            // existing views see them empty.
            eventsByCategory.get(cat).clear();
        }
    }
}

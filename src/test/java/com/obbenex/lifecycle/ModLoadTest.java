/*
 * Opens one new world and then checks what loading the mod left: sound and entity registrations,
 * the watcher's attribute values, a config file holding every instance field, each setup log line
 * exactly once, 132 registered events, the watcher renderer, and no error line in the boot log.
 * The boot log is all output before the first "Title screen shown" line.
 */
package com.obbenex.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbenex.Game;
import com.obbenex.acoustic.SoundEventRegistry;
import com.obbenex.config.ObbenexConfig;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventRegistry;
import com.obbenex.entity.EntityRegistry;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** J1: what loading the mod leaves behind, read from the registries, the config file and the boot log. */
class ModLoadTest {

    @Test
    void j1_loadingRegistersContentRunsBothSetupsAndAWorldFindsAll132Events() throws Exception {
        Game.newWorld();
        List<String> all = Game.output();
        // indexOf gives -1 if that line never appears, and subList(0, -1) then throws.
        List<String> boot = all.subList(0, all.indexOf("Title screen shown"));

        // sounds: every deferred entry, incl. horror.deep_drone and horror.sub_rumble, is in the sound registry
        for (String id : List.of("obbenex:horror.deep_drone", "obbenex:horror.sub_rumble"))
            assertTrue(BuiltInRegistries.f_256894_.containsKey(new ResourceLocation(id)), id);
        // f.get(null) reads each public field's static value; only RegistryObject values are
        // checked, and each must be bound with its id present in the registry.
        for (Field f : SoundEventRegistry.class.getFields())
            if (f.get(null) instanceof RegistryObject<?> o)
                assertTrue(o.isPresent() && BuiltInRegistries.f_256894_.containsKey(o.getId()), o.getId().toString());

        // the watcher entity type and its attributes
        assertTrue(BuiltInRegistries.f_256780_.containsKey(new ResourceLocation("obbenex:watcher")));
        AttributeSupplier attributes = AttributeSupplier.forType(EntityRegistry.WATCHER.get());
        assertNotNull(attributes, "no attributes for the watcher");
        // Exact double comparisons, so any change to the watcher's attribute values fails here.
        assertEquals(20.0, attributes.getValue(Attributes.f_22276_));
        assertEquals(0.0, attributes.getValue(Attributes.f_22279_));
        assertEquals(64.0, attributes.getValue(Attributes.f_22277_));

        // common setup: config created with every field, then the setup ran to its end
        assertTrue(Game.grep(boot, "No config file found, creating default").size() == 1, String.join("\n", boot));
        JsonObject json = JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
        // Keys are matched by Java field name at the top level of the JSON object; static and
        // transient fields are skipped.
        Arrays.stream(ObbenexConfig.class.getDeclaredFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()))
                .forEach(f -> assertTrue(json.has(f.getName()), "config file lacks " + f.getName()));
        for (String line : List.of("Registered Obbenex Forge network channels.", "AsyncScheduler initialized",
                "EventDirector initialized", "BaseTracker events registered.", "HallucinationEngine initialized.",
                "Obbenex Forge setup complete.", "Obbenex client setup complete."))
            assertEquals(1, Game.grep(boot, line).size(), line);

        // all 132 events are registered, each once
        assertEquals(132, EventRegistry.getEventCount());
        // The per-category counts must add up to the same 132.
        assertEquals(132, EventRegistry.getCategoryCounts().values().stream().mapToInt(Integer::intValue).sum());
        // If MICRO has no entry, unboxing the null count throws.
        assertTrue(EventRegistry.getCategoryCounts().get(EventCategory.MICRO) > 0);

        // client setup: the watcher renderer is registered
        assertNotNull(EntityRenderers.provider(EntityRegistry.WATCHER.get()));
        // The failure message lists the error lines themselves.
        assertTrue(Game.grep(boot, "[ERROR]").isEmpty(), String.join("\n", Game.grep(boot, "[ERROR]")));
    }
}

/*
 * Checks how ObbenexConfig reads its JSON file, what it writes back, and how it falls back to
 * defaults when the file is empty or cannot be read. Each gate (modEnabled, globalIntensity,
 * gracePeriodDays, minimumDistanceFromSpawn) must stop the director on its own, and evaluation
 * must resume once the gate opens again. The director's activity is measured by the profile's
 * evaluationCounter and by whether any output was logged. A final pure test traces
 * updateDayScaling and scaledChance over a table of days.
 */
package com.obbenex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import com.obbenex.director.EventDirector;
import com.obbenex.director.PlayerPsychProfile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** J3: the config file, its fallback, the gates that keep the mod quiet, and the day scaling. */
class ConfigGatesTest {

    /**
     * Looks up the director's profile for the main player, keyed by the player's m_20148_ value.
     */
    private static PlayerPsychProfile profile() { return EventDirector.getProfile(Game.main().player().m_20148_()); }

    /** Reads the file as the mod does at start-up and returns what the load logged. */
    private static List<String> loadFile(String content) throws Exception {
        Files.writeString(Game.configFile(), content);
        // Records where the log ends before loading, so only the lines this load writes are
        // returned.
        int from = Game.output().size();
        ObbenexConfig.load();
        List<String> all = Game.output();
        return all.subList(from, all.size());
    }

    @Test
    void j3_valuesEditedInTheFileTakeEffectAndTheRestKeepTheirDefaults() throws Exception {
        Game.newWorld();
        // Only two fields are set here; every other field should keep its default, and the load
        // writes the file back with all fields filled in.
        loadFile("{\n  \"globalIntensity\": 2.0,\n  \"gracePeriodDays\": 18\n}\n");
        ObbenexConfig config = ObbenexConfig.get();
        assertEquals(2.0, config.globalIntensity);
        assertEquals(18, config.gracePeriodDays);
        assertEquals(100, config.minimumDistanceFromSpawn);
        assertTrue(config.modEnabled);
        // written back with every field
        JsonObject json = JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
        assertEquals(2.0, json.get("globalIntensity").getAsDouble());
        assertTrue(json.has("hallucinationCheckIntervalTicks"));

        // day 17 of the world: still in the 18-day grace, so the director leaves the player alone
        Game.run("/time set 426000", "/tp 300 -40 300");
        int evaluations = profile().evaluationCounter;
        // Eighty ticks span two of the director's 40-tick evaluations, yet the counter must not
        // move and nothing may be logged.
        List<String> out = Game.run("wait 80");
        assertEquals(evaluations, profile().evaluationCounter);
        assertTrue(out.isEmpty(), String.join("\n", out));
        // day 33: past the grace, so the director evaluates the player again
        out = Game.run("/time set 792000", "wait 80");
        assertEquals(evaluations + 2, profile().evaluationCounter);
    }

    @ParameterizedTest
    @ValueSource(strings = {"\"modEnabled\": false", "\"globalIntensity\": 0.0", "\"gracePeriodDays\": 41",
            "\"minimumDistanceFromSpawn\": 437"})
    void nothingRunsWhileAGateIsClosedAndTheDirectorResumesWhenItOpens(String gate) {
        // day 40 at midnight, deep underground 436.8 blocks from spawn, at full intensity
        Game.config("\"globalIntensity\": 5.0, \"gracePeriodDays\": 40, \"minimumDistanceFromSpawn\": 436, " + gate);
        Game.newWorld();
        Game.run("/time set 978000", "/tp 300 -40 300");
        // The eligibility check must already report the gate as closed before any tick runs.
        assertFalse(ObbenexForge.isPlayerEligible(Game.main().player()));
        int evaluations = profile().evaluationCounter;
        List<String> out = Game.run("wait 120");
        assertEquals(evaluations, profile().evaluationCounter);
        assertTrue(out.isEmpty(), String.join("\n", out));

        // The same settings without the gate reopen it in the running world, without starting a
        // new one.
        Game.config("\"globalIntensity\": 5.0, \"gracePeriodDays\": 40, \"minimumDistanceFromSpawn\": 436");
        assertTrue(ObbenexForge.isPlayerEligible(Game.main().player()));
        Game.run("wait 80");
        assertEquals(evaluations + 2, profile().evaluationCounter);
    }

    @Test
    void dayScalingIsZeroUntilTheGraceIsOverThenRampsFromATenthToFullOverThirtyDays() {
        ObbenexConfig config = new ObbenexConfig();
        config.gracePeriodDays = 3;
        config.globalIntensity = 0.5;
        // Before updateDayScaling is called the scale is 1, so 0.2 × 0.5 intensity × 1 = 0.1.
        assertEquals(0.1, config.scaledChance(0.2), 1e-9, "before any update the scale is 1");
        // The scale is 0 up to and including the grace day, then 0.1 + 0.9 × (day − grace) / 30,
        // which reaches 1 at day 33; for example, day 18 gives 0.1 + 0.9 × 15 / 30 = 0.55.
        double[][] dayAndScale = {{0, 0}, {3, 0}, {4, 0.1 + 0.9 / 30}, {18, 0.55}, {32, 0.1 + 0.9 * 29 / 30}, {33, 1}, {500, 1}};
        for (double[] d : dayAndScale) {
            config.updateDayScaling((long) d[0]);
            // Expected chance is base × intensity × day scale; for example, at day 18 it is 0.3 ×
            // 0.5 × 0.55.
            assertEquals(0.3 * 0.5 * d[1], config.scaledChance(0.3), 1e-9, "day " + (long) d[0]);
        }
        config.globalIntensity = 5.0;
        // At full scale 0.3 × 5.0 = 1.5: scaledChance does not clamp its result to 1.
        assertEquals(1.5, config.scaledChance(0.3), 1e-9, "not clamped");
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "  \n", "{\"globalIntensity\": 2.0,", "[1, 2]", "{\"globalIntensity\": \"high\"}"})
    void anEmptyOrMalformedFileFallsBackToTheDefaultsAndOnlyAnEmptyOneIsWrittenAgainInFull(String content) throws Exception {
        List<String> log = loadFile(content);
        ObbenexConfig loaded = ObbenexConfig.get();
        ObbenexConfig defaults = new ObbenexConfig();
        // Every public field of the loaded config must equal the same field on a freshly built
        // default instance.
        for (Field f : ObbenexConfig.class.getDeclaredFields())
            if (Modifier.isPublic(f.getModifiers()))
                assertEquals(f.get(defaults), f.get(loaded), f.getName());
        assertFalse(Game.grep(log, "using defaults").isEmpty(), String.join("\n", log));
        if (!content.isBlank()) {
            // the user's settings stay in the file, for them to mend
            assertEquals(content, Files.readString(Game.configFile()));
            return;
        }
        // A blank file is replaced by the full default settings, including globalIntensity 0.5 and
        // modEnabled true.
        JsonObject json = JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
        assertEquals(0.5, json.get("globalIntensity").getAsDouble());
        assertTrue(json.get("modEnabled").getAsBoolean());
    }
}

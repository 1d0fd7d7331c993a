/*
 * Drives the Obbenex settings screen from a fresh title screen, reading its labels from
 * Game.run("screen") and clicking buttons by label prefix. The tests check that Done writes
 * modEnabled, gracePeriodDays and globalIntensity to both the file and ObbenexConfig.get(), that
 * Escape leaves both untouched, and the order each button steps through, including from values
 * outside that order.
 */
package com.obbenex.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import com.obbenex.config.ObbenexConfig;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J31: the config screen's buttons, Done and leaving without Done. */
class ConfigScreenTest {
    /** The labels the open screen shows, title first. */
    static List<String> labels() {
        // Each line is trimmed and surrounding brackets stripped, so "[Done]" becomes "Done".
        return Game.run("screen").get(0).lines().map(l -> l.trim().replaceAll("^\\[(.*)]$", "$1")).toList();
    }

    /** Clicks the button whose label starts with the prefix, n times; returns each new label. */
    static List<String> cycle(String prefix, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Game.run("click " + prefix);
            // Reads the label after each click; if no label has that prefix, orElseThrow fails the
            // test.
            out.add(labels().stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow());
        }
        return out;
    }

    @Test
    void doneSavesTheThreeValuesToTheFileReturnsAndTheyTakeEffect() throws Exception {
        // Start values chosen so that one click on each button changes it.
        Game.config("\"modEnabled\": false, \"gracePeriodDays\": 10, \"globalIntensity\": 2.0");
        TitleScreenTest.freshTitle();
        Game.run("click Obbenex", "click Mod Enabled", "click Grace Period", "click Intensity");
        // One click each: OFF to ON, 10 days wraps to 0, 2.0 to 5.0.
        assertEquals(List.of("Obbenex Settings", "Mod Enabled: ON", "Grace Period: 0 days", "Intensity: 5.0", "Done"), labels());
        assertTrue(Files.readString(Game.configFile()).contains("\"modEnabled\": false"), "nothing saved before Done");

        Game.run("click Done");
        assertEquals("Title Screen", labels().get(0));
        String json = Files.readString(Game.configFile());
        assertTrue(json.contains("\"modEnabled\": true") && json.contains("\"gracePeriodDays\": 0")
                && json.contains("\"globalIntensity\": 5.0"), json);
        ObbenexConfig config = ObbenexConfig.get();
        // The saved values are in the loaded config as well as in the file.
        assertTrue(config.isActive());
        assertEquals(5.0, config.globalIntensity);
        // A new world opened after Done must already use the saved values.
        Game.newWorld();
        Game.run("/tp 300 64 300");
        assertTrue(ObbenexForge.isPlayerEligible(Game.main().player()), "enabled, no grace period: the player is a target");
        Game.run("leave");
    }

    @Test
    void leavingWithoutDoneChangesNothing() throws Exception {
        Game.config("");
        String before = Files.readString(Game.configFile());
        TitleScreenTest.freshTitle();
        Game.run("click Obbenex", "click Mod Enabled", "click Grace Period", "click Intensity");
        Game.main().client().f_91080_.m_7379_(); // Escape
        assertEquals("Title Screen", labels().get(0));
        assertEquals(before, Files.readString(Game.configFile()));
        ObbenexConfig config = ObbenexConfig.get();
        // config("") leaves true, 3 days and 0.5, which the clicks before Escape did not replace.
        assertTrue(config.modEnabled);
        assertEquals(3, config.gracePeriodDays);
        assertEquals(0.5, config.globalIntensity);
        Game.run("click Obbenex");
        // Reopened, the screen shows the stored values, not the ones clicked before Escape.
        assertEquals(List.of("Obbenex Settings", "Mod Enabled: ON", "Grace Period: 3 days", "Intensity: 0.5", "Done"), labels());
    }

    @Test
    void buttonsCycleInTheirOrdersAndOffCycleValuesMoveOn() {
        Game.config("\"gracePeriodDays\": 2, \"globalIntensity\": 0.3");
        TitleScreenTest.freshTitle();
        Game.run("click Obbenex");
        // modEnabled was not set here; the first click gives OFF, so it starts ON and the second
        // click returns to it.
        assertEquals(List.of("Mod Enabled: OFF", "Mod Enabled: ON"), cycle("Mod Enabled", 2));
        // Grace period steps 0, 1, 3, 5, 7, 10 and wraps; from 2, which is not in that list, the
        // first click gives 0.
        assertEquals(List.of("Grace Period: 0 days", "Grace Period: 1 days", "Grace Period: 3 days", "Grace Period: 5 days",
                "Grace Period: 7 days", "Grace Period: 10 days", "Grace Period: 0 days"), cycle("Grace Period", 7));
        // Intensity steps 0.1, 0.5, 1.0, 2.0, 5.0 and wraps; from 0.3 the first click gives 1.0.
        assertEquals(List.of("Intensity: 1.0", "Intensity: 2.0", "Intensity: 5.0", "Intensity: 0.1", "Intensity: 0.5",
                "Intensity: 1.0"), cycle("Intensity", 6));

        Game.config("\"globalIntensity\": 3.0");
        TitleScreenTest.freshTitle();
        Game.run("click Obbenex");
        // From 3.0, between 2.0 and 5.0, one click gives 0.1; from 0.15 it gives 0.5.
        assertEquals(List.of("Intensity: 0.1"), cycle("Intensity", 1));
        Game.config("\"globalIntensity\": 0.15");
        TitleScreenTest.freshTitle();
        Game.run("click Obbenex");
        assertEquals(List.of("Intensity: 0.5"), cycle("Intensity", 1));
    }
}

/*
 * Checks the `/obbenex` command typed at the console. It reads the reply text, the in-memory
 * `ObbenexConfig` values, and the JSON saved in the config file, which `file()` parses afresh each
 * time. Each test starts with `Game.config("")`, so the file defaults are the baseline: grace
 * period 3, intensity 0.5, mod enabled. `worldOpen` makes sure a server is running for the command
 * to run on.
 */
package com.obbenex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbenex.Game;
import com.obbenex.config.ObbenexConfig;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J4-J7: /obbenex typed at the console, answered in English from the lang file, saved to the config file. */
class ObbenexCommandTest {

    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(Game.configFile())).getAsJsonObject();
    }

    /**
     * Opens a world only when no server is running, so tests can share one world across runs.
     */
    private static void worldOpen() {
        if (Game.main().server() == null) Game.newWorld();
    }

    @Test
    void j4_reloadReadsTheFileAgain() throws Exception {
        Game.config("");
        worldOpen();
        // The file now holds just two fields. The reload must read them and fill every other field
        // from the defaults.
        Files.writeString(Game.configFile(), "{\"modEnabled\": false, \"globalIntensity\": 2.5}");
        List<String> out = Game.run("/obbenex reload");
        // The reply is the last line, and the load log printed before it must appear once.
        assertEquals("Obbenex config reloaded", out.get(out.size() - 1));
        assertEquals(1, Game.grep(out, "Loaded Obbenex configuration from").size(), String.join("\n", out));
        assertFalse(ObbenexConfig.get().modEnabled);
        assertEquals(2.5, ObbenexConfig.get().globalIntensity);
        // The reload writes the whole config back, so the missing `gracePeriodDays` reappears with
        // its default of 3.
        assertEquals(3, file().get("gracePeriodDays").getAsInt(), "written back in full");
    }

    @Test
    void j5_toggleFlipsAndSavesModEnabled() throws Exception {
        Game.config("");
        worldOpen();
        // Toggling turns the mod off in memory (`isActive` false) and in the file, and a second
        // toggle turns it back on.
        assertEquals(List.of("Obbenex is now disabled"), Game.run("/obbenex toggle"));
        assertFalse(ObbenexConfig.get().isActive());
        assertFalse(file().get("modEnabled").getAsBoolean());
        assertEquals(List.of("Obbenex is now enabled"), Game.run("/obbenex toggle"));
        assertTrue(file().get("modEnabled").getAsBoolean());
    }

    @Test
    void j6_setGracePeriodDays() throws Exception {
        Game.config("");
        worldOpen();
        assertEquals(List.of("Grace period set to 7 days"), Game.run("/obbenex set gracePeriodDays 7"));
        assertEquals(7, ObbenexConfig.get().gracePeriodDays);
        assertEquals(7, file().get("gracePeriodDays").getAsInt());
    }

    @Test
    void j7_setGlobalIntensity() throws Exception {
        Game.config("");
        worldOpen();
        assertEquals(List.of("Global intensity set to 2.5"), Game.run("/obbenex set globalIntensity 2.5"));
        assertEquals(2.5, ObbenexConfig.get().globalIntensity);
        assertEquals(2.5, file().get("globalIntensity").getAsDouble());
    }

    /**
     * The argument parser itself refuses values outside 0 to 100 days or 0.0 to 5.0 intensity. Its
     * own message is the first line of output.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "gracePeriodDays 101   | Integer must not be more than 100, found 101",
            "gracePeriodDays -1    | Integer must not be less than 0, found -1",
            "globalIntensity 5.01  | Double must not be more than 5.0, found 5.01",
            "globalIntensity -0.5  | Double must not be less than 0.0, found -0.5"})
    void theBoundsAreAcceptedAndAValueBeyondThemIsRefusedByTheParser(String args, String answer) throws Exception {
        Game.config("");
        worldOpen();
        String before = Files.readString(Game.configFile());
        List<String> out = Game.run("/obbenex set " + args);
        assertEquals(answer, out.get(0));
        // A refused value leaves the file byte for byte as it was, and the in-memory values at
        // their defaults.
        assertEquals(before, Files.readString(Game.configFile()));
        assertEquals(3, ObbenexConfig.get().gracePeriodDays);
        assertEquals(0.5, ObbenexConfig.get().globalIntensity);
    }

    @Test
    void onlyASourceOfPermissionLevelTwoMayRunIt() throws Exception {
        Game.config("");
        worldOpen();
        Main main = Game.main();
        // Levels 0 and 1 do not see the command at all, so they get the parser's unknown-command
        // reply. Neither memory nor file changes.
        for (int level : new int[] {0, 1}) {
            List<String> out = new ArrayList<>();
            // This source's replies are collected in `out` instead of going to the game's output.
            CommandSourceStack source = new CommandSourceStack(main.server(), main.player(), level, out::add);
            main.server().getCommands().performPrefixedCommand(source, "/obbenex toggle");
            assertEquals("Unknown or incomplete command, see below for error", out.get(0), "level " + level);
            assertTrue(ObbenexConfig.get().modEnabled);
            assertTrue(file().get("modEnabled").getAsBoolean());
        }
        List<String> out = new ArrayList<>();
        // At level 2 the same command runs and disables the mod.
        main.server().getCommands().performPrefixedCommand(
                new CommandSourceStack(main.server(), main.player(), 2, out::add), "/obbenex toggle");
        assertEquals(List.of("Obbenex is now disabled"), out);
        assertFalse(file().get("modEnabled").getAsBoolean());
    }
}

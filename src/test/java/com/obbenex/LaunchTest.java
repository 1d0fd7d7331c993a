package com.obbenex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class LaunchTest {
    @Test
    void theModLoadsItsMixinsApplyAndAWorldOpensAndCloses() throws Exception {
        Game.run("leave");
        List<String> out = Game.run("screen", "click Singleplayer", "click Create New World", "wait 5", "leave", "screen");
        assertTrue(String.join("\n", out).contains("[Obbenex]"), String.join("\n", out));
        assertFalse(Game.grep(out, "Opened world New World").isEmpty());
        assertFalse(Game.grep(out, "Left world New World").isEmpty());
        assertTrue(Files.exists(Game.main().gameDir().resolve("saves/New World/level.dat")));
    }
}

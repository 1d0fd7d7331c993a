package com.obbenex.boost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import java.util.List;
import org.junit.jupiter.api.Test;

/** J34: the Watcher is drawn by its registered renderer with its texture. */
class WatcherRendererTest {
    @Test
    void theWatcherBesideThePlayerIsDrawnByWatcherRendererWithTheEndermanTexture() {
        Game.config("");
        Game.newWorld();
        // beside the look (the Watcher leaves when looked at) and 10 blocks away (it leaves when close)
        Game.run("/tp 0.5 64 0.5 0 0", "/summon obbenex:watcher 10.5 64 0.5", "wait 1");
        List<String> watcher = Game.grep(Game.run("frame"), "WatcherEntity");
        assertEquals(1, watcher.size(), String.join("\n", watcher));
        String line = watcher.get(0);
        assertTrue(line.startsWith("com.obbenex.client.render.WatcherRenderer: entity WatcherEntity#"), line);
        assertTrue(line.contains("HumanoidModel(minecraft:player#main")
                && line.contains("with entity_translucent(minecraft:textures/entity/enderman/enderman.png) at (10.50, 64.00, 0.50)"), line);
    }
}

/*
 * Opens, leaves and reopens worlds to check the director's per-player profile and the path
 * recorder across sessions. The profile is read from EventDirector.getProfile while playing and
 * from saves/<world>/obbenex/profiles/<uuid>.json after "leave"; two tests write that file by hand
 * before openWorld, once cut off mid-value and once with stamps near tick 999990. Every test
 * starts with Game.config and a new world and ends with "leave".
 */
package com.obbenex.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.obbenex.Game;
import com.obbenex.ObbenexForge;
import com.obbenex.director.EventCategory;
import com.obbenex.director.EventDirector;
import com.obbenex.director.EventRegistry;
import com.obbenex.director.PlayerPsychProfile;
import com.obbenex.doppelganger.PathRecorder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** J2 and the three lifecycle mends: a second server start, the path buffer on leave, stamps of an earlier session. */
class WorldLifecycleTest {

    private static UUID uuid() { return Game.main().player().m_20148_(); }

    private static Path profileFile(String world, UUID player) {
        return Game.main().gameDir().resolve("saves").resolve(world).resolve("obbenex/profiles/" + player + ".json");
    }

    private static int savedSessions(Path file) throws Exception {
        // Throws if the file is missing, not valid JSON or without sessionCount, failing the test.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("sessionCount").getAsInt();
    }

    private static void assertNoErrors(List<String> out) {
        List<String> bad = Game.grep(out, "[ERROR]");
        // Any line containing "Exception" fails too, not just [ERROR] lines; the message holds the
        // whole output.
        assertTrue(bad.isEmpty() && Game.grep(out, "Exception").isEmpty(), String.join("\n", out));
    }

    @Test
    void j2_profileIsCreatedOnJoinSavedOnLeaveAndCountedUpWhenTheWorldIsOpenedAgain() throws Exception {
        Game.config("");
        String world = Game.newWorld();
        assertEquals(1, EventDirector.getProfile(uuid()).sessionCount);
        Path file = profileFile(world, uuid());

        List<String> out = Game.run("leave");
        // Leave writes the count of the only session so far.
        assertEquals(1, savedSessions(file));
        assertFalse(Game.grep(out, "EventDirector shut down").isEmpty(), String.join("\n", out));
        assertFalse(Game.grep(out, "AsyncScheduler shut down.").isEmpty());
        assertNoErrors(out);

        // a second server start in the same game: events registered again, the director evaluates the player
        Game.main().openWorld(world);
        // The count was loaded from the file and raised by one for this join.
        assertEquals(2, EventDirector.getProfile(uuid()).sessionCount);
        // 132 again, not 264, so registering on the second start adds no duplicates.
        assertEquals(132, EventRegistry.getEventCount());
        Game.run("/time set 978000", "/tp 300 -40 300");
        int evaluations = EventDirector.getProfile(uuid()).evaluationCounter;
        out = Game.run("wait 80");
        // Exactly two evaluations in 80 ticks; changing how often the director evaluates changes
        // this count.
        assertEquals(evaluations + 2, EventDirector.getProfile(uuid()).evaluationCounter);
        assertNoErrors(out);

        out = Game.run("leave");
        assertEquals(2, savedSessions(file));
        assertNoErrors(out);
    }

    @Test
    void aProfileCutShortByACrashStartsFreshAndIsReplacedOnLeave() throws Exception {
        Game.config("");
        String world = Game.newWorld();
        Path file = profileFile(world, uuid());
        Game.run("leave");
        // A file cut off right after a key, so it cannot parse.
        Files.writeString(file, "{\"sessionCount\": 4, \"totalEventsFired\": ");

        // Only output from the reopening is searched.
        int from = Game.output().size();
        Game.main().openWorld(world);
        assertFalse(Game.grep(Game.output().subList(from, Game.output().size()), "Failed to load player profile").isEmpty());
        // A fresh profile, not 4 or 5 carried over from the broken file.
        assertEquals(1, EventDirector.getProfile(uuid()).sessionCount);
        Game.run("leave");
        // Leave replaced the broken file with a readable one.
        assertEquals(1, savedSessions(file));
    }

    @Test
    void aSecondWorldFiresEventsAndStampsFromAnEarlierSessionDoNotBlockThem() throws Exception {
        Game.config("\"globalIntensity\": 5.0");
        Game.newWorld();
        UUID player = uuid();
        Game.run("leave");
        // a profile saved by a session that ran a million ticks, its last event of every category near the end
        String stamps = Stream.of(EventCategory.values()).map(c -> "\"" + c.name() + "\": 999990")
                .collect(Collectors.joining(", "));
        Path file = profileFile("earlier-session", player);
        // The profile is written under that world's save folder before the world is opened.
        Files.createDirectories(file.getParent());
        // Each category is stamped 999990, for example "MICRO": 999990, plus one per-event stamp.
        Files.writeString(file, "{\"sessionCount\": 3, \"categoryLastFired\": {" + stamps + "},"
                + " \"eventLastFired\": {\"micro.heart_beat\": 999990}}");

        Game.main().openWorld("earlier-session");
        PlayerPsychProfile profile = EventDirector.getProfile(uuid());
        // Three saved sessions plus this one.
        assertEquals(4, profile.sessionCount);
        long now = ObbenexForge.getServerTickCount();
        // now is this session's tick count; none of the loaded stamps may put a category, or
        // micro.heart_beat with a 1200-tick window, on cooldown.
        for (EventCategory c : EventCategory.values()) assertFalse(profile.isCategoryOnCooldown(c, now), c.name());
        assertFalse(profile.isEventOnCooldown("micro.heart_beat", 1200, now));

        // deep underground at night on day 40, far from spawn; tension already high so a roll passes half the time
        Game.run("/time set 978000", "/tp 300 -40 300");
        // Set on the object getProfile returned, before the ticks run.
        profile.tension = 1.0;
        profile.ticksSinceLastEvent = 30000;
        List<String> out = Game.run("wait 800");
        // At least one event must fire within 800 ticks; the message holds the whole output.
        assertFalse(Game.grep(out, "EVENT FIRED").isEmpty(), String.join("\n", out));
        assertNoErrors(out);

        out = Game.run("leave");
        assertNoErrors(out);
        assertFalse(Game.grep(out, "Left world earlier-session").isEmpty());
    }

    @Test
    void aPlayersPathBufferEndsWithTheirSessionAndIsNotThereAfterARejoin() {
        // No grace period, no distance from spawn and a 1-tick interval, so recording starts with
        // the first ticks.
        Game.config("\"gracePeriodDays\": 0, \"minimumDistanceFromSpawn\": 0, \"pathRecordingIntervalTicks\": 1");
        Game.newWorld();
        Game.run("wait 10");
        assertTrue(PathRecorder.getRecordedEntryCount(uuid()) > 0);

        ServerPlayer player = Game.main().player();
        // The logout event is posted straight on the Forge bus, without leaving the world, and
        // must empty the buffer.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals(0, PathRecorder.getRecordedEntryCount(uuid()));
        // A login afterwards brings nothing back.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(0, PathRecorder.getRecordedEntryCount(uuid()));
        Game.run("leave");
    }
}

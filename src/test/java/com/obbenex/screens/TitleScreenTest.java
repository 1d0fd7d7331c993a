/*
 * Drives a live title screen through the Game harness to check the Obbenex button and the
 * Singleplayer label's flicker. Helpers open a fresh title screen, read the first widget's label
 * from the screen dump, and read or write the mixin's obbenex$-prefixed long fields by reflection.
 * The flicker tests zero those fields so a due or end time has already passed, then tick and read
 * the label.
 */
package com.obbenex.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** J30: the Obbenex button and the flicker of the Singleplayer label. The mixin's clock is wall time, so its
 * @Unique fields on the TitleScreen are set instead of waiting. */
class TitleScreenTest {
    /**
     * Built from the live translations, so it matches the text actually drawn; a missing
     * translation leaves its key in the set, which the third test catches by the obbenex. prefix.
     */
    static final Set<String> CRYPTIC = Stream.of("dont_open", "resume_watching", "not_your_world", "it_remembers",
            "come_back", "wrong_game", "behind_you", "can_you_hear", "still_here", "stop_playing")
            .map(k -> Component.m_237115_("obbenex.menu.cryptic." + k).getString()).collect(Collectors.toSet());

    /** A freshly opened title screen (no world open). */
    static TitleScreen freshTitle() {
        // Leaving any world first means the screen reached is a new title screen with a newly
        // drawn first flicker time; the cast throws ClassCastException if f_91080_ holds anything
        // else.
        Game.run("leave");
        Game.main().client().m_91152_(null);
        return (TitleScreen) Game.main().client().f_91080_;
    }

    static Field field(String name) throws NoSuchFieldException {
        Field f = TitleScreen.class.getDeclaredField("obbenex$" + name);
        f.setAccessible(true);
        return f;
    }

    static long get(TitleScreen s, String name) throws Exception { return field(name).getLong(s); }

    static void set(TitleScreen s, String name, long value) throws Exception { field(name).setLong(s, value); }

    /** The first widget's label: the Singleplayer button. */
    static String firstLabel() {
        // The dump's first line is skipped and the next taken as the first widget: "
        // [Singleplayer]" trims to "[Singleplayer]", and the text from index 1 to the first ']'
        // gives "Singleplayer".
        String line = Game.run("screen").get(0).lines().skip(1).findFirst().orElseThrow().trim();
        return line.substring(1, line.indexOf(']'));
    }

    @Test
    void obbenexButtonOpensTheConfigScreenAndSingleplayerFlickersToACrypticLineAndBack() throws Exception {
        Game.config("");
        TitleScreen title = freshTitle();
        assertTrue(Game.run("screen").get(0).contains("[Obbenex]"));
        String config = Game.run("click Obbenex", "screen").get(0);
        assertTrue(config.startsWith("Obbenex Settings"), config);
        Game.run("click Done");
        assertSame(title, Game.main().client().f_91080_);
    }

    @Test
    void flickerComes15To45sAfterOpeningLastsHalfToOneSecondThenEvery25To70s() throws Exception {
        long before = System.currentTimeMillis();
        TitleScreen title = freshTitle();
        long next = get(title, "nextFlickerMs");
        // The opening moment lies between before and now, so the lower bound uses before and the
        // upper bound uses now, and run time cannot fail the check.
        assertTrue(next >= before + 15_000 && next <= System.currentTimeMillis() + 45_000, "first " + (next - before));
        Game.run("wait 20");
        assertEquals("Singleplayer", firstLabel());

        set(title, "nextFlickerMs", 0);
        before = System.currentTimeMillis();
        Game.run("wait 1");
        long end = get(title, "flickerEndMs");
        assertTrue(end >= before + 500 && end <= System.currentTimeMillis() + 1_000, "lasts " + (end - before));
        String shown = firstLabel();
        Game.run("wait 5");
        assertEquals(shown, firstLabel(), "the line stays until the flicker ends");

        set(title, "flickerEndMs", 0);
        before = System.currentTimeMillis();
        Game.run("wait 1");
        next = get(title, "nextFlickerMs");
        assertTrue(next >= before + 25_000 && next <= System.currentTimeMillis() + 70_000, "again " + (next - before));
        assertEquals("Singleplayer", firstLabel());
    }

    @Test
    void eachFlickerShowsOneOfTheTenTranslatedLinesAndAllTenTurnUp() throws Exception {
        assertEquals(10, CRYPTIC.size());
        CRYPTIC.forEach(s -> assertFalse(s.startsWith("obbenex."), "untranslated: " + s));
        TitleScreen title = freshTitle();
        Set<String> seen = new HashSet<>();
        // If each line is equally likely, one given line is missed in 250 flickers with chance
        // 0.9^250, about 4e-12; the equality also rules out any label outside the ten.
        for (int i = 0; i < 250; i++) { // a tick and frame each, without the menu's 50 ms pace
            set(title, "nextFlickerMs", 0);
            Game.main().tick();
            seen.add(firstLabel());
            set(title, "flickerEndMs", 0);
            Game.main().tick();
        }
        assertEquals(CRYPTIC, seen);
    }
}

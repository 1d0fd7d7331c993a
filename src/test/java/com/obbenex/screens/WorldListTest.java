/*
 * Checks the mixin that briefly swaps a world's shown name for a fake one. form sorts a name into
 * one of five fake forms, with coordinates also checked numerically. One test counts real and fake
 * entries on the Singleplayer world list, one reads 20,000 summaries at one moment for the share
 * of fakes and the spread of forms, and one polls them for 2.6 s to time each stretch.
 */
package com.obbenex.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenex.Game;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.level.storage.LevelSummary;
import org.junit.jupiter.api.Test;

/** J32: world names briefly replaced by fake ones. The mixin's clock is wall time, so many summaries are looked at
 * at one moment (each has its own cycle) rather than one summary over a minute. */
class WorldListTest {
    static final Pattern DATE = Pattern.compile("(January|February|March|April|May|June|July|August|September|October"
            + "|November|December) ([1-9]|1\\d|2[0-8]), 20(19|2[0-6])");
    static final Pattern COORDS = Pattern.compile("x:(-?\\d+) y:(-?\\d+) z:(-?\\d+)");
    static final Set<String> CRYPTIC = Set.of("RECOVERED_DATA", "save_backup_FINAL", "DO NOT OPEN", "last_session",
            "error_0x00F7", "not_your_save", "corrupted_index", "world_backup_2", "DELETED", "found_footage");
    /**
     * Only 1 to 50 without leading zeros: "session_50" passes, "session_05" and "session_51" do
     * not.
     */
    static final Pattern SESSION = Pattern.compile("session_([1-9]|[1-4]\\d|50)");
    static final Pattern SAVE = Pattern.compile("save_([1-9]|[1-9]\\d)_FINAL");

    /** The form of a fake name, or null when the name is none of them. */
    static String form(String name) {
        if (DATE.matcher(name).matches()) return "date";
        Matcher c = COORDS.matcher(name);
        if (c.matches()) {
            int x = Integer.parseInt(c.group(1)), y = Integer.parseInt(c.group(2)), z = Integer.parseInt(c.group(3));
            // An out-of-range coordinate returns null instead of trying the other forms: "x:5 y:70
            // z:0" fails because y stops at 63.
            return x >= -1000 && x <= 999 && y >= -64 && y <= 63 && z >= -1000 && z <= 999 ? "coords" : null;
        }
        if (CRYPTIC.contains(name)) return "cryptic";
        if (SESSION.matcher(name).matches()) return "session";
        return SAVE.matcher(name).matches() ? "save" : null;
    }

    @Test
    void theWorldListShowsSomeWorldsUnderAFakeNameAtOneMoment() throws Exception {
        Path saves = Game.main().gameDir().resolve("saves");
        // At a 0.9-2.2% fake share, 1500 saves give about 14-33 expected fakes, and the chance of
        // none at all is near e^-14.
        for (int i = 0; i < 1500; i++) Files.createDirectories(saves.resolve(String.format("list%04d", i)));
        try {
            TitleScreenTest.freshTitle();
            List<String> shown = Game.run("click Singleplayer", "screen").get(0).lines().map(l -> l.trim().replaceAll("^\\[(.*)]$", "$1")).toList();
            assertEquals("Select World", shown.get(0));
            long real = shown.stream().filter(n -> n.matches("list\\d{4}")).count();
            long fake = shown.stream().filter(n -> form(n) != null).count();
            // real + fake reaching 1500 means every created save is shown under its own name or a
            // fake one.
            assertTrue(fake >= 1 && real < 1500 && real + fake >= 1500, real + " real, " + fake + " fake");
            Game.run("click Back");
        } finally {
            for (int i = 0; i < 1500; i++) Files.deleteIfExists(saves.resolve(String.format("list%04d", i)));
        }
    }

    @Test
    void fakeNamesTakeTheFiveFormsInTheirRangesForAShareSetByWindowOverCycle() {
        int n = 20_000;
        Set<String> forms = new HashSet<>();
        int fakes = 0;
        for (int i = 0; i < n; i++) {
            String name = new LevelSummary("w" + i, "World " + i).m_78361_();
            if (name.equals("World " + i)) continue;
            fakes++;
            String form = form(name);
            assertNotNull(form, name);
            forms.add(form);
        }
        // The share check after this works out, with integer division, to between 188 and 436
        // fakes of 20,000.
        assertEquals(Set.of("date", "coords", "cryptic", "session", "save"), forms);
        // each summary is fake for 0.8-1.2 s of its 55-85 s cycle
        assertTrue(fakes >= n * 800 / 85_000 && fakes <= n * 1200 / 55_000, fakes + " of " + n);
    }

    @Test
    void eachNameIsReplacedForOneStretchOf800To1200MsByOneFakeName() {
        int n = 20_000;
        LevelSummary[] summaries = new LevelSummary[n];
        for (int i = 0; i < n; i++) summaries[i] = new LevelSummary("w" + i, "World " + i);
        String[] fake = new String[n];
        long[] realBefore = new long[n], fakeFirst = new long[n], fakeLast = new long[n], realAfter = new long[n];
        // Each call is bracketed by t1 before and t2 after, so every reading's moment is known to
        // within the call.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 2_600) {
            for (int i = 0; i < n; i++) {
                long t1 = System.currentTimeMillis();
                String name = summaries[i].m_78361_();
                long t2 = System.currentTimeMillis();
                if (name.equals("World " + i)) {
                    // realBefore keeps the start of the last real reading before the fake,
                    // realAfter the end of the first real reading after it; fakeFirst and fakeLast
                    // bound the stretch from inside.
                    if (fake[i] == null) realBefore[i] = t1;
                    else if (realAfter[i] == 0) realAfter[i] = t2;
                } else {
                    // Cycles last at least 55 s, so a fake after the real name returned within 2.6
                    // s would be a second stretch.
                    assertEquals(0, realAfter[i], "replaced twice within 2.6 s");
                    if (fake[i] == null) { fake[i] = name; fakeFirst[i] = t2; }
                    assertEquals(fake[i], name);
                    fakeLast[i] = t1;
                }
            }
        }
        long whole = 0, shortest = Long.MAX_VALUE, longest = 0;
        for (int i = 0; i < n; i++) {
            // Stretches cut off at either edge of the window give no bounds and are skipped.
            if (realBefore[i] == 0 || fake[i] == null || realAfter[i] == 0) continue;
            whole++;
            // the stretch lasts at least fakeLast - fakeFirst and at most realAfter - realBefore
            assertTrue(fakeLast[i] - fakeFirst[i] <= 1200 && realAfter[i] - realBefore[i] >= 800,
                    (fakeLast[i] - fakeFirst[i]) + " / " + (realAfter[i] - realBefore[i]));
            shortest = Math.min(shortest, fakeLast[i] - fakeFirst[i]);
            longest = Math.max(longest, realAfter[i] - realBefore[i]);
        }
        // shortest under 900 and longest over 1100 show that lengths spread across the range
        // rather than staying fixed.
        assertTrue(whole >= 100 && shortest < 900 && longest > 1100, whole + " seen whole, " + shortest + "-" + longest);
    }
}

package com.obbenex.engines;

import com.obbenex.Game;
import com.obbenex.scheduler.AsyncScheduler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;

/** What the engine tests share: a world past the grace period, tick stepping, and the mod's debug log. */
final class Engines {
    /** Past the grace period, anywhere, at intensity 5; no skinwalker ghosts unless a test asks for them. */
    static final String BASE = "\"gracePeriodDays\": 0, \"minimumDistanceFromSpawn\": 0, \"globalIntensity\": 5.0, \"skinwalkerChance\": 0.0";
    private static final List<String> DEBUG = Collections.synchronizedList(new ArrayList<>());

    private Engines() {}

    /** A new world with the config fields over BASE, at day 30 (full day scaling), in daylight. */
    static String world(String fields) {
        config(fields);
        String name = Game.newWorld();
        Game.run("/time set 720000");
        return name;
    }

    /** Writes and loads the config file: BASE and the fields. */
    static void config(String fields) {
        Game.config(fields.isBlank() ? BASE : BASE + ", " + fields);
    }

    /**
     * Runs ticks one at a time, letting the background tasks finish before each, as a real 50 ms tick would
     * (the launcher runs ticks as fast as it can).
     */
    static List<String> ticks(int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            long end = System.currentTimeMillis() + 2000;
            while (AsyncScheduler.get().getActiveTaskCount() > 0 && System.currentTimeMillis() < end) LockSupport.parkNanos(100_000);
            out.addAll(Game.run("wait 1"));
        }
        return out;
    }

    /** Runs ticks as {@link #ticks} until a line holds the text, at most maxTicks. */
    static List<String> until(String text, int maxTicks) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < maxTicks && Game.grep(out, text).isEmpty(); i++) out.addAll(ticks(1));
        return out;
    }

    /** The count of debug lines of the mod's logger so far (they are not printed by the launcher). */
    static int debugMark() {
        capture();
        return DEBUG.size();
    }

    static List<String> debugSince(int mark) {
        synchronized (DEBUG) { return new ArrayList<>(DEBUG.subList(mark, DEBUG.size())); }
    }

    private static synchronized void capture() {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        LoggerConfig config = ctx.getConfiguration().getLoggers().get("obbenex");
        if (config != null && config.getAppenders().containsKey("engines-debug")) return;
        AbstractAppender appender = new AbstractAppender("engines-debug", null, null, true, Property.EMPTY_ARRAY) {
            @Override public void append(LogEvent e) { DEBUG.add(e.getMessage().getFormattedMessage()); }
        };
        appender.start();
        if (config == null) ctx.getConfiguration().addLogger("obbenex", config = new LoggerConfig("obbenex", Level.DEBUG, true));
        config.setLevel(Level.DEBUG);
        config.addAppender(appender, Level.DEBUG, null);
        ctx.updateLoggers();
    }
}

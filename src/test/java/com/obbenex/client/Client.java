package com.obbenex.client;

import com.obbenex.Game;
import java.util.List;
import net.minecraft.client.renderer.FrameLog;
import net.minecraft.server.level.ServerPlayer;

/** A fresh world with default config (inside the grace period, so nothing fires on its own) and the player at spawn facing +Z. */
final class Client {
    private Client() {}

    static ServerPlayer world() {
        Game.config("");
        Game.newWorld();
        Game.run("/tp 0.5 64 0.5 0 0");
        return Game.main().player();
    }

    /** Lines of the last frame drawn by this one (a class name or a part of it). */
    static List<String> frame(String who) {
        return FrameLog.lines().stream().filter(l -> l.startsWith(who) || l.contains(who + ":")).toList();
    }

    /** The 'fov' of the last frame. */
    static double fov() {
        return Double.parseDouble(Game.grep(FrameLog.lines(), ": fov ").get(0).replaceAll(".*fov ", ""));
    }

    /** The first corner of the n-th quad a drawer drew in the last frame. */
    static double[] corner(String who, int n) {
        String[] v = frame(who).get(n).replaceAll(".*? world \\(([^)]*)\\).*", "$1").split(", ");
        return new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2])};
    }
}

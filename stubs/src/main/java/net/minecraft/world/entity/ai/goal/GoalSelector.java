// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Runs a mob's goals in priority order: a goal starts when it can be used and runs while it can continue. */
public class GoalSelector {
    private record Wrapped(int priority, Goal goal, boolean[] running) {}
    private final List<Wrapped> goals = new ArrayList<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal, new boolean[1]));
        goals.sort(Comparator.comparingInt(Wrapped::priority));
    }

    public void tick() {
        for (Wrapped w : goals) {
            if (w.running[0] && !w.goal.canContinueToUse()) { w.goal.stop(); w.running[0] = false; }
            if (!w.running[0] && w.goal.canUse()) { w.goal.start(); w.running[0] = true; }
            if (w.running[0]) w.goal.tick();
        }
    }
}

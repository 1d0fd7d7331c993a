// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.world.level.storage;

/** What the world list shows of one save folder. */
public class LevelSummary {
    private final String levelId;
    private final String levelName;

    public LevelSummary(String levelId, String levelName) { this.levelId = levelId; this.levelName = levelName; }

    public String getLevelId() { return levelId; }

    /** getLevelName */
    public String m_78361_() { return levelName; }
}

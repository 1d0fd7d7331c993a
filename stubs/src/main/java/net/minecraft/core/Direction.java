// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.core;

public enum Direction {
    DOWN("down", 0, -1, 0), UP("up", 0, 1, 0), NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1), WEST("west", -1, 0, 0), EAST("east", 1, 0, 0);

    private final String name;
    private final int dx, dy, dz;

    Direction(String name, int dx, int dy, int dz) { this.name = name; this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }

    /** getClockWise, seen from above */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() { return m_122427_().m_122427_().m_122427_(); }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    /** getAxis */
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    /**
     * Axis here only answers isHorizontal; Minecraft's Axis also has choose, getName and further
     * members.
     */
    public enum Axis {
        X, Y, Z;
        /** isHorizontal */
        public boolean m_122479_() { return this != Y; }
    }

    @Override public String toString() { return name; }
}

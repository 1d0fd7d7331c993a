// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * What the stand-in's renderer was asked to draw, since it draws nothing: one line per quad, text, item, blit,
 * entity or block entity, as "who: what". Who is the innermost caller, within the frame, of the mod's code (a class
 * under com.obbenex, or a mixin handler named obbenex$...), else the innermost one outside the rendering classes.
 */
public final class FrameLog {
    private static final String[] RENDERING = {"net.minecraft.client.renderer.", "com.mojang.blaze3d.",
            "net.minecraft.client.gui.GuiGraphics", "net.minecraft.client.gui.Font", "java.", "jdk."};
    private static List<String> current = new ArrayList<>();
    private static Matrix4f viewToWorld;

    private FrameLog() {}

    /** Starts a new frame; lines() then shows only what this one draws. */
    public static synchronized void begin() { current = new ArrayList<>(); }

    public static synchronized void record(String what) { current.add(who() + ": " + what); }

    /** The lines of the last frame begun. */
    public static synchronized List<String> lines() { return List.copyOf(current); }

    /** While set (the level pass), drawn positions are turned back into world positions by this matrix. */
    public static synchronized void setViewToWorld(Matrix4f m) { viewToWorld = m == null ? null : new Matrix4f(m); }

    /** One line per primitive of a draw: its corners and colours, and the render state. */
    public static void recordDraw(BufferBuilder.RenderedBuffer buffer, String state) {
        int n = buffer.mode().primitiveLength;
        List<BufferBuilder.Vertex> vs = buffer.vertices();
        String kind = switch (buffer.mode()) { case QUADS -> "quad"; case LINES, LINE_STRIP -> "line"; default -> "triangle"; };
        for (int i = 0; i + n <= vs.size(); i += n) {
            StringBuilder s = new StringBuilder(kind).append(" [").append(buffer.format()).append(", ").append(state).append("]");
            s.append(viewToWorld != null ? " world" : " screen");
            List<BufferBuilder.Vertex> prim = vs.subList(i, i + n);
            for (BufferBuilder.Vertex v : prim) s.append(' ').append(position(v.x(), v.y(), v.z()));
            s.append(" rgba");
            boolean same = prim.stream().allMatch(v -> v.r() == prim.get(0).r() && v.g() == prim.get(0).g()
                    && v.b() == prim.get(0).b() && v.a() == prim.get(0).a());
            for (BufferBuilder.Vertex v : same ? prim.subList(0, 1) : prim)
                s.append(String.format(" (%.2f %.2f %.2f %.2f)", v.r() / 255f, v.g() / 255f, v.b() / 255f, v.a() / 255f));
            record(s.toString());
        }
        if (vs.size() % n != 0) record(kind + " draw with " + vs.size() % n + " vertices left over");
    }

    /** A drawn position as the log prints it: world coordinates in the level pass, screen ones otherwise. */
    public static synchronized String position(double x, double y, double z) {
        if (viewToWorld != null) {
            Vector4f w = viewToWorld.transform(new Vector4f((float) x, (float) y, (float) z, 1f));
            x = w.x(); y = w.y(); z = w.z();
        }
        return String.format("(%.2f, %.2f, %.2f)", x, y, z);
    }

    /** Walks out from the draw call, no further than GameRenderer.renderFrame (its callers are not drawers). */
    private static String who() {
        return StackWalker.getInstance().walk(frames -> {
            String fallback = null;
            for (StackWalker.StackFrame f : (Iterable<StackWalker.StackFrame>) frames::iterator) {
                String c = f.getClassName(), m = f.getMethodName();
                if (c.equals(FrameLog.class.getName())) continue;
                if (c.equals(GameRenderer.class.getName()) && m.equals("renderFrame")) return fallback != null ? fallback : c;
                if (c.startsWith("com.obbenex.")) return c;
                if (m.contains("obbenex$")) return c + " (" + m.substring(m.indexOf("obbenex$")) + ")";
                if (fallback == null && !rendering(c)) fallback = c;
            }
            return fallback != null ? fallback : "?";
        });
    }

    private static boolean rendering(String c) {
        for (String p : RENDERING) if (c.startsWith(p)) return true;
        return false;
    }
}

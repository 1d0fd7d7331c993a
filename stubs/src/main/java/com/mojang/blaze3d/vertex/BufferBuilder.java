// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects the vertices of one draw between begin and end. */
public class BufferBuilder implements VertexConsumer {
    /** One finished vertex: position and colour (0-255, white when none was given). */
    public record Vertex(double x, double y, double z, int r, int g, int b, int a) {}

    /** What end() hands to the drawing side. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}

    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private int r = 255, g = 255, b = 255, a = 255;

    public BufferBuilder() {}

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices.clear();
        resetVertex();
    }

    public boolean building() { return building; }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        checkBuilding();
        this.x = x; this.y = y; this.z = z;
        return this;
    }

    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        checkBuilding();
        this.r = clamp(r); this.g = clamp(g); this.b = clamp(b); this.a = clamp(a);
        return this;
    }

    @Override public void m_5752_() {
        checkBuilding();
        vertices.add(new Vertex(x, y, z, r, g, b, a));
        resetVertex();
    }

    /** end: the vertices built since begin; the builder is free again */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, format, List.copyOf(vertices));
    }

    private void checkBuilding() { if (!building) throw new IllegalStateException("Not building!"); }
    private void resetVertex() { x = y = z = 0; r = g = b = a = 255; }
    private static int clamp(int c) { return Math.max(0, Math.min(255, c)); }
}

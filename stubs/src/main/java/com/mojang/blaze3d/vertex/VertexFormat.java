// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The attributes each vertex carries, by name. */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) { this.name = name; this.elements = List.copyOf(elements); }

    public List<String> getElementNames() { return elements; }

    @Override public String toString() { return name; }

    public enum Mode {
        LINES(2), LINE_STRIP(2), TRIANGLES(3), TRIANGLE_STRIP(3), TRIANGLE_FAN(3), QUADS(4);

        /** Vertices per primitive. */
        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}

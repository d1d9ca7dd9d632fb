// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: the named elements each vertex carries, and the primitive mode.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;

    VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    boolean contains(String element) {
        return elements.contains(element);
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }

    public enum Mode {
        QUADS
    }
}

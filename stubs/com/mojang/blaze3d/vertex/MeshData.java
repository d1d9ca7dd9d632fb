// Stand-in for Minecraft's com.mojang.blaze3d.vertex.MeshData: a finished batch of vertices ready to draw.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData {
    private final VertexFormat.Mode mode;
    private final List<Tesselator.Vertex> vertices;

    MeshData(VertexFormat.Mode mode, List<Tesselator.Vertex> vertices) {
        this.mode = mode;
        this.vertices = List.copyOf(vertices);
    }

    @Override
    public String toString() {
        return "MeshData[" + mode + ", " + vertices.size() + " vertices]";
    }
}

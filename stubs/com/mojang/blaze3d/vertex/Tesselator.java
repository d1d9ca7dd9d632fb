// Stand-in for Minecraft's com.mojang.blaze3d.vertex.Tesselator: hands out buffer builders and keeps the vertices built in the current frame.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    private final List<Vertex> frame = new ArrayList<>();

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(this, mode, format);
    }

    // Host step: a new frame starts, the last frame's vertices are forgotten.
    public void clear() {
        frame.clear();
    }

    // Host step (tests): number of vertices built in the current frame.
    public int frameVertexCount() {
        return frame.size();
    }

    // Host step (tests): the vertices built in the current frame, in order.
    public List<Vertex> frameVertices() {
        return List.copyOf(frame);
    }

    void addToFrame(List<Vertex> vertices) {
        frame.addAll(vertices);
    }

    // A vertex as it ends up on screen: position after the pose matrix, color as ARGB.
    public record Vertex(float x, float y, float z, int argb) {
    }
}

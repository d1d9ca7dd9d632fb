// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: collects vertices for one batch into the Tesselator's frame.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final Tesselator tesselator;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final List<Tesselator.Vertex> vertices = new ArrayList<>();
    private boolean building = true;

    // the vertex being written; kept until the next vertex starts or the batch is built
    private boolean hasPending;
    private float x, y, z;
    private int color = -1;
    private boolean colorSet;

    BufferBuilder(Tesselator tesselator, VertexFormat.Mode mode, VertexFormat format) {
        this.tesselator = tesselator;
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        finishVertex();
        this.hasPending = true;
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = -1;
        this.colorSet = false;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        if (!hasPending) {
            throw new IllegalStateException("Not building!");
        }
        // Channels are clamped to 0..255 in this stub; Minecraft's builder casts each channel to a
        // byte, so out-of-range values wrap there.
        this.color = (clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
        this.colorSet = true;
        return this;
    }

    public MeshData buildOrThrow() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        finishVertex();
        building = false;
        if (vertices.isEmpty()) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        tesselator.addToFrame(vertices);
        return new MeshData(mode, vertices);
    }

    private void finishVertex() {
        if (!hasPending) {
            return;
        }
        // Only an unset Color is checked in this stub; Minecraft's builder reports any element of
        // the format left unwritten.
        if (format.contains("Color") && !colorSet) {
            throw new IllegalStateException("Missing elements in vertex: Color");
        }
        vertices.add(new Tesselator.Vertex(x, y, z, color));
        hasPending = false;
    }

    private static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }
}

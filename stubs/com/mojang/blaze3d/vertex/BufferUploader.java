// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader: there is no GPU, so drawing a mesh does nothing.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
    }
}

// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat: the position + color vertex format.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
}

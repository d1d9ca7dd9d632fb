// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: names a shader program; nothing is compiled here.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}

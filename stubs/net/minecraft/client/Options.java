// Stand-in for Minecraft's net.minecraft.client.Options: the client options the mod reads (render distance, default 12 chunks).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }
}

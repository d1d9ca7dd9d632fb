// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter: the read quota passed to NbtIo; only the unlimited one exists here.
package net.minecraft.nbt;

public class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}

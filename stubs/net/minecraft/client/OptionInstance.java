// Stand-in for Minecraft's net.minecraft.client.OptionInstance: one client option value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}

// Plain stand-in for Minecraft's OptionInstance, not the game: holds one option's value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    /**
     * Stores any value, where the game checks it and falls back to the default for an illegal one.
     */
    public void set(T value) {
        this.value = value;
    }
}

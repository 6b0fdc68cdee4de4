// Plain stand-in for Minecraft's User, not the game: the player's name, no account.
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

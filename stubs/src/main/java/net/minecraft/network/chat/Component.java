// Stand-in for the game's Component, a piece of text shown to the player.
package net.minecraft.network.chat;

import net.minecraft.class_2561;

public final class Component implements class_2561 {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}

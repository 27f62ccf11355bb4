// Stand-in for the game's AbstractButton: a labelled widget at a place that can be pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton {
    private final int x;
    private final int y;

    protected AbstractButton(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public abstract Component getMessage();

    public abstract void onPress();
}

// Stand-in for the game's Minecraft client: the screen shown and the window size it is shown at.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    public final Font font = new Font();
    public Screen screen;
    private final int width;
    private final int height;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }
}

// Stand-in for the game's GuiGraphicsExtractor: keeps each text drawn, with where it was drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color) {
        texts.add("(" + x + ", " + y + ") " + text.getString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add("(centred on " + x + ", " + y + ") " + text.getString());
    }

    public List<String> texts() {
        return texts;
    }
}

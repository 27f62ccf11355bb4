// Stand-in for the game's Screen: a title and widgets; the host inits it at a size and draws it as text.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_437;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;

public abstract class Screen implements class_437 {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractButton> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractButton> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractButton> children() {
        return widgets;
    }

    /**
     * Each widget is reduced to its message text at its corner, rather than drawn as the game's
     * widgets are.
     */
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        for (AbstractButton widget : widgets) {
            extractor.text(font, widget.getMessage(), widget.getX(), widget.getY(), 0xFFFFFFFF);
        }
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }
}

// Stand-in for the game's Font; text is kept as text, so it holds nothing.
package net.minecraft.client.gui;

public class Font {
}

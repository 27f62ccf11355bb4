// Stand-in for the game's Screen under its intermediary name.
package net.minecraft;

public interface class_437 {
}

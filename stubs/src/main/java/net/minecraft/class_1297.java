// Stand-in for the game's Entity under its intermediary name.
package net.minecraft;

public interface class_1297 {
}

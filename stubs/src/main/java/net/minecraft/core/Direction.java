// Stand-in for the game's Direction and Direction.Axis.
package net.minecraft.core;

import net.minecraft.class_2350;

/**
 * Only the unit steps are kept, and there are no getters like the game's getStepX, getStepY and
 * getStepZ.
 */
public enum Direction implements class_2350 {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int stepX;
    final int stepY;
    final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public enum Axis implements class_2350.class_2351 {
        X, Y, Z
    }
}

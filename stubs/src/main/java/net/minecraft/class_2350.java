// Stand-in for the game's Direction and Direction.Axis under their intermediary names.
package net.minecraft;

import net.minecraft.core.Direction;

public interface class_2350 {
    class_2350 field_11036 = Direction.UP;

    static class_2350[] values() {
        return Direction.values();
    }

    interface class_2351 {
        class_2351 field_11048 = Direction.Axis.X;
        class_2351 field_11051 = Direction.Axis.Z;
    }
}

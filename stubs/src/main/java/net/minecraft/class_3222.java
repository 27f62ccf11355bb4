// Stand-in for the game's ServerPlayer under its intermediary name.
package net.minecraft;

import net.minecraft.server.level.ServerPlayer;

public interface class_3222 extends class_1297 {
    default boolean method_5715() {
        return ((ServerPlayer) this).isShiftKeyDown();
    }

    default float method_36454() {
        return ((ServerPlayer) this).getYRot();
    }

    default class_1799 method_6047() {
        return ((ServerPlayer) this).getMainHandItem();
    }
}

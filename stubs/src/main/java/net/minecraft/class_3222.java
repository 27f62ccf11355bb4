// Stand-in for the game's ServerPlayer under its intermediary name.
package net.minecraft;

import net.minecraft.server.level.ServerPlayer;

public interface class_3222 extends class_1297 {
    private ServerPlayer self() {
        return (ServerPlayer) this;
    }

    default boolean method_5715() {
        return self().isShiftKeyDown();
    }

    default float method_36454() {
        return self().getYRot();
    }

    default class_1799 method_6047() {
        return self().getMainHandItem();
    }
}

// Stand-in for the game's ServerLevel under its intermediary name.
package net.minecraft;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface class_3218 extends class_1937 {
    default List<? extends class_1297> method_27909() {
        return ((Level) this).getAllEntities();
    }

    default MinecraftServer method_8503() {
        return ((ServerLevel) this).getServer();
    }
}

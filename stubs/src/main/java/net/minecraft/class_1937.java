// Stand-in for the game's Level under its intermediary name.
package net.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface class_1937 {
    default class_2680 method_8320(class_2338 pos) {
        return ((Level) this).getBlockState((BlockPos) pos);
    }

    default boolean method_27982() {
        return ((Level) this).isClientSide();
    }

    default ResourceKey<Level> method_27983() {
        return ((Level) this).dimension();
    }

    default int method_31607() {
        return ((Level) this).getMinY();
    }

    default int method_31600() {
        return ((Level) this).getMaxY();
    }

    default void method_8396(Player player, class_2338 pos, SoundEvent sound, class_3419 source, float volume, float pitch) {
        ((Level) this).playSound(player, (BlockPos) pos, sound, (SoundSource) source, volume, pitch);
    }

    default boolean method_8651(class_2338 pos, boolean drop, class_1297 entity) {
        return ((Level) this).destroyBlock((BlockPos) pos, drop, (Entity) entity);
    }

    default void method_20290(int event, class_2338 pos, int data) {
        ((Level) this).levelEvent(event, (BlockPos) pos, data);
    }
}

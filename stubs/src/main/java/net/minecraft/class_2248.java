// Stand-in for the game's Block under its intermediary name.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface class_2248 {
    /**
     * The block entity is any Object here, where the game's Block.getDrops takes a BlockEntity,
     * which may be null.
     */
    static List<class_1799> method_9562(class_2680 state, class_3218 world, class_2338 pos, Object blockEntity) {
        return new ArrayList<>(Block.getDrops((BlockState) state, (ServerLevel) world, (BlockPos) pos, blockEntity));
    }

    static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        Block.popResource((Level) world, (BlockPos) pos, (ItemStack) stack);
    }

    static int method_9507(class_2680 state) {
        return Block.getId((BlockState) state);
    }
}

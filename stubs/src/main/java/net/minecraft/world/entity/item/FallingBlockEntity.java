// Stand-in for the game's FallingBlockEntity: falls under gravity and, once it rests on a solid block, places its block or drops it.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    public int time;
    public boolean dropItem = true;
    public boolean hurtMarked;
    private final BlockState blockState;

    protected FallingBlockEntity(Level level, BlockPos pos, BlockState blockState) {
        super(level);
        this.blockState = blockState;
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        return spawn(new FallingBlockEntity(level, pos, state), pos);
    }

    protected static <T extends FallingBlockEntity> T spawn(T entity, BlockPos pos) {
        // Always leaves air, while the game leaves behind the fluid the block held, such as water.
        entity.level().setBlock(pos, Blocks.AIR.defaultBlockState());
        entity.level().addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Override
    public void tick() {
        time++;
        BlockPos pos = blockPosition();
        if (onGround() && level().getBlockState(pos.below()).isSolid()) {
            if (level().getBlockState(pos).canBeReplaced()) {
                level().setBlock(pos, blockState);
            } else if (dropItem) {
                spawnAtLocation((ServerLevel) level(), blockState.getBlock());
            }
            discard();
            return;
        }
        // Adds gravity with no drag, while the game also scales the motion by 0.98 each tick.
        setDeltaMovement(getDeltaMovement().x, getDeltaMovement().y - 0.04, getDeltaMovement().z);
        move();
    }
}

// Stand-in for the game's FallingBlockEntity under its intermediary name; its fields are carried into and out of each tick.
package net.minecraft;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class class_1540 extends FallingBlockEntity {
    public boolean field_7193;
    public int field_7192;
    public boolean field_6037;
    public boolean field_5976;
    public boolean field_5992;

    private class_1540(Level level, BlockPos pos, BlockState state) {
        super(level, pos, state);
        field_7193 = dropItem;
    }

    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) {
        return spawn(new class_1540((Level) world, (BlockPos) pos, (BlockState) state), (BlockPos) pos);
    }

    /**
     * In the game these names are the entity's own fields; here they are copies, pushed in before
     * and read back after each tick, so a change between ticks takes effect only then.
     */
    @Override
    public void tick() {
        dropItem = field_7193;
        time = field_7192;
        hurtMarked = field_6037;
        super.tick();
        field_7192 = time;
        field_5976 = horizontalCollision;
        field_5992 = verticalCollision;
    }

    public boolean method_5780(String tag) {
        return addTag(tag);
    }

    public Set<String> method_5752() {
        return entityTags();
    }

    public void method_5814(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void method_18800(double x, double y, double z) {
        setDeltaMovement(x, y, z);
    }

    public class_2338 method_24515() {
        return blockPosition();
    }

    public boolean method_24828() {
        return onGround();
    }

    public class_2680 method_6962() {
        return getBlockState();
    }

    public void method_31472() {
        discard();
    }

    public boolean method_31481() {
        return isRemoved();
    }
}

// Stand-in for the game's Entity: position, motion, moves that stop at solid blocks, tags and removal.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class Entity implements class_1297 {
    private final Level level;
    private final Set<String> tags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private float yRot;
    private boolean shiftKeyDown;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isInWater() {
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Spawns even an empty stack, at the entity's exact position; the game returns null for an
     * empty stack.
     */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemLike item) {
        return spawnAtLocation(level, new ItemStack(item));
    }

    /**
     * Does nothing here, while the game's tick runs the base entity update.
     */
    public void tick() {
    }

    /**
     * Tests single points rather than a bounding box, and stops only downward moves, at the top of
     * the first solid cell below; the game collides the whole box in every direction.
     */
    protected void move() {
        double nx = x + deltaMovement.x;
        double nz = z + deltaMovement.z;
        horizontalCollision = false;
        if (solidAt(nx, y, z)) {
            nx = x;
            horizontalCollision = true;
        }
        if (solidAt(nx, y, nz)) {
            nz = z;
            horizontalCollision = true;
        }
        double ny = y + deltaMovement.y;
        onGround = false;
        verticalCollision = false;
        for (int cell = (int) Math.ceil(y) - 1; deltaMovement.y < 0 && cell + 1 >= ny; cell--) {
            if (solidAt(nx, cell, nz)) {
                ny = cell + 1;
                onGround = true;
                verticalCollision = true;
                deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
                break;
            }
        }
        setPos(nx, ny, nz);
    }

    private boolean solidAt(double x, double y, double z) {
        return level.getBlockState(BlockPos.containing(x, y, z)).isSolid();
    }
}

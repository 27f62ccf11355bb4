package com.lanbenor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A level of its own for one test, on a server whose world folder is the working directory, with
 * soil at y=63 from x=-8 to 16 and z=-8 to 8, and a player holding an iron axe and facing east
 * (+X). It does the host's part: breaking blocks and ticking entities as each loader's game does.
 */
public final class Scene {
    private static int levels;

    public final ServerLevel level = new ServerLevel(new MinecraftServer(Path.of("")), new ResourceKey<>(Identifier.fromNamespaceAndPath("test", "level" + levels++)), -64, 320);
    public final ServerPlayer player = new ServerPlayer(level);

    public Scene() {
        for (int x = -8; x <= 16; x++) {
            for (int z = -8; z <= 8; z++) {
                set(x, 63, z, Blocks.DIRT);
            }
        }
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        player.setYRot(-90);
    }

    /** The overworld of another save, under saves/, on a server of its own. */
    public static ServerLevel overworld(String save) {
        return new ServerLevel(new MinecraftServer(Path.of("saves", save)), Level.OVERWORLD, -64, 320);
    }

    /** A trunk from y=64 and a natural canopy 5 wide around its top two logs, with a cross on top: 53 leaves. */
    public Scene tree(int x, int z, int height, Block log, Block leaves) {
        int top = 64 + height - 1;
        for (int y = 64; y <= top; y++) {
            set(x, y, z, log);
        }
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if ((dy < 1 || Math.abs(dx) + Math.abs(dz) <= 1) && at(x + dx, top + dy, z + dz).isAir()) {
                        set(x + dx, top + dy, z + dz, leaves);
                    }
                }
            }
        }
        return this;
    }

    public Scene oak() {
        return tree(0, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
    }

    /** A five-block stem at x=0, z=0 under a canopy of cap blocks, or a bare stalk when cap is null. */
    public Scene stem(Block stem, Block cap) {
        if (cap != null) return tree(0, 0, 5, stem, cap);
        for (int y = 64; y < 69; y++) set(0, y, 0, stem);
        return this;
    }

    /** Turns the oak's leaves into persistent ones, as a player's placed leaves are. */
    public Scene persistentLeaves() {
        for (int x = -2; x <= 2; x++) {
            for (int y = 68; y <= 70; y++) {
                for (int z = -2; z <= 2; z++) {
                    if (at(x, y, z).is(Blocks.OAK_LEAVES)) set(x, y, z, at(x, y, z).setValue(LeavesBlock.PERSISTENT, true));
                }
            }
        }
        return this;
    }

    public Scene set(int x, int y, int z, Block block) {
        return set(x, y, z, block.defaultBlockState());
    }

    public Scene set(int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state);
        return this;
    }

    public BlockState at(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z));
    }

    public int count(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        int count = 0;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (at(x, y, z).is(block)) count++;
                }
            }
        }
        return count;
    }

    public List<FallingBlockEntity> falling() {
        List<FallingBlockEntity> falling = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof FallingBlockEntity block) falling.add(block);
        }
        return falling;
    }

    public List<FallingBlockEntity> falling(Block block) {
        return falling().stream().filter(entity -> entity.getBlockState().is(block)).toList();
    }

    public int items(Block block) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item && item.getItem().getItem() == block.asItem()) count += item.getItem().getCount();
        }
        return count;
    }

    /** NeoForge's break: the event first, then the block, unless a listener cancelled it. */
    public boolean breakNeoForge(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BreakBlockEvent event = NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, level.getBlockState(pos), player));
        if (!event.isCanceled()) level.destroyBlock(pos, true, player);
        return !event.isCanceled();
    }

    /** NeoForge's tick: EntityTickEvent.Pre for each entity, then its tick. */
    public void tickNeoForge(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (Entity entity : level.getAllEntities()) {
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                if (!entity.isRemoved()) entity.tick();
            }
        }
    }

    /** Fabric's break: BEFORE's handlers, then the block if none refused. */
    public boolean breakFabric(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        boolean allowed = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, level.getBlockState(pos), null);
        if (allowed) level.destroyBlock(pos, true, player);
        return allowed;
    }

    /** Fabric's tick: every entity's tick, then END_WORLD_TICK. */
    public void tickFabric(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (Entity entity : level.getAllEntities()) {
                entity.tick();
            }
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        }
    }
}

package com.lanbenor.example;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * What both example hosts share: small worlds to chop in, the game's tick loop and a report of
 * what the falling blocks did.
 */
final class Worlds {
    /** The server that runs every example world; its world folder is the working directory. */
    private static final MinecraftServer SERVER = new MinecraftServer(Path.of(""));

    private Worlds() {
    }

    /** An overworld, or for a side scene a dimension of its own, with soil at y=63 from x=-6 to 14 and z=-6 to 6. */
    static ServerLevel newLevel(String scene, Block soil) {
        ServerLevel level = new ServerLevel(SERVER, scene == null ? Level.OVERWORLD : new ResourceKey<>(Identifier.fromNamespaceAndPath("example", scene)), -64, 320);
        for (int x = -6; x <= 14; x++) {
            for (int z = -6; z <= 6; z++) {
                level.setBlock(new BlockPos(x, 63, z), soil.defaultBlockState());
            }
        }
        return level;
    }

    /** A trunk from y=64 and a natural canopy 5 wide around its top two logs, with a cross on top. */
    static void tree(ServerLevel level, int x, int z, int height, Block log, Block leaves) {
        int top = 64 + height - 1;
        for (int y = 64; y <= top; y++) {
            level.setBlock(new BlockPos(x, y, z), log.defaultBlockState());
        }
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos pos = new BlockPos(x + dx, top + dy, z + dz);
                    if ((dy < 1 || Math.abs(dx) + Math.abs(dz) <= 1) && level.getBlockState(pos).isAir()) {
                        level.setBlock(pos, leaves.defaultBlockState());
                    }
                }
            }
        }
    }

    /** A player holding a fresh iron axe, facing the given yaw (-90 faces +X). */
    static ServerPlayer lumberjack(ServerLevel level, float yaw) {
        ServerPlayer player = new ServerPlayer(level);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_AXE));
        player.setYRot(yaw);
        return player;
    }

    static List<FallingBlockEntity> falling(ServerLevel level) {
        List<FallingBlockEntity> falling = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof FallingBlockEntity block) falling.add(block);
        }
        return falling;
    }

    /** Runs game ticks until no falling block is left, at most 200. */
    static int tickUntilSettled(ServerLevel level, Runnable tick) {
        int ticks = 0;
        while (!falling(level).isEmpty() && ticks < 200) {
            tick.run();
            ticks++;
        }
        return ticks;
    }

    /** Ticks the blocks that a chop set falling, then tells where each went and what lies on the ground. */
    static void report(ServerLevel level, Runnable tick, boolean detailed) {
        Map<FallingBlockEntity, BlockPos> start = new LinkedHashMap<>();
        falling(level).forEach(block -> start.put(block, block.blockPosition()));
        if (start.isEmpty()) {
            System.out.println("  nothing fell");
            return;
        }
        int ticks = tickUntilSettled(level, tick);
        Map<String, Integer> outcomes = new TreeMap<>();
        for (Map.Entry<FallingBlockEntity, BlockPos> entry : start.entrySet()) {
            FallingBlockEntity block = entry.getKey();
            BlockPos end = block.blockPosition();
            boolean placed = level.getBlockState(end) == block.getBlockState();
            String what = block.getBlockState().getBlock() + (placed ? " placed as a block" : " gone (broken or dropped)");
            outcomes.merge(what, 1, Integer::sum);
            if (detailed && !block.getBlockState().is(BlockTags.LEAVES)) {
                System.out.println("  " + block.getBlockState() + " " + entry.getValue() + " -> " + end + (placed ? ", placed" : ", gone"));
            }
        }
        System.out.println("  " + start.size() + " blocks fell, settled after " + ticks + " ticks:");
        outcomes.forEach((what, count) -> System.out.println("    " + count + " x " + what));
        Map<String, Integer> items = new TreeMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) items.merge(item.getItem().getItem().toString(), item.getItem().getCount(), Integer::sum);
        }
        System.out.println("  items on the ground: " + items);
        level.getRecord().stream().filter(line -> line.startsWith("sound")).forEach(line -> System.out.println("  " + line));
        System.out.println("  level events recorded: " + level.getRecord().stream().filter(line -> line.startsWith("level event")).count());
    }
}

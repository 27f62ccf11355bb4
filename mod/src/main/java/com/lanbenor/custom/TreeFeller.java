/*
 * Decides whether a block broken with a chopping tool belongs to a natural tree and, if it does,
 * turns the rest of that tree into falling block entities. processTreeFelling is the entry point.
 * It gates on the tool, placement tracking, nearby building blocks and TimberConfig switches. It
 * then grows a log set by breadth-first search, adds branch logs reached through leaves, and grows
 * a depth-limited leaf set that can be split from neighbouring trunks by nearest column. The
 * classification helpers (isLog, isLeaves, isManMadeBlock and the species names) filter every
 * step. After optional natural-tree checks it spawns falling logs and leaves pushed along the
 * player's facing and damages the tool, while bamboo takes a separate upward path.
 */
package com.lanbenor.custom;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Handles the logic for detecting and felling trees.
 * Runs entirely on the server-side thread.
 */
public class TreeFeller {

    /**
     * Tag added to every falling entity spawned by this class, bamboo included, so other code can
     * recognise timber debris.
     */
    public static final String TAG_TIMBER = "timber_physics_plus";
    /**
     * Extra tag placed only on falling leaf entities, alongside TAG_TIMBER.
     */
    public static final String TAG_LEAF = "timber_physics_leaf";
    /**
     * Shared generator for the leaf shatter rolls and the leaf spread.
     */
    private static final Random RANDOM = new Random();
    /**
     * Convention tag in the "c" namespace, checked alongside the vanilla log tag so logs from
     * other mods that use it are recognised; C_LEAVES plays the same role in isLeaves.
     */
    private static final net.minecraft.tags.TagKey<Block> C_LOGS = net.minecraft.tags.TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "logs"));
    private static final net.minecraft.tags.TagKey<Block> C_LEAVES = net.minecraft.tags.TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "leaves"));

    /**
     * Checks if a block is a leaf block of any type.
     */
    public static boolean isLeaves(BlockState state) {
        // Null and air are rejected up front so the later tag and registry lookups always work on
        // a real block.
        if (state == null || state.isAir()) return false;
        // Wart blocks count as leaves so nether fungus canopies are collected by the leaf search.
        if (state.is(BlockTags.LEAVES) || state.is(C_LEAVES) || state.is(BlockTags.WART_BLOCKS)) return true;
        
        if (state.is(Blocks.SHROOMLIGHT) || state.is(Blocks.RED_MUSHROOM_BLOCK) || state.is(Blocks.BROWN_MUSHROOM_BLOCK) ||
            state.is(Blocks.MANGROVE_LEAVES) || state.is(Blocks.CHERRY_LEAVES) || state.is(Blocks.AZALEA_LEAVES) || 
            state.is(Blocks.FLOWERING_AZALEA_LEAVES)) {
            return true;
        }

        // Fallback for blocks outside the tags: a substring match on the registry path, so any
        // path containing "leaf", "leaves" or the other listed words passes.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase(java.util.Locale.ROOT);
        return path.contains("leaves") || path.contains("foliage") || path.contains("fronds") || path.contains("leaf")
               || path.contains("wart_block") || path.contains("shroomlight") || path.contains("mushroom_block")
               || path.contains("fungus_cap");
    }

    /**
     * Checks if a block is a log block of any type.
     */
    public static boolean isLog(BlockState state) {
        if (state == null || state.isAir()) return false;
        // Leaves are excluded first, so a block accepted by the leaf heuristics can never be a
        // log, even if its name also looks like one.
        if (isLeaves(state)) return false;

        if (state.is(BlockTags.LOGS) || state.is(C_LOGS) || state.is(BlockTags.OVERWORLD_NATURAL_LOGS)) return true;

        // Nether stems, mangrove roots, bamboo and the mushroom stem are listed directly, so they
        // count as logs whether or not the log tags include them.
        if (state.is(Blocks.CRIMSON_STEM) || state.is(Blocks.WARPED_STEM) || state.is(Blocks.STRIPPED_CRIMSON_STEM) ||
            state.is(Blocks.STRIPPED_WARPED_STEM) || state.is(Blocks.CRIMSON_HYPHAE) || state.is(Blocks.WARPED_HYPHAE) ||
            state.is(Blocks.MANGROVE_ROOTS) || state.is(Blocks.MUDDY_MANGROVE_ROOTS) || state.is(Blocks.BAMBOO) ||
            state.is(Blocks.BAMBOO_BLOCK) || state.is(Blocks.STRIPPED_BAMBOO_BLOCK) || state.is(Blocks.MUSHROOM_STEM)) {
            return true;
        }

        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase(java.util.Locale.ROOT);
        // Crafted wooden items are rejected before the suffix test: "oak_wood_stairs" contains
        // "_wood_" but ends in "_stairs", so it returns false here instead of matching below.
        if (path.endsWith("_door") || path.endsWith("_trapdoor") || path.endsWith("_fence") || path.endsWith("_gate") ||
            path.endsWith("_stairs") || path.endsWith("_slab") || path.endsWith("_planks") || path.endsWith("_button") ||
            path.endsWith("_pressure_plate") || path.endsWith("_sign") || path.endsWith("_hanging_sign")) {
            return false;
        }

        // Accepts paths that end in a log-like suffix, contain it as an inner part, or are exactly
        // one of the bare words; "cherry_log" passes through the first test.
        return path.endsWith("_log") || path.endsWith("_stem") || path.endsWith("_wood") || path.endsWith("_hyphae") ||
               path.endsWith("_stalk") ||
               path.contains("_log_") || path.contains("_stem_") || path.contains("_wood_") ||
               path.equals("log") || path.equals("stem") || path.equals("wood") || path.equals("hyphae") || path.equals("stalk");
    }

    /**
     * Checks if a block is a mushroom stem or cap block (to handle separately).
     */
    public static boolean isMushroomBlock(BlockState state) {
        if (state == null || state.isAir()) return false;
        if (state.is(Blocks.MUSHROOM_STEM) || state.is(Blocks.RED_MUSHROOM_BLOCK) || state.is(Blocks.BROWN_MUSHROOM_BLOCK)) return true;
        // The fallback searches the text of the block's toString instead of its registry path.
        String path = state.getBlock().toString().toLowerCase(java.util.Locale.ROOT);
        return path.contains("mushroom_stem") || path.contains("mushroom_block") || path.contains("huge_mushroom");
    }

    /**
     * Checks if a block is a nether fungus stem or hyphae.
     */
    public static boolean isNetherStemOrHyphae(BlockState state) {
        if (state == null || state.isAir()) return false;
        if (state.is(Blocks.CRIMSON_STEM) || state.is(Blocks.WARPED_STEM) || state.is(Blocks.CRIMSON_HYPHAE) || 
            state.is(Blocks.WARPED_HYPHAE) || state.is(Blocks.STRIPPED_CRIMSON_STEM) || state.is(Blocks.STRIPPED_WARPED_STEM)) {
            return true;
        }
        // Same toString-based fallback as in isMushroomBlock.
        String path = state.getBlock().toString().toLowerCase(java.util.Locale.ROOT);
        return path.contains("crimson_stem") || path.contains("warped_stem") || path.contains("crimson_hyphae") || path.contains("warped_hyphae");
    }

    /**
     * Checks if a block is a typical man-made building block to prevent accidentally felling houses.
     */
    public static boolean isManMadeBlock(BlockState state) {
        // The answer feeds isNearManMade, which vetoes the start block and every candidate log or
        // leaf next to such a block.
        if (state == null || state.isAir()) return false;

        // Wooden building parts, beds, walls, signs, rails and wool are caught by tag before the
        // explicit block list.
        if (state.is(BlockTags.PLANKS) || state.is(BlockTags.WOODEN_DOORS) || state.is(BlockTags.WOODEN_TRAPDOORS) ||
            state.is(BlockTags.WOODEN_FENCES) || state.is(BlockTags.WOODEN_SLABS) || state.is(BlockTags.WOODEN_STAIRS) ||
            state.is(BlockTags.WOODEN_PRESSURE_PLATES) || state.is(BlockTags.WOODEN_BUTTONS) || state.is(BlockTags.FENCE_GATES) ||
            state.is(BlockTags.BEDS) || state.is(BlockTags.WALLS) || state.is(BlockTags.SIGNS) || state.is(BlockTags.ALL_SIGNS) || 
            state.is(BlockTags.ALL_HANGING_SIGNS) || state.is(BlockTags.RAILS) || state.is(BlockTags.WOOL) || state.is(BlockTags.WOOL_CARPETS)) {
            return true;
        }
        if (state.is(Blocks.COBBLESTONE) || state.is(Blocks.STONE_BRICKS) || state.is(Blocks.MOSSY_COBBLESTONE) ||
            state.is(Blocks.MOSSY_STONE_BRICKS) || state.is(Blocks.COBBLED_DEEPSLATE) || state.is(Blocks.DEEPSLATE_BRICKS) ||
            state.is(Blocks.BRICKS) || state.is(Blocks.MUD_BRICKS) || state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE) || 
            state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST) || state.is(Blocks.BARREL) || state.is(Blocks.FURNACE) ||
            state.is(Blocks.BLAST_FURNACE) || state.is(Blocks.SMOKER) || state.is(Blocks.CRAFTING_TABLE) || state.is(Blocks.LANTERN) ||
            state.is(Blocks.SOUL_LANTERN) || state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH) || state.is(Blocks.SOUL_TORCH) ||
            state.is(Blocks.SOUL_WALL_TORCH) || state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE) || state.is(Blocks.IRON_BARS) ||
            state.is(Blocks.ANVIL) || state.is(Blocks.CHIPPED_ANVIL) || state.is(Blocks.DAMAGED_ANVIL) || state.is(Blocks.LOOM) ||
            state.is(Blocks.SMITHING_TABLE) || state.is(Blocks.CARTOGRAPHY_TABLE) || state.is(Blocks.FLETCHING_TABLE) || state.is(Blocks.GRINDSTONE) || 
            state.is(Blocks.STONECUTTER) || state.is(Blocks.BELL) || state.is(Blocks.LECTERN) || state.is(Blocks.BOOKSHELF) || state.is(Blocks.CHISELED_BOOKSHELF) || 
            state.is(Blocks.ENCHANTING_TABLE) || state.is(Blocks.BREWING_STAND) || state.is(Blocks.CAULDRON) || state.is(Blocks.COMPOSTER) || 
            state.is(Blocks.HOPPER) || state.is(Blocks.DISPENSER) || state.is(Blocks.DROPPER) || state.is(Blocks.REDSTONE_WIRE) || state.is(Blocks.LEVER)) {
            return true;
        }

        // Broad substring fallback. The two exclusions keep bedrock and moss carpet out, but any
        // other path containing one of these words, such as "pot" or "wall", also counts as
        // man-made.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase(java.util.Locale.ROOT);
        return path.contains("planks") || path.contains("brick") || path.contains("glass") || path.contains("slab") ||
               path.contains("stairs") || path.contains("door") || path.contains("trapdoor") || path.contains("fence") ||
               path.contains("chest") || path.contains("furnace") || path.contains("torch") || path.contains("lantern") ||
               path.contains("frame") || path.contains("wall") || path.contains("barrel") || path.contains("crafting") ||
               (path.contains("bed") && !path.contains("bedrock")) || (path.contains("carpet") && !path.contains("moss")) ||
               path.contains("wool") || path.contains("concrete") ||
               path.contains("terracotta") || path.contains("sign") || path.contains("rail") || path.contains("table") ||
               path.contains("anvil") || path.contains("shelf") || path.contains("pot") || path.contains("lamp") || 
               path.contains("candle") || path.contains("chain");
    }

    /**
     * Tests the 26 blocks of the 3×3×3 cube around pos and returns true on the first man-made one;
     * the centre block itself is not examined.
     */
    public static boolean isNearManMade(net.minecraft.world.level.Level level, BlockPos pos) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    if (isManMadeBlock(level.getBlockState(pos.offset(x, y, z)))) return true;
                }
            }
        }
        return false;
    }

    /**
     * Used to decide whether the lowest log layer stands on the ground. Tags and specific blocks
     * are checked first, then a loose substring match on the path, so any path containing "grass"
     * or "moss" also counts.
     */
    public static boolean isNaturalSoilOrBase(BlockState state) {
        if (state == null || state.isAir()) return false;
        if (state.is(BlockTags.DIRT) || state.is(BlockTags.SAND) || state.is(BlockTags.NYLIUM) ||
            state.is(Blocks.MUD) || state.is(Blocks.PACKED_MUD) || state.is(Blocks.MUDDY_MANGROVE_ROOTS) ||
            state.is(Blocks.MOSS_BLOCK) || state.is(Blocks.MYCELIUM) || state.is(Blocks.PODZOL) ||
            state.is(Blocks.ROOTED_DIRT) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.GRAVEL) ||
            state.is(Blocks.NETHERRACK) || state.is(Blocks.SOUL_SAND) || state.is(Blocks.SOUL_SOIL) ||
            state.is(Blocks.MANGROVE_ROOTS) || state.is(Blocks.END_STONE)) {
            return true;
        }

        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().toLowerCase(java.util.Locale.ROOT);
        return path.contains("dirt") || path.contains("grass") || path.contains("sand") || path.contains("soil") || 
               path.contains("nylium") || path.contains("moss") || path.contains("mud") ||
               path.contains("mycelium") || path.contains("podzol");
    }



    /**
     * True when the block below is solid and is neither air, a log nor leaves. When ignoreFallen
     * is on, the log searches skip such positions, and since soil is solid ground here, this
     * includes a log standing directly on dirt.
     */
    public static boolean isLyingOnGround(net.minecraft.world.level.Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        if (below.isAir()) return false;
        if (isLog(below) || isLeaves(below)) return false;
        return below.isSolid();
    }

    /**
     * Gets a generic base string for the tree species so that e.g. Stripped Oak and Regular Oak both equal "minecraft:oak"
     */
    public static String getTreeSpecies(BlockState state) {
        // Returns "" for null or air so isSameSpecies can refuse to match on it.
        if (state == null || state.isAir()) return "";
        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = key.getPath();
        String namespace = key.getNamespace();
        
        // Each replace strips its marker wherever it appears in the path, so
        // "stripped_spruce_wood" becomes "spruce" and "mangrove_roots" becomes "mangrove". The
        // namespace is kept, so equal names from different mods stay distinct.
        path = path.replace("stripped_", "")
                   .replace("_wood", "")
                   .replace("_log", "")
                   .replace("_stem", "")
                   .replace("_hyphae", "")
                   .replace("_roots", "");
        
        return namespace + ":" + path;
    }

    /**
     * Gets a generic base string for the leaf species so that e.g. Azalea Leaves and Flowering Azalea Leaves both equal "minecraft:azalea"
     */
    public static String getLeafSpecies(BlockState state) {
        if (state == null || state.isAir()) return "";
        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String path = key.getPath();
        String namespace = key.getNamespace();
        
        // "_leaves" is removed before "_leaf"; in the other order "oak_leaves" would become
        // "oakves". Wart and mushroom blocks shrink to a shorter form, e.g. "warped_wart_block"
        // becomes "warped_wart".
        path = path.replace("flowering_", "")
                   .replace("_leaves", "")
                   .replace("_leaf", "")
                   .replace("_wart_block", "_wart")
                   .replace("_mushroom_block", "_mushroom");
                   
        return namespace + ":" + path;
    }

    /**
     * Identical blocks match at once. Otherwise both are reduced to getTreeSpecies names, and an
     * empty name never matches.
     */
    public static boolean isSameSpecies(BlockState a, BlockState b) {
        if (a == null || b == null) return false;
        if (a.getBlock() == b.getBlock()) return true;
        String speciesA = getTreeSpecies(a);
        String speciesB = getTreeSpecies(b);
        return !speciesA.isEmpty() && speciesA.equals(speciesB);
    }

    /**
     * Same rule as isSameSpecies but with getLeafSpecies names; it keeps the strict leaf search to
     * the reference leaf's kind.
     */
    public static boolean isSameLeafSpecies(BlockState a, BlockState b) {
        if (a == null || b == null) return false;
        if (a.getBlock() == b.getBlock()) return true;
        String speciesA = getLeafSpecies(a);
        String speciesB = getLeafSpecies(b);
        return !speciesA.isEmpty() && speciesA.equals(speciesB);
    }

    /**
     * Checks if an ItemStack is a type of axe or similar chopping tool
     */
    public static boolean isAxe(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        
        // The item tag is checked first; the name test below only runs for items outside it.
        if (stack.is(ItemTags.AXES)) return true;
        
        // Fallback substring test on the item path: "axe" counts unless it is part of "pickaxe",
        // and several other cutting-tool words also count.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().toLowerCase(java.util.Locale.ROOT);
        return (path.contains("axe") && !path.contains("pickaxe")) || path.contains("hatchet") || path.contains("saw")
               || path.contains("cleaver") || path.contains("mattock");
    }

    /**
     * Packs a column's X and Z into one long key, with X in the high 32 bits and Z in the low 32
     * bits. Z is masked so a negative Z cannot overwrite X through sign extension; for example,
     * x=3 and z=-1 give 0x00000003FFFFFFFF.
     */
    private static long packXZ(int x, int z) {
        return (((long) x) << 32) | (z & 0xFFFFFFFFL);
    }

    private static int unpackX(long packed) {
        // The arithmetic shift restores negative X values; a high word of 0xFFFFFFFE gives -2.
        return (int) (packed >> 32);
    }

    private static int unpackZ(long packed) {
        // Casting to int keeps only the low 32 bits, giving Z back with its sign; 0xFFFFFFFF gives
        // -1.
        return (int) packed;
    }

    /**
     * Compares squared horizontal distance from column (x,z) to the nearest of our log columns
     * against the nearest rival column. Ties go to our tree, and having no rivals always gives
     * true. Example: a leaf at (5,0) is 25 from our column (0,0) but 1 from a rival at (6,0), so
     * the result is false.
     */
    private static boolean isCloserToOurTree(int x, int z, Set<Long> ours, Set<Long> others) {
        if (others == null || others.isEmpty()) return true;
        long bestOurs = Long.MAX_VALUE;
        for (long p : ours) {
            int ox = unpackX(p);
            int oz = unpackZ(p);
            long d2 = (long) (x - ox) * (x - ox) + (long) (z - oz) * (z - oz);
            if (d2 < bestOurs) {
                bestOurs = d2;
                // A distance of zero means the leaf is over one of our own trunk columns, which no
                // rival can beat.
                if (d2 == 0) break;
            }
        }
        long bestOthers = Long.MAX_VALUE;
        for (long p : others) {
            int ox = unpackX(p);
            int oz = unpackZ(p);
            long d2 = (long) (x - ox) * (x - ox) + (long) (z - oz) * (z - oz);
            if (d2 < bestOthers) {
                bestOthers = d2;
                // Early exit: another tree is already closer
                if (d2 < bestOurs) return false;
            }
        }
        return bestOurs <= bestOthers;
    }

    /**
     * Main entry point for felling a tree. Scans the tree, removes it, 
     * and applies natural falling physics.
     */
    public static void processTreeFelling(ServerLevel level, BlockPos startPos, ServerPlayer player) {
        // The tool is read from the main hand, and nothing happens unless isAxe accepts it.
        ItemStack tool = player.getMainHandItem();

        if (!isAxe(tool)) return;
        // A start block that PlacedBlockTracker reports as player placed is never felled.
        if (PlacedBlockTracker.isPlayerPlaced(level, startPos)) return;

        BlockState startState = level.getBlockState(startPos);
        
        // A start block with any man-made block among its 26 neighbours is left alone, so parts of
        // buildings are not felled.
        if (TreeFeller.isNearManMade(level, startPos)) return;

        // Bamboo skips the tree search entirely; the method returns here whether or not the bamboo
        // option is on.
        if (startState.is(Blocks.BAMBOO) || startState.is(Blocks.BAMBOO_SAPLING)) {
            if (TimberConfig.CONFIG.enableBamboo.get()) {
                fellBamboo(level, startPos);
            }
            return;
        }

        // Any block outside the "minecraft" namespace counts as modded, and each of the three
        // config switches below can veto its category.
        boolean isModded = !BuiltInRegistries.BLOCK.getKey(startState.getBlock()).getNamespace().equals("minecraft");
        boolean isMushroom = TreeFeller.isMushroomBlock(startState);
        boolean isNether = TreeFeller.isNetherStemOrHyphae(startState);

        if (isModded && !TimberConfig.CONFIG.enableModdedTrees.get()) return;
        if (isMushroom && !TimberConfig.CONFIG.enableMushrooms.get()) return;
        if (isNether && !TimberConfig.CONFIG.enableNetherTrees.get()) return;

        // Settings are read once, so the whole felling uses one consistent set; strictLeaves is
        // the inverse of allowMixedLeaves.
        int maxLogs = TimberConfig.CONFIG.maxLogs.get();
        int maxLeaves = TimberConfig.CONFIG.maxLeaves.get();
        int maxLeafDepth = TimberConfig.CONFIG.leafSearchRadius.get();
        boolean ignoreFallen = TimberConfig.CONFIG.ignoreFallenLogs.get();
        boolean mixedTrunks = TimberConfig.CONFIG.allowMixedTrunks.get();
        boolean crossTreeBranches = TimberConfig.CONFIG.allowCrossTreeBranches.get();
        boolean strictLeaves = !TimberConfig.CONFIG.allowMixedLeaves.get();
        boolean enableVoronoi = TimberConfig.CONFIG.enableVoronoiPartition.get();
        int voronoiScanRadius = TimberConfig.CONFIG.voronoiSearchRadius.get();

        // Insertion-ordered, so the start block comes first and later passes walk the logs in
        // discovery order.
        Set<BlockPos> logs = new LinkedHashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();

        logs.add(startPos);
        queue.add(startPos);

        // Bounding box of all collected logs. The X/Z bounds size the Voronoi scan, and minY is
        // the ground reference for the base check, the scan band and the fall offsets.
        int minX = startPos.getX();
        int maxX = startPos.getX();
        int minZ = startPos.getZ();
        int maxZ = startPos.getZ();
        int minY = startPos.getY();
        int maxY = startPos.getY();

        // Breadth-first search over all 26 neighbours, so diagonal branches connect. The maxLogs
        // cap is checked only between polls, so one expansion can add up to 26 positions past it.
        while (!queue.isEmpty() && logs.size() < maxLogs) {
            BlockPos current = queue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = current.offset(dx, dy, dz);
                        
                        // Abort sweeping downwards
                        if (next.getY() < startPos.getY() - 1) continue;

                        // Positions more than one block below the start were skipped just above,
                        // so the trunk is collected from just under the cut upward. With
                        // ignoreFallen on, positions that isLyingOnGround accepts are skipped as
                        // well.
                        if (!logs.contains(next) && (!ignoreFallen || !isLyingOnGround(level, next))) {
                            BlockState st = level.getBlockState(next);
                            // A candidate joins only if it is a log, is not tracked as player
                            // placed, matches the start block's species unless allowMixedTrunks is
                            // on, and has no man-made neighbour.
                            if (isLog(st) && !PlacedBlockTracker.isPlayerPlaced(level, next) && (mixedTrunks || TreeFeller.isSameSpecies(startState, st))) {
                                if (!TreeFeller.isNearManMade(level, next)) {
                                    logs.add(next);
                                    queue.add(next);
                                    // The bounds widen with every accepted log so the later passes
                                    // see the full extent.
                                    minX = Math.min(minX, next.getX()); maxX = Math.max(maxX, next.getX());
                                    minZ = Math.min(minZ, next.getZ()); maxZ = Math.max(maxZ, next.getZ());
                                    minY = Math.min(minY, next.getY()); maxY = Math.max(maxY, next.getY());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also check logs adjacent to leaves in case they weren't picked up cleanly
        Set<BlockPos> tempLeaves = new HashSet<>();
        // Second pass: collects natural leaves (no PERSISTENT property, or PERSISTENT false)
        // touching any trunk log. They are not player placed and have no man-made neighbour, and
        // they serve only to find branch logs; this set is not what gets felled.
        for (BlockPos logPos : logs) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = logPos.offset(dx, dy, dz);
                        if (!PlacedBlockTracker.isPlayerPlaced(level, next)) {
                            BlockState st = level.getBlockState(next);
                            if (isLeaves(st) && (!st.hasProperty(LeavesBlock.PERSISTENT) || !st.getValue(LeavesBlock.PERSISTENT))) {
                                if (!TreeFeller.isNearManMade(level, next)) {
                                    tempLeaves.add(next);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Third pass: logs touching those leaves become extra seeds, which picks up branches
        // joined to the trunk only through foliage. The species test here uses
        // allowCrossTreeBranches instead of allowMixedTrunks, and this seeding is not limited by
        // maxLogs.
        Queue<BlockPos> branchQueue = new ArrayDeque<>();
        for (BlockPos leafPos : tempLeaves) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = leafPos.offset(dx, dy, dz);
                        if (next.getY() < startPos.getY() - 1) continue;
                        if (!ignoreFallen || !isLyingOnGround(level, next)) {
                            BlockState st = level.getBlockState(next);
                            if (!logs.contains(next) && isLog(st) && !PlacedBlockTracker.isPlayerPlaced(level, next) && (crossTreeBranches || TreeFeller.isSameSpecies(startState, st))) {
                                if (!TreeFeller.isNearManMade(level, next)) {
                                    logs.add(next);
                                    branchQueue.add(next);
                                    minX = Math.min(minX, next.getX()); maxX = Math.max(maxX, next.getX());
                                    minZ = Math.min(minZ, next.getZ()); maxZ = Math.max(maxZ, next.getZ());
                                    minY = Math.min(minY, next.getY()); maxY = Math.max(maxY, next.getY());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Grows from the branch seeds with the same acceptance rules as the seeding pass, again
        // checking the maxLogs cap only between polls.
        while (!branchQueue.isEmpty() && logs.size() < maxLogs) {
            BlockPos current = branchQueue.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos next = current.offset(dx, dy, dz);
                        if (next.getY() < startPos.getY() - 1) continue;
                        if (!ignoreFallen || !isLyingOnGround(level, next)) {
                            BlockState st = level.getBlockState(next);
                            if (!logs.contains(next) && isLog(st) && !PlacedBlockTracker.isPlayerPlaced(level, next) && (crossTreeBranches || TreeFeller.isSameSpecies(startState, st))) {
                                if (!TreeFeller.isNearManMade(level, next)) {
                                    logs.add(next);
                                    branchQueue.add(next);
                                    minX = Math.min(minX, next.getX()); maxX = Math.max(maxX, next.getX());
                                    minZ = Math.min(minZ, next.getZ()); maxZ = Math.max(maxZ, next.getZ());
                                    minY = Math.min(minY, next.getY()); maxY = Math.max(maxY, next.getY());
                                }
                            }
                        }
                    }
                }
            }
        }

        // The set always holds the start block, so a size of one means no other log was found and
        // nothing falls.
        if (logs.size() <= 1) return;

        // Ground check: at least one log in the lowest layer must sit on soil, another log or
        // bedrock. Without such a log the tree is rejected, unless its base is within two blocks
        // of the world's minimum height; with a minimum of -64, a base at -62 passes and one at
        // -61 fails.
        if (TimberConfig.CONFIG.requireNaturalLeaves.get()) {
            boolean hasNaturalBase = false;
            for (BlockPos p : logs) {
                if (p.getY() == minY) {
                    BlockState below = level.getBlockState(p.below());
                    if (TreeFeller.isNaturalSoilOrBase(below) || TreeFeller.isLog(below) || below.is(Blocks.BEDROCK)) {
                        hasNaturalBase = true;
                        break;
                    }
                }
            }
            if (!hasNaturalBase && minY > level.getMinY() + 2) return;
        }

        // ── Voronoi (nearest-trunk-column) partitioning for leaf claims ──
        Set<Long> ourAxisXZ = new HashSet<>();
        // Every column that holds one of our logs, packed with packXZ; duplicates at different
        // heights collapse into one key.
        for (BlockPos lp : logs) {
            ourAxisXZ.add(packXZ(lp.getX(), lp.getZ()));
        }

        Set<Long> rivalAxisXZ = new HashSet<>();
        // Scans the log bounding box, widened by voronoiSearchRadius on each side, within a band
        // from two below to four above the lowest log, and records rival trunk columns. For
        // example, logs spanning X 10 to 12 with a radius of 4 scan X 6 to 16.
        if (enableVoronoi) {
            int searchMinX = minX - voronoiScanRadius;
            int searchMaxX = maxX + voronoiScanRadius;
            int searchMinZ = minZ - voronoiScanRadius;
            int searchMaxZ = maxZ + voronoiScanRadius;
            int scanMinY = Math.max(level.getMinY(), minY - 2);
            int scanMaxY = Math.min(level.getMaxY(), minY + 4);

            BlockPos.MutableBlockPos mPos = new BlockPos.MutableBlockPos();

            for (int scanX = searchMinX; scanX <= searchMaxX; scanX++) {
                for (int scanZ = searchMinZ; scanZ <= searchMaxZ; scanZ++) {
                    long xz = packXZ(scanX, scanZ);
                    // Our own columns are never recorded as rivals.
                    if (ourAxisXZ.contains(xz)) continue;

                    for (int scanY = scanMinY; scanY <= scanMaxY; scanY++) {
                        mPos.set(scanX, scanY, scanZ);
                        BlockState st = level.getBlockState(mPos);
                        // Once a log is found in the band, the column is recorded and the rest of
                        // that column is not scanned.
                        if (isLog(st)) {
                            if (mixedTrunks || TreeFeller.isSameSpecies(startState, st)) {
                                if (!logs.contains(mPos)) {
                                    rivalAxisXZ.add(xz);
                                    break;
                                }
                            } else {
                                rivalAxisXZ.add(xz);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Leaf search state: leafDepths holds each leaf's step count from the logs, with 1 for
        // leaves touching a log.
        Set<BlockPos> leaves = new LinkedHashSet<>();
        Queue<BlockPos> leafQueue = new ArrayDeque<>();
        Map<BlockPos, Integer> leafDepths = new HashMap<>();

        // Reference leaf: the first non-persistent leaf next to a log, otherwise the first leaf found
        BlockState leafRef = null;
        // Picks the reference for strict leaf matching from the six face neighbours of each log.
        // The first leaf whose PERSISTENT property is present and false ends the search; failing
        // that, the first leaf seen, persistent or not, is kept. It stays null when no log touches
        // a leaf by a face, and then the species filter is off.
        outer:
        for (BlockPos logPos : logs) {
            for (Direction dir : Direction.values()) {
                BlockPos adjacent = logPos.relative(dir);
                BlockState st = level.getBlockState(adjacent);
                if (isLeaves(st)) {
                    if (st.hasProperty(LeavesBlock.PERSISTENT) && !st.getValue(LeavesBlock.PERSISTENT)) {
                        leafRef = st;
                        break outer;
                    } else if (leafRef == null) {
                        leafRef = st;
                    }
                }
            }
        }

        // Seed the leaf search with leaves touching the logs
        int leafCount = 0;
        // maxFoundY tracks the highest accepted leaf, starting at the cut height, and leafCount
        // counts accepted leaves.
        int maxFoundY = startPos.getY();
        for (BlockPos logPos : logs) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos adj = logPos.offset(dx, dy, dz);
                        // Each neighbour is accepted at most once, and the maxLeaves cap is tested
                        // per candidate, so this seed pass stops exactly at the cap.
                        if (!logs.contains(adj) && !leaves.contains(adj) && leaves.size() < maxLeaves) {
                            BlockState st = level.getBlockState(adj);
                            // Only natural leaves are taken: blocks without the PERSISTENT
                            // property, such as wart or mushroom blocks, or blocks with it set to
                            // false.
                            if (isLeaves(st) && (!st.hasProperty(LeavesBlock.PERSISTENT) || !st.getValue(LeavesBlock.PERSISTENT))) {
                                if (!TreeFeller.isNearManMade(level, adj)) {
                                    // With strict leaves, a leaf must share the reference leaf's
                                    // species. With Voronoi on, its column must be at least as
                                    // near our trunk columns as any rival column.
                                    if ((!strictLeaves || leafRef == null || TreeFeller.isSameLeafSpecies(leafRef, st))
                                        && (!enableVoronoi || TreeFeller.isCloserToOurTree(adj.getX(), adj.getZ(), ourAxisXZ, rivalAxisXZ))) {
                                        leaves.add(adj);
                                        leafQueue.add(adj);
                                        leafDepths.put(adj, 1);
                                        maxFoundY = Math.max(maxFoundY, adj.getY());
                                        leafCount++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Breadth-first growth outward from the seeds with the same filters. It also skips
        // positions tracked as player placed and stops as soon as maxLeaves is reached.
        while (!leafQueue.isEmpty() && leaves.size() < maxLeaves) {
            BlockPos current = leafQueue.poll();
            int depth = leafDepths.getOrDefault(current, 1);
            // Leaves at the depth limit are kept but not expanded, so with a limit of 3 the search
            // collects leaves up to three steps from a log. A limit of 1 or less keeps only the
            // seed layer.
            if (depth >= maxLeafDepth) continue;
            
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) continue;
                        BlockPos adj = current.offset(dx, dy, dz);
                        if (!PlacedBlockTracker.isPlayerPlaced(level, adj) && !logs.contains(adj) && !leaves.contains(adj) && leaves.size() < maxLeaves) {
                            BlockState st = level.getBlockState(adj);
                            if (isLeaves(st) && (!st.hasProperty(LeavesBlock.PERSISTENT) || !st.getValue(LeavesBlock.PERSISTENT))) {
                                if (!TreeFeller.isNearManMade(level, adj)) {
                                    if ((!strictLeaves || leafRef == null || TreeFeller.isSameLeafSpecies(leafRef, st))
                                        && (!enableVoronoi || TreeFeller.isCloserToOurTree(adj.getX(), adj.getZ(), ourAxisXZ, rivalAxisXZ))) {
                                        leaves.add(adj);
                                        leafQueue.add(adj);
                                        leafDepths.put(adj, depth + 1);
                                        maxFoundY = Math.max(maxFoundY, adj.getY());
                                        leafCount++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Natural-tree check on the result. Mushrooms and nether trees need at least three leaves,
        // and the highest leaf must reach within one block of the top log.
        if (TimberConfig.CONFIG.requireNaturalLeaves.get()) {
            if (isMushroom) {
                if (leaves.size() < 3 || maxFoundY < maxY - 1) return;
            } else if (isNether) {
                if (leaves.size() < 3 || maxFoundY < maxY - 1) return;
            } else {
                // Other trees need at least four leaves and at least a quarter of the log count,
                // plus the same height rule. For example, 40 logs need 10 leaves, while 8 logs
                // need 4 because of the floor.
                if (leafCount < 4 || maxFoundY < maxY - 1 || leaves.size() < Math.max(4, (int)(logs.size() * 0.25))) return;
            }
        }

        // Normalises yaw into (-180, 180], so 370 becomes 10 and -200 becomes 160, and the range
        // tests below then cover every angle. In Minecraft, a yaw of 0 faces +Z and 90 faces -X.
        float yaw = player.getYRot();
        while (yaw <= -180.0f) yaw += 360.0f;
        while (yaw > 180.0f) yaw -= 360.0f;

        // pushX and pushZ form a unit step in the facing direction. newAxis is the horizontal axis
        // along that step, so the logs land lying in that direction.
        int pushX = 0;
        int pushZ = 0;
        Direction.Axis newAxis;

        if (yaw >= -45.0f && yaw <= 45.0f) { // Facing South
            pushX = 0; pushZ = 1;
            newAxis = Direction.Axis.Z;
        } else if (yaw > 45.0f && yaw <= 135.0f) { // Facing West
            pushX = -1; pushZ = 0;
            newAxis = Direction.Axis.X;
        } else if (yaw > 135.0f || yaw < -135.0f) { // Facing North
            pushX = 0; pushZ = -1;
            newAxis = Direction.Axis.Z;
        } else { // Facing East
            pushX = 1; pushZ = 0;
            newAxis = Direction.Axis.X;
        }

        // Play a wood-breaking sound effect
        level.playSound(null, startPos, SoundEvents.WOOD_BREAK, net.minecraft.sounds.SoundSource.BLOCKS, 1.5f, 0.7f);

        // Every collected log except the start block becomes a falling entity; positions that are
        // already air are skipped.
        for (BlockPos p : logs) {
            if (p.equals(startPos)) continue;

            BlockState st = level.getBlockState(p);
            if (st.isAir()) continue;

            BlockState fallState = st;
            // Pillar blocks are rotated onto the fall axis, and blocks without the AXIS property
            // fall unchanged.
            if (fallState.hasProperty(RotatedPillarBlock.AXIS)) {
                fallState = fallState.setValue(RotatedPillarBlock.AXIS, newAxis);
            }

            // Height above the lowest log sets both the spawn offset in the push direction and the
            // horizontal speed, so higher blocks land farther out and the trunk topples. At yDiff
            // 9 the push is 2.75 + 2×0.25 = 3.25 blocks and the speed is 0.36 + 2×0.02 = 0.40.
            // Both caps, 7.25 and 0.72, are reached at yDiff 25.
            int yDiff = p.getY() - minY;
            double pushMag = 0.0;
            double speedMag = 0.1;
            
            if (yDiff <= 1) { pushMag = 0.0; speedMag = 0.1; }
            else if (yDiff == 2) { pushMag = 0.5; speedMag = 0.2; }
            else if (yDiff == 3) { pushMag = 1.0; speedMag = 0.25; }
            else if (yDiff == 4) { pushMag = 1.5; speedMag = 0.3; }
            else if (yDiff == 5) { pushMag = 2.0; speedMag = 0.32; }
            else if (yDiff == 6) { pushMag = 2.5; speedMag = 0.34; }
            else { pushMag = Math.min(7.25, 2.75 + (yDiff - 7) * 0.25); speedMag = Math.min(0.72, 0.36 + (yDiff - 7) * 0.02); }
            
            FallingBlockEntity entity = FallingBlockEntity.fall(level, p, fallState);
            // With dropItem false, the entity gives no item if it cannot be placed where it lands.
            entity.dropItem = false;
            entity.time = 1;
            entity.addTag(TAG_TIMBER);
            
            // The spawn point is shifted horizontally only; Y stays at the block's own level.
            entity.setPos(p.getX() + 0.5 + (pushX * pushMag), p.getY(), p.getZ() + 0.5 + (pushZ * pushMag));
            entity.setDeltaMovement(pushX * speedMag, 0, pushZ * speedMag);
            
            // Setting hurtMarked makes the server send the changed velocity to clients.
            entity.hurtMarked = true;
        }

        // A percentage: nextInt(100) yields 0 to 99, so 25 shatters about one leaf in four, 100 or
        // more shatters all of them, and 0 shatters none.
        int shatterChance = TimberConfig.CONFIG.leafShatterPercent.get();

        for (BlockPos lp : leaves) {
            BlockState st = level.getBlockState(lp);
            if (st.isAir()) continue;

            if (shatterChance > 0 && RANDOM.nextInt(100) < shatterChance) {
                // A shattered leaf is broken in place with drops, with the player passed as the
                // breaker.
                level.destroyBlock(lp, true, player);
                continue;
            }

            FallingBlockEntity entity = FallingBlockEntity.fall(level, lp, st);
            entity.dropItem = false;
            entity.time = 1;
            entity.addTag(TAG_TIMBER);
            entity.addTag(TAG_LEAF);
            
            // Leaves get a random forward speed of 0.08 to 0.20 and a random sideways jitter of
            // radius 0.04 at spawn, so they scatter instead of falling as one block.
            double pushMag = 0.08 + RANDOM.nextDouble() * 0.12;
            
            double randAngle = RANDOM.nextDouble() * Math.PI * 2;
            double lateralDist = 0.04;
            double latDX = Math.cos(randAngle) * lateralDist;
            double latDZ = Math.sin(randAngle) * lateralDist;
            
            int yDiff = lp.getY() - minY;
            // The spawn offset grows by 0.2 blocks per level above the lowest log and is capped at
            // 5, which is reached 25 levels up.
            double spawnPushMag = Math.min(5.0, yDiff * 0.2); 
            
            entity.setPos(lp.getX() + 0.5 + (pushX * spawnPushMag) + latDX, lp.getY(), lp.getZ() + 0.5 + (pushZ * spawnPushMag) + latDZ);
            entity.setDeltaMovement(pushX * pushMag, 0, pushZ * pushMag);
            
            entity.hurtMarked = true;
        }

        if (TimberConfig.CONFIG.damageAxe.get()) {
            ItemStack mainItem = player.getMainHandItem();
            if (!mainItem.isEmpty() && mainItem.isDamageableItem()) {
                // Damage equals the number of collected logs, start block included, capped at 25;
                // a 10-log tree costs 10 durability.
                int damageAmt = Math.min(logs.size(), 25);
                mainItem.hurtAndBreak(damageAmt, player, EquipmentSlot.MAINHAND);
            }
        }
    }

    /**
     * Drops the bamboo stalk above the broken block as falling blocks that drop as items.
     */
    private static void fellBamboo(ServerLevel level, BlockPos startPos) {
        // Starts one block above the broken block, so the broken block itself is not handled here.
        BlockPos.MutableBlockPos mutablePos = startPos.mutable().move(Direction.UP);
        
        // Walks up at most 64 blocks and stops at the first block that is neither bamboo nor a
        // bamboo sapling, so only the connected stalk falls.
        for (int i = 0; i < 64; i++) { // Upper bound on stalk height
            BlockState st = level.getBlockState(mutablePos);
            if (st.is(Blocks.BAMBOO) || st.is(Blocks.BAMBOO_SAPLING)) {
                FallingBlockEntity entity = FallingBlockEntity.fall(level, mutablePos.immutable(), st);
                // Unlike the logs, bamboo keeps dropItem true, so a piece that cannot be placed
                // drops as an item.
                entity.dropItem = true;
                entity.time = 1;
                entity.addTag(TAG_TIMBER);
                entity.setDeltaMovement(0, 0, 0);
            } else {
                break;
            }
            mutablePos.move(Direction.UP);
        }
    }
}

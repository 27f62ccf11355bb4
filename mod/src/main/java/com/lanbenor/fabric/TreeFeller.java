/*
 * Decides which blocks around a broken log form one tree and turns them into falling entities that
 * topple away from the player. The classifiers (isLog, isLeaves, the species and mushroom/nether
 * tests) combine tag checks, specific-block checks and substrings of the registry path, and
 * processTreeFelling relies on all of them. It gathers logs by a trunk search, then reaches
 * branches through leaves that touch those logs, then optionally marks nearby columns that hold
 * other trunks, then grows leaves out to a distance and count limit. Direction comes from the
 * player's yaw, and bamboo-type starts take a separate straight-up path.
 */
package com.lanbenor.fabric;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1540;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class TreeFeller {

    /**
     * Tag string added to every falling entity this class spawns, logs, leaves and bamboo alike.
     */
    public static final String TAG_TIMBER = "timber_physics_plus";
    /**
     * Added only to leaf entities, in addition to TAG_TIMBER, so leaf entities carry both strings.
     */
    public static final String TAG_LEAF = "timber_physics_leaf";
    /**
     * Shared generator used only for the per-leaf shatter roll.
     */
    private static final Random RANDOM = new Random();

    /**
     * Block tag with id c:logs, checked by isLog next to the built-in log tags.
     */
    private static final class_6862<class_2248> C_LOGS =
        class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("c", "logs"));
    /**
     * Block tag with id c:leaves, checked by isLeaves next to the built-in leaf tags.
     */
    private static final class_6862<class_2248> C_LEAVES =
        class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("c", "leaves"));

    /**
     * Returns false for null and for states where method_26215() is true, then tries three tags
     * and seven specific blocks before falling back to text. Any match short-circuits, so the
     * order only affects speed, not the answer.
     */
    public static boolean isLeaves(class_2680 state) {
        if (state == null || state.method_26215()) return false;
        if (state.method_26164(class_3481.field_15503)) return true;
        if (state.method_26164(C_LEAVES)) return true;
        if (state.method_26164(class_3481.field_21954)) return true;
        if (state.method_27852(class_2246.field_22122)) return true;
        if (state.method_27852(class_2246.field_10240)) return true;
        if (state.method_27852(class_2246.field_10580)) return true;
        if (state.method_27852(class_2246.field_37551)) return true;
        if (state.method_27852(class_2246.field_42731)) return true;
        if (state.method_27852(class_2246.field_28673)) return true;
        if (state.method_27852(class_2246.field_28674)) return true;
        // Fallback on the lowercased registry path: any of these substrings counts, so a path such
        // as azalea_leaves or one merely containing leaf is accepted.
        String path = class_7923.field_41175.method_10221(state.method_26204()).method_12832().toLowerCase(Locale.ROOT);
        return path.contains("leaves") || path.contains("foliage") || path.contains("fronds")
                || path.contains("leaf") || path.contains("wart_block")
                || path.contains("shroomlight") || path.contains("mushroom_block")
                || path.contains("fungus_cap");
    }

    /**
     * Mirrors isLeaves but for trunk blocks; the result feeds every log search in
     * processTreeFelling and the ground test in isLyingOnGround.
     */
    public static boolean isLog(class_2680 state) {
        if (state == null || state.method_26215()) return false;
        // Leaves win over logs, so a block that matches both a leaf rule and a log rule is never
        // treated as a log.
        if (isLeaves(state)) return false;
        if (state.method_26164(class_3481.field_15475)) return true;
        if (state.method_26164(C_LOGS)) return true;
        if (state.method_26164(class_3481.field_39030)) return true;
        if (state.method_27852(class_2246.field_22118)) return true;
        if (state.method_27852(class_2246.field_22111)) return true;
        if (state.method_27852(class_2246.field_22119)) return true;
        if (state.method_27852(class_2246.field_22112)) return true;
        if (state.method_27852(class_2246.field_22505)) return true;
        if (state.method_27852(class_2246.field_22503)) return true;
        if (state.method_27852(class_2246.field_37546)) return true;
        if (state.method_27852(class_2246.field_37547)) return true;
        if (state.method_27852(class_2246.field_10211)) return true;
        if (state.method_27852(class_2246.field_41072)) return true;
        if (state.method_27852(class_2246.field_41073)) return true;
        if (state.method_27852(class_2246.field_10556)) return true;
        // Name fallback, reached only when no tag or listed block matched.
        String path = class_7923.field_41175.method_10221(state.method_26204()).method_12832().toLowerCase(Locale.ROOT);
        // The building-block suffixes are rejected before any log suffix is tested, so a path like
        // petrified_wood_stairs is refused even though it contains _wood_.
        if (path.endsWith("_door") || path.endsWith("_trapdoor") || path.endsWith("_fence")
                || path.endsWith("_gate") || path.endsWith("_stairs") || path.endsWith("_slab")
                || path.endsWith("_planks") || path.endsWith("_button") || path.endsWith("_pressure_plate")
                || path.endsWith("_sign") || path.endsWith("_hanging_sign")) {
            return false;
        }
        // Accepts log-like words as a suffix, as an infix between underscores, or as the whole
        // path; stripped_birch_log passes through the _log suffix.
        return path.endsWith("_log") || path.endsWith("_stem") || path.endsWith("_wood")
                || path.endsWith("_hyphae") || path.endsWith("_stalk")
                || path.contains("_log_") || path.contains("_stem_") || path.contains("_wood_")
                || path.equals("log") || path.equals("stem") || path.equals("wood")
                || path.equals("hyphae") || path.equals("stalk");
    }

    /**
     * Unlike isLeaves and isLog, the text fallback here reads the block object's toString() rather
     * than the registry path, and the result only decides whether the enableMushrooms setting
     * applies and whether the leaf check is skipped.
     */
    public static boolean isMushroomBlock(class_2680 state) {
        if (state == null || state.method_26215()) return false;
        if (state.method_27852(class_2246.field_10556)) return true;
        if (state.method_27852(class_2246.field_10240)) return true;
        if (state.method_27852(class_2246.field_10580)) return true;
        String id = state.method_26204().toString().toLowerCase(Locale.ROOT);
        return id.contains("mushroom_stem") || id.contains("mushroom_block") || id.contains("huge_mushroom");
    }

    /**
     * Six listed blocks, then substrings of the block's toString() text; a true result makes the
     * start subject to enableNetherTrees and exempts it from the natural-leaf check.
     */
    public static boolean isNetherStemOrHyphae(class_2680 state) {
        if (state == null || state.method_26215()) return false;
        if (state.method_27852(class_2246.field_22118)) return true;
        if (state.method_27852(class_2246.field_22111)) return true;
        if (state.method_27852(class_2246.field_22505)) return true;
        if (state.method_27852(class_2246.field_22503)) return true;
        if (state.method_27852(class_2246.field_22119)) return true;
        if (state.method_27852(class_2246.field_22112)) return true;
        String id = state.method_26204().toString().toLowerCase(Locale.ROOT);
        return id.contains("crimson_stem") || id.contains("warped_stem")
            || id.contains("crimson_hyphae") || id.contains("warped_hyphae");
    }

    /**
     * Builds a comparable species key by deleting trunk words from the path and keeping the
     * namespace part. Each replace removes every occurrence, not just a suffix.
     */
    public static String getTreeSpecies(class_2680 state) {
        if (state == null || state.method_26215()) return "";
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        // Worked example: path stripped_oak_log loses stripped_ to give oak_log, then _log to give
        // oak, so the key ends with :oak, the same key oak_wood produces.
        String path = id.method_12832()
            .replace("stripped_", "").replace("_wood", "").replace("_log", "")
            .replace("_stem", "").replace("_hyphae", "").replace("_roots", "");
        return id.method_12836() + ":" + path;
    }

    /**
     * Leaf counterpart of getTreeSpecies, used only to compare a leaf against the reference leaf
     * chosen in processTreeFelling.
     */
    public static String getLeafSpecies(class_2680 state) {
        if (state == null || state.method_26215()) return "";
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        // flowering_azalea_leaves becomes azalea, and a path ending in _wart_block keeps its
        // prefix plus _wart, so plain and flowering variants share one key.
        String path = id.method_12832()
            .replace("flowering_", "").replace("_leaves", "").replace("_leaf", "")
            .replace("_wart_block", "_wart").replace("_mushroom_block", "_mushroom");
        return id.method_12836() + ":" + path;
    }

    /**
     * The same block always matches, even when method_26215() is true for both states; otherwise
     * the keys from getTreeSpecies must be equal and non-empty.
     */
    public static boolean isSameSpecies(class_2680 a, class_2680 b) {
        if (a == null || b == null) return false;
        if (a.method_26204() == b.method_26204()) return true;
        String speciesA = getTreeSpecies(a);
        String speciesB = getTreeSpecies(b);
        // Requiring a non-empty key keeps two states for which getTreeSpecies returns "" from
        // counting as one species.
        return !speciesA.isEmpty() && speciesA.equals(speciesB);
    }

    /**
     * Same rule as isSameSpecies but keyed through getLeafSpecies.
     */
    public static boolean isSameLeafSpecies(class_2680 a, class_2680 b) {
        if (a == null || b == null) return false;
        if (a.method_26204() == b.method_26204()) return true;
        String speciesA = getLeafSpecies(a);
        String speciesB = getLeafSpecies(b);
        return !speciesA.isEmpty() && speciesA.equals(speciesB);
    }

    /**
     * Looks only at the block directly below pos. Support by a log or leaves is not ground, so
     * logs stacked in a living tree pass; only support that is neither and satisfies
     * method_51367() returns true.
     */
    public static boolean isLyingOnGround(class_1937 world, class_2338 pos) {
        class_2680 below = world.method_8320(pos.method_10074());
        if (below.method_26215()) return false;
        if (isLog(below) || isLeaves(below)) return false;
        return below.method_51367();
    }

    /**
     * A non-empty stack counts if it carries the item tag, or if its item's toString() text
     * contains axe but not pickaxe, or hatchet, saw or cleaver.
     */
    public static boolean isAxe(class_1799 stack) {
        if (stack.method_7960()) return false;
        if (stack.method_31573(class_3489.field_42612)) return true;
        String path = stack.method_7909().toString().toLowerCase(Locale.ROOT);
        return (path.contains("axe") && !path.contains("pickaxe")) || path.contains("hatchet") || path.contains("saw") || path.contains("cleaver");
    }

    // ---- Voronoi helpers ----

    private static long packXZ(int x, int z) {
        // Puts x in the high 32 bits and z in the low 32. The mask stops a negative z from
        // sign-extending over x: packXZ(1, -2) gives 0x00000001FFFFFFFE, which unpacks back to 1
        // and -2.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /**
     * Arithmetic shift restores x with its sign.
     */
    private static int unpackX(long packed) {
        return (int) (packed >> 32);
    }

    /**
     * Casting keeps only the low 32 bits, which is z with its sign.
     */
    private static int unpackZ(long packed) {
        return (int) packed;
    }

    /**
     * Decides whether column (x, z) belongs to the felled tree by comparing squared horizontal
     * distance to the nearest of our log columns against the nearest other-trunk column; Y is
     * ignored. With no other trunks every column is ours.
     */
    private static boolean isCloserToOurTree(int x, int z, Set<Long> ourColumns, Set<Long> otherColumns) {
        if (otherColumns == null || otherColumns.isEmpty()) return true;

        // Distances are squared and held in long, so differences near the int range cannot
        // overflow when squared.
        long minDistToOurs = Long.MAX_VALUE;
        for (long raw : ourColumns) {
            int trunkX = unpackX(raw);
            int trunkZ = unpackZ(raw);
            // A distance of zero cannot be beaten, so the scan stops early.
            long dist = (long) (x - trunkX) * (x - trunkX) + (long) (z - trunkZ) * (z - trunkZ);
            if (dist < minDistToOurs) {
                minDistToOurs = dist;
                if (dist == 0L) break;
            }
        }

        // Second pass: as soon as any other trunk is strictly closer than our best, the answer is
        // false. Example: leaf at (5,0), our nearest log column at (3,0) gives 4, another trunk at
        // (6,0) gives 1, so false.
        long minDistToOther = Long.MAX_VALUE;
        for (long raw : otherColumns) {
            int trunkX = unpackX(raw);
            int trunkZ = unpackZ(raw);
            long dist = (long) (x - trunkX) * (x - trunkX) + (long) (z - trunkZ) * (z - trunkZ);
            if (dist < minDistToOther) {
                minDistToOther = dist;
                if (dist < minDistToOurs) {
                    return false;
                }
            }
        }

        // Ties go to our tree.
        return minDistToOurs <= minDistToOther;
    }

    /**
     * Runs the whole felling for one broken start position. Trunk, branch and leaf searches fill
     * logs and finalLeaves in order; each later stage reads the sets and the bounding box built
     * earlier. The method returns early, with no entities spawned, when a setting disables the
     * block type, when fewer than two logs are found, or when the natural-leaf check fails.
     */
    public static void processTreeFelling(class_3218 world, class_2338 startPos, class_3222 player) {
        class_2680 startState = world.method_8320(startPos);

        // Bamboo-type starts always return here, so they never reach the tree logic even when
        // enableBamboo is off.
        if (startState.method_27852(class_2246.field_10211) || startState.method_27852(class_2246.field_10108)) {
            if (TimberFabricConfig.INSTANCE.enableBamboo)
                fellBamboo(world, startPos);
            return;
        }

        class_2960 startId = class_7923.field_41175.method_10221(startState.method_26204());
        // Any namespace other than minecraft counts as modded, and the three gates are
        // independent, so a modded mushroom needs both enableModdedTrees and enableMushrooms.
        boolean isModded = !startId.method_12836().equals("minecraft");
        boolean isMushroom = isMushroomBlock(startState);
        boolean isNether = isNetherStemOrHyphae(startState);

        if (isModded && !TimberFabricConfig.INSTANCE.enableModdedTrees) return;
        if (isMushroom && !TimberFabricConfig.INSTANCE.enableMushrooms) return;
        if (isNether && !TimberFabricConfig.INSTANCE.enableNetherTrees) return;

        // Most settings are copied into locals here; requireNaturalLeaves, leafShatterPercent and
        // damageAxe are read from the config later at the point of use.
        int currentMaxLogs = TimberFabricConfig.INSTANCE.maxLogs;
        int currentMaxLeaves = TimberFabricConfig.INSTANCE.maxLeaves;
        int currentLeafSearchRadius = TimberFabricConfig.INSTANCE.leafSearchRadius;
        boolean currentIgnoreFallen = TimberFabricConfig.INSTANCE.ignoreFallenLogs;
        boolean currentMixedTrunks = TimberFabricConfig.INSTANCE.allowMixedTrunks;
        boolean currentCrossTree = TimberFabricConfig.INSTANCE.allowCrossTreeBranches;
        boolean currentMixedLeaves = TimberFabricConfig.INSTANCE.allowMixedLeaves;
        boolean currentVoronoi = TimberFabricConfig.INSTANCE.enableVoronoiPartition;
        int currentVoronoiRadius = TimberFabricConfig.INSTANCE.voronoiSearchRadius;

        // Insertion order is kept, so the later spawn loop walks trunk logs first, then branches,
        // in the order they were found.
        Set<class_2338> logs = new LinkedHashSet<>();
        Queue<class_2338> trunkQueue = new ArrayDeque<>();
        logs.add(startPos);
        trunkQueue.add(startPos);

        // The bounding box grows with every accepted log: minY later sets the base for fall
        // heights and the X/Z bounds set the partition scan area.
        int minX = startPos.method_10263(), maxX = startPos.method_10263();
        int minZ = startPos.method_10260(), maxZ = startPos.method_10260();
        int minY = startPos.method_10264(), maxY = startPos.method_10264();

        // Trunk BFS (3x3x3)
        while (!trunkQueue.isEmpty() && logs.size() < currentMaxLogs) {
            // The size limit is tested once per dequeued log, so a single step can still add up to
            // 26 neighbours past currentMaxLogs.
            class_2338 curr = trunkQueue.poll();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        class_2338 next = curr.method_10069(x, y, z);
                        // Nothing more than one level below the start is accepted; starting at
                        // y=70, y=69 may join but y=68 may not, which keeps the search out of the
                        // ground.
                        if (next.method_10264() < startPos.method_10264() - 1) continue;
                        if (logs.contains(next)) continue;
                        // Checked before the state is read, so a log resting on non-tree support
                        // is skipped when ignoreFallenLogs is on.
                        if (currentIgnoreFallen && isLyingOnGround(world, next)) continue;
                        class_2680 nextState = world.method_8320(next);
                        if (isLog(nextState)) {
                            // Trunk growth uses allowMixedTrunks; the branch stages below use
                            // allowCrossTreeBranches instead.
                            if (currentMixedTrunks || isSameSpecies(startState, nextState)) {
                                logs.add(next);
                                trunkQueue.add(next);
                                minX = Math.min(minX, next.method_10263()); maxX = Math.max(maxX, next.method_10263());
                                minZ = Math.min(minZ, next.method_10260()); maxZ = Math.max(maxZ, next.method_10260());
                                minY = Math.min(minY, next.method_10264()); maxY = Math.max(maxY, next.method_10264());
                            }
                        }
                    }
                }
            }
        }

        // Branch discovery
        Set<class_2338> foundLeaves = new HashSet<>();
        // Collects every leaf in the 26-block neighbourhood of each trunk log; these leaves only
        // serve as bridges to branch logs and are not the leaves that fall.
        for (class_2338 log : logs) {
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        class_2338 next = log.method_10069(x, y, z);
                        if (isLeaves(world.method_8320(next))) {
                            foundLeaves.add(next);
                        }
                    }
                }
            }
        }
        // Logs touching those bridge leaves join directly, with no size check in this loop, and
        // seed the branch search.
        Queue<class_2338> branchQueue = new ArrayDeque<>();
        for (class_2338 leaf : foundLeaves) {
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        class_2338 next = leaf.method_10069(x, y, z);
                        if (next.method_10264() < startPos.method_10264() - 1) continue;
                        if (currentIgnoreFallen && isLyingOnGround(world, next)) continue;
                        class_2680 nextState = world.method_8320(next);
                        if (!logs.contains(next) && isLog(nextState)) {
                            if (currentCrossTree || isSameSpecies(startState, nextState)) {
                                logs.add(next);
                                branchQueue.add(next);
                                minX = Math.min(minX, next.method_10263()); maxX = Math.max(maxX, next.method_10263());
                                minZ = Math.min(minZ, next.method_10260()); maxZ = Math.max(maxZ, next.method_10260());
                                minY = Math.min(minY, next.method_10264()); maxY = Math.max(maxY, next.method_10264());
                            }
                        }
                    }
                }
            }
        }

        // Branch BFS
        while (!branchQueue.isEmpty() && logs.size() < currentMaxLogs) {
            // Same 26-neighbour growth as the trunk search, but starting only from logs reached
            // through leaves and using the cross-tree species rule.
            class_2338 curr = branchQueue.poll();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        class_2338 next = curr.method_10069(x, y, z);
                        if (next.method_10264() < startPos.method_10264() - 1) continue;
                        if (currentIgnoreFallen && isLyingOnGround(world, next)) continue;
                        class_2680 nextState = world.method_8320(next);
                        if (!logs.contains(next) && isLog(nextState)) {
                            if (currentCrossTree || isSameSpecies(startState, nextState)) {
                                logs.add(next);
                                branchQueue.add(next);
                                minX = Math.min(minX, next.method_10263()); maxX = Math.max(maxX, next.method_10263());
                                minZ = Math.min(minZ, next.method_10260()); maxZ = Math.max(maxZ, next.method_10260());
                                minY = Math.min(minY, next.method_10264()); maxY = Math.max(maxY, next.method_10264());
                            }
                        }
                    }
                }
            }
        }

        // A lone log, or only the start block, is not felled.
        if (logs.size() <= 1) return;

        // Build Voronoi trunk column sets
        Set<Long> ourColumns = new HashSet<>();
        // Every collected log, branches included, marks its column as ours for the partition.
        for (class_2338 log : logs) {
            ourColumns.add(packXZ(log.method_10263(), log.method_10260()));
        }
        // Stays empty when the partition is off, which makes isCloserToOurTree accept every
        // column.
        Set<Long> otherColumns = new HashSet<>();

        // Scans columns in the log bounding box widened by voronoiSearchRadius and records columns
        // holding logs that are not ours.
        if (currentVoronoi) {
            int scanMinX = minX - currentVoronoiRadius;
            int scanMaxX = maxX + currentVoronoiRadius;
            int scanMinZ = minZ - currentVoronoiRadius;
            int scanMaxZ = maxZ + currentVoronoiRadius;
            // Only a thin band near the base is probed, from minY-2 to minY+4 (seven levels),
            // clamped by world.method_31607() and world.method_31600(), so another tree counts
            // only if its log sits near our base height.
            int probeMinY = Math.max(world.method_31607(), minY - 2);
            int probeMaxY = Math.min(world.method_31600(), minY + 4);
            class_2338.class_2339 probe = new class_2338.class_2339();

            for (int x = scanMinX; x <= scanMaxX; x++) {
                for (int z = scanMinZ; z <= scanMaxZ; z++) {
                    long col = packXZ(x, z);
                    if (ourColumns.contains(col)) continue;
                    for (int y = probeMinY; y <= probeMaxY; y++) {
                        probe.method_10103(x, y, z);
                        class_2680 pState = world.method_8320(probe);
                        if (isLog(pState)) {
                            if (currentMixedTrunks || isSameSpecies(startState, pState)) {
                                // A compatible log not in our set, or any log of another species,
                                // marks the column and stops that column's scan.
                                if (!logs.contains(probe)) { otherColumns.add(col); break; }
                            } else { otherColumns.add(col); break; }
                        }
                    }
                }
            }
        }

        // Leaf discovery (3x3x3 with distance)
        Set<class_2338> finalLeaves = new LinkedHashSet<>();
        Queue<class_2338> leafQueue = new ArrayDeque<>();
        Map<class_2338, Integer> leafDistances = new HashMap<>();
        // Reference leaf for the species filter; if no log has a leaf on any face it stays null
        // and the filter is skipped.
        class_2680 primaryLeafState = null;
        // Reference leaf: the first non-persistent leaf next to a log, else the first leaf found
        scan_leaves:
        for (class_2338 log : logs) {
            // Only the six face neighbours are checked here, not the full 3x3x3 block.
            for (class_2350 dir : class_2350.values()) {
                class_2680 s = world.method_8320(log.method_10093(dir));
                if (isLeaves(s)) {
                    if (!s.method_28498(class_2397.field_11200) || s.method_11654(class_2397.field_11200)) {
                        if (primaryLeafState == null) primaryLeafState = s;
                    } else { primaryLeafState = s; break scan_leaves; }
                }
            }
        }

        // Incremented exactly where finalLeaves grows, so it tracks the same count.
        int leafCount = 0;
        // Starts at the start height, so the later check needs a leaf strictly above the start.
        int actualMaxLeafY = startPos.method_10264();

        for (class_2338 log : logs) {
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        class_2338 next = log.method_10069(x, y, z);
                        // Skipping logs and already-taken leaves keeps each position at its first,
                        // smallest distance.
                        if (logs.contains(next) || finalLeaves.contains(next)) continue;
                        // The cap uses continue, so the loops run on but add nothing once full.
                        if (finalLeaves.size() >= currentMaxLeaves) continue;

                        class_2680 nextState = world.method_8320(next);
                        if (isLeaves(nextState)) {
                            // Leaves whose field_11200 value is true are never collected, in the
                            // seed step or the spread below.
                            if (nextState.method_28498(class_2397.field_11200) && nextState.method_11654(class_2397.field_11200)) continue;
                            if (!currentMixedLeaves && primaryLeafState != null && !isSameLeafSpecies(primaryLeafState, nextState)) continue;
                            // Partition is per column: a leaf is kept only if its X/Z is at least
                            // as close to our logs as to any other trunk.
                            if (currentVoronoi && !isCloserToOurTree(next.method_10263(), next.method_10260(), ourColumns, otherColumns)) continue;

                            finalLeaves.add(next);
                            leafQueue.add(next);
                            // Seed leaves touch a log, so they start at distance 1.
                            leafDistances.put(next, 1);
                            actualMaxLeafY = Math.max(actualMaxLeafY, next.method_10264());
                            leafCount++;
                        }
                    }
                }
            }
        }

        while (!leafQueue.isEmpty() && finalLeaves.size() < currentMaxLeaves) {
            class_2338 curr = leafQueue.poll();
            // Every queued leaf has a stored distance; the default is only a guard.
            int dist = leafDistances.getOrDefault(curr, 1);
            // Leaves at the radius are kept but not expanded: with a radius of 4, seeds at 1 reach
            // 2, 3 and 4, and leaves at 4 stop there.
            if (dist >= currentLeafSearchRadius) continue;

            // Spread uses face neighbours only, unlike the 26-neighbour seeding.
            for (class_2350 dir : class_2350.values()) {
                class_2338 next = curr.method_10093(dir);
                if (logs.contains(next) || finalLeaves.contains(next)) continue;
                if (finalLeaves.size() >= currentMaxLeaves) continue;

                class_2680 nextState = world.method_8320(next);
                if (isLeaves(nextState)) {
                    if (nextState.method_28498(class_2397.field_11200) && nextState.method_11654(class_2397.field_11200)) continue;
                    if (!currentMixedLeaves && primaryLeafState != null && !isSameLeafSpecies(primaryLeafState, nextState)) continue;
                    if (currentVoronoi && !isCloserToOurTree(next.method_10263(), next.method_10260(), ourColumns, otherColumns)) continue;

                    finalLeaves.add(next);
                    leafQueue.add(next);
                    leafDistances.put(next, dist + 1);
                    actualMaxLeafY = Math.max(actualMaxLeafY, next.method_10264());
                    leafCount++;
                }
            }
        }

        // Nether stems and mushrooms skip this check.
        boolean skipLeafCheck = (isNether || isMushroom); 
        if (!skipLeafCheck && TimberFabricConfig.INSTANCE.requireNaturalLeaves) {
            // Needs at least two collected leaves and one above the start; starting at y=64, the
            // highest leaf must be at y=65 or higher.
            if (finalLeaves.size() < 2 || leafCount < 2 || actualMaxLeafY < startPos.method_10264() + 1) return;
        }

        // Normalize yaw into (-180, 180] before picking the fall direction.
        float yaw = player.method_36454();
        while (yaw <= -180) yaw += 360;
        while (yaw > 180) yaw -= 360;

        // After normalisation, yaw from -45 to 45 gives +Z, above 45 up to 135 gives -X, beyond
        // 135 either way gives -Z, and the rest gives +X. For example 270 becomes -90 and picks
        // +X; the axis matches the chosen direction.
        class_2350.class_2351 axis = class_2350.class_2351.field_11048;
        int fallX = 0, fallZ = 0;
        if (yaw >= -45 && yaw <= 45) { fallZ = 1; axis = class_2350.class_2351.field_11051; }
        else if (yaw > 45 && yaw <= 135) { fallX = -1; axis = class_2350.class_2351.field_11048; }
        else if (yaw > 135 || yaw < -135) { fallZ = -1; axis = class_2350.class_2351.field_11051; }
        else { fallX = 1; axis = class_2350.class_2351.field_11048; }

        world.method_8396(null, startPos, class_3417.field_15215, class_3419.field_15245, 1.5F, 0.7F);

        // Logs are re-read from the world, and positions that now satisfy method_26215() are
        // skipped.
        for (class_2338 lPos : logs) {
            // The start position never becomes a falling entity here.
            if (lPos.equals(startPos)) continue;
            class_2680 state = world.method_8320(lPos);
            if (state.method_26215()) continue;
            // States that have field_11459 get the axis picked above, so falling logs line up with
            // the fall direction.
            if (state.method_28498(class_2465.field_11459)) state = state.method_11657(class_2465.field_11459, axis);

            // Height is measured from the lowest collected log, not from the start.
            int heightFromBase = lPos.method_10264() - minY;
            double spreadMult;
            double speedMult;
            // Higher blocks are shifted further and moved faster. From height 7 both grow
            // linearly: height 10 gives spread 2.75+3*0.25=3.5 and speed 0.36+3*0.02=0.42; both
            // reach their caps (7.25 and 0.72) at height 25.
            if (heightFromBase <= 1) { spreadMult = 0.0D; speedMult = 0.1D; }
            else if (heightFromBase == 2) { spreadMult = 0.50D; speedMult = 0.20D; }
            else if (heightFromBase == 3) { spreadMult = 1.00D; speedMult = 0.25D; }
            else if (heightFromBase == 4) { spreadMult = 1.50D; speedMult = 0.30D; }
            else if (heightFromBase == 5) { spreadMult = 2.00D; speedMult = 0.32D; }
            else if (heightFromBase == 6) { spreadMult = 2.50D; speedMult = 0.34D; }
            else { spreadMult = Math.min(7.25D, 2.75D + (heightFromBase - 7) * 0.25D); speedMult = Math.min(0.72D, 0.36D + (heightFromBase - 7) * 0.02D); }

            class_1540 fb = class_1540.method_40005(world, lPos, state);
            fb.field_7193 = false;
            fb.field_7192 = 1;
            fb.method_5780(TAG_TIMBER);
            // The entity is centred on the block, then shifted sideways by spread along the fall
            // direction only; Y stays at the block's level.
            fb.method_5814(lPos.method_10263() + 0.5D + fallX * spreadMult, lPos.method_10264(), lPos.method_10260() + 0.5D + fallZ * spreadMult);
            // Velocity is horizontal only, along the same direction as the shift.
            fb.method_18800(fallX * speedMult, 0, fallZ * speedMult);
            fb.field_6037 = true;
        }

        // Percent of leaves broken in place instead of falling: 0 never, 100 or more always
        // without a roll, 30 about three in ten.
        int shatterChance = TimberFabricConfig.INSTANCE.leafShatterPercent;
        for (class_2338 lPos : finalLeaves) {
            class_2680 state = world.method_8320(lPos);
            if (state.method_26215()) continue;

            // Leaves use the same height table as logs, measured from the same minY.
            int leafHeightFromBase = lPos.method_10264() - minY;
            double leafSpread;
            double leafSpeed;
            if (leafHeightFromBase <= 1) { leafSpread = 0.0D; leafSpeed = 0.1D; }
            else if (leafHeightFromBase == 2) { leafSpread = 0.50D; leafSpeed = 0.20D; }
            else if (leafHeightFromBase == 3) { leafSpread = 1.00D; leafSpeed = 0.25D; }
            else if (leafHeightFromBase == 4) { leafSpread = 1.50D; leafSpeed = 0.30D; }
            else if (leafHeightFromBase == 5) { leafSpread = 2.00D; leafSpeed = 0.32D; }
            else if (leafHeightFromBase == 6) { leafSpread = 2.50D; leafSpeed = 0.34D; }
            else { leafSpread = Math.min(7.25D, 2.75D + (leafHeightFromBase - 7) * 0.25D); leafSpeed = Math.min(0.72D, 0.36D + (leafHeightFromBase - 7) * 0.02D); }

            // Shattered leaves are handed to world.method_8651 with the player and get no entity.
            if (shatterChance > 0 && (shatterChance >= 100 || RANDOM.nextInt(100) < shatterChance)) {
                world.method_8651(lPos, true, player);
                continue;
            }

            // The entity's state gets field_11200 set to false, whatever the world block held.
            if (state.method_28498(class_2397.field_11200)) state = state.method_11657(class_2397.field_11200, false);

            class_1540 fb = class_1540.method_40005(world, lPos, state);
            fb.field_7193 = false;
            fb.field_7192 = 1;
            fb.method_5780(TAG_TIMBER);
            // Leaf entities carry both tags.
            fb.method_5780(TAG_LEAF);
            fb.method_5814(lPos.method_10263() + 0.5D + fallX * leafSpread, lPos.method_10264(), lPos.method_10260() + 0.5D + fallZ * leafSpread);
            fb.method_18800(fallX * leafSpeed, 0, fallZ * leafSpeed);
            fb.field_6037 = true;
        }

        // Damage is applied to whatever method_6047() returns, only if it is non-empty and
        // method_7963() is true.
        if (TimberFabricConfig.INSTANCE.damageAxe) {
            class_1799 axe = player.method_6047();
            if (!axe.method_7960() && axe.method_7963()) {
                // One point per collected log, start included, capped at 25: 40 logs cost 25.
                int damage = Math.min(logs.size(), 25);
                axe.method_7970(damage, player, class_1304.field_6173);
            }
        }
    }

    /**
     * Spawns one falling entity per bamboo-type block stacked directly above the base, stopping at
     * the first other block.
     */
    private static void fellBamboo(class_3218 world, class_2338 basePos) {
        // Starts one block up, so the broken base itself is never turned into an entity.
        class_2338.class_2339 curPos = basePos.method_25503().method_10098(class_2350.field_11036);
        // At most 64 blocks above the base are processed.
        for (int i = 0; i < 64; i++) {
            class_2680 s = world.method_8320(curPos);
            if (s.method_27852(class_2246.field_10211) || s.method_27852(class_2246.field_10108)) {
                // method_10062() is passed rather than the moving cursor, since the cursor is
                // moved up afterwards.
                class_1540 fb = class_1540.method_40005(world, curPos.method_10062(), s);
                // Unlike the tree path, field_7193 is set to true here, and no sideways offset or
                // velocity is applied.
                fb.field_7193 = true;
                fb.field_7192 = 1;
                fb.method_5780(TAG_TIMBER);
                fb.method_18800(0, 0, 0);
                curPos.method_10098(class_2350.field_11036);
            } else break;
        }
    }
}

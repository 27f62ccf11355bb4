/*
 * Tracks which block positions players placed, keeping one synchronized set of packed positions
 * per dimension in static maps that every caller shares. add and remove mark the dimension dirty,
 * and isPlayerPlaced answers lookups. save writes a dirty set to disk and clears the flag. load
 * replaces the in-memory set from that file, or drops it when there is no file. Queries are only
 * correct after load has run for the dimension.
 */
package com.lanbenor.custom;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Remembers, per dimension, the positions of blocks placed by players. Each position is packed
 * with BlockPos.asLong, and each dimension is saved to its own binary file in the world's folder.
 */
public class PlacedBlockTracker {
    // Store hashed long positions as a compact Set for each dimension
    private static final Map<String, Set<Long>> PLACED_BLOCKS = new ConcurrentHashMap<>();
    // Dirty flag per dimension so unchanged sets are not written again
    private static final Map<String, Boolean> DIRTY = new ConcurrentHashMap<>();

    /**
     * The string form of the dimension key is the map key, and after sanitising it also becomes
     * the file name.
     */
    private static String getDimKey(Level level) {
        return level.dimension().toString();
    }

    public static void add(Level level, BlockPos pos) {
        String dim = getDimKey(level);
        // computeIfAbsent on the concurrent map creates the set at most once per dimension.
        // Re-adding a position already present still marks the dimension dirty.
        PLACED_BLOCKS.computeIfAbsent(dim, k -> Collections.synchronizedSet(new HashSet<>())).add(pos.asLong());
        DIRTY.put(dim, true);
    }

    public static void remove(Level level, BlockPos pos) {
        String dim = getDimKey(level);
        Set<Long> set = PLACED_BLOCKS.get(dim);
        // The dimension is marked dirty only when a position was really removed. A missing set or
        // position leaves the flag as it was.
        if (set != null && set.remove(pos.asLong())) {
            DIRTY.put(dim, true);
        }
    }

    public static boolean isPlayerPlaced(Level level, BlockPos pos) {
        String dim = getDimKey(level);
        Set<Long> set = PLACED_BLOCKS.get(dim);
        return set != null && set.contains(pos.asLong());
    }

    public static void save(ServerLevel level) {
        String dim = getDimKey(level);
        // A dimension never touched counts as clean, so nothing is written for it.
        if (!DIRTY.getOrDefault(dim, false)) return;

        Set<Long> set = PLACED_BLOCKS.get(dim);
        if (set == null) return;

        try {
            Path dir = level.getServer().getWorldPath(LevelResource.ROOT).resolve("timber_physics_data");
            Files.createDirectories(dir);
            // Each character other than a letter, digit, underscore or hyphen becomes an
            // underscore, so a key "a:b/c" gives "a_b_c_placed.bin".
            Path file = dir.resolve(dim.replaceAll("[^a-zA-Z0-9_-]", "_") + "_placed.bin");
            
            try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                Long[] arr;
                // The copy is taken under the set's own lock, so the count written matches the
                // number of longs that follow even while other threads change the set.
                synchronized (set) {
                    arr = set.toArray(new Long[0]);
                }
                // Layout is a 4-byte count followed by 8 bytes per position, which is what load
                // reads back.
                dos.writeInt(arr.length);
                for (long val : arr) {
                    dos.writeLong(val);
                }
            }
            // The flag is cleared only after the stream closed without error. A failed write
            // leaves the dimension dirty, so the next save tries again.
            DIRTY.put(dim, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(ServerLevel level) {
        String dim = getDimKey(level);
        try {
            Path file = level.getServer().getWorldPath(LevelResource.ROOT).resolve("timber_physics_data").resolve(dim.replaceAll("[^a-zA-Z0-9_-]", "_") + "_placed.bin");
            // With no file, this world has no placed blocks yet, so a set left by another world is dropped.
            if (Files.exists(file)) {
                try (DataInputStream dis = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
                    int size = dis.readInt();
                    // The stored count sizes the new set. The set replaces any existing one rather
                    // than merging with it.
                    Set<Long> set = Collections.synchronizedSet(new HashSet<>(size));
                    for (int i = 0; i < size; i++) {
                        set.add(dis.readLong());
                    }
                    PLACED_BLOCKS.put(dim, set);
                    DIRTY.put(dim, false);
                }
            } else {
                PLACED_BLOCKS.remove(dim);
                DIRTY.remove(dim);
            }
        } catch (Exception e) {
            // A read error before the put keeps whatever set the dimension already had.
            e.printStackTrace();
        }
    }
}

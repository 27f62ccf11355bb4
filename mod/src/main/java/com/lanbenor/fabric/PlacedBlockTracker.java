/*
 * Keeps, per dimension key, a set of long position values that add marks, remove clears and
 * isPlayerPlaced queries. Per-key dirty flags record unsaved changes. save writes a key's set to a
 * binary file only when it is flagged, and load replaces the in-memory set from that file. Load
 * should run before any add for a key, since it replaces whatever set was there.
 */
package com.lanbenor.fabric;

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

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5218;

public class PlacedBlockTracker {
    /**
     * The key is the toString of method_27983 on the world, and the values are the longs from
     * method_10063 for each position.
     */
    private static final Map<String, Set<Long>> PLACED_BLOCKS = new ConcurrentHashMap<>();
    /**
     * A missing key counts as clean. It is set true on any change and false after a successful
     * save or load.
     */
    private static final Map<String, Boolean> DIRTY = new ConcurrentHashMap<>();

    private static String getDimKey(class_1937 world) {
        return world.method_27983().toString();
    }

    public static void add(class_1937 world, class_2338 pos) {
        String dim = getDimKey(world);
        // computeIfAbsent creates the set atomically, so two concurrent first adds for a dimension
        // share one set.
        PLACED_BLOCKS.computeIfAbsent(dim, k -> Collections.synchronizedSet(new HashSet<>())).add(pos.method_10063());
        DIRTY.put(dim, true);
    }

    public static void remove(class_1937 world, class_2338 pos) {
        String dim = getDimKey(world);
        Set<Long> set = PLACED_BLOCKS.get(dim);
        // Dirty is set only when something was actually removed, so removing an unknown position
        // triggers no write.
        if (set != null && set.remove(pos.method_10063())) {
            DIRTY.put(dim, true);
        }
    }

    public static boolean isPlayerPlaced(class_1937 world, class_2338 pos) {
        String dim = getDimKey(world);
        Set<Long> set = PLACED_BLOCKS.get(dim);
        return set != null && set.contains(pos.method_10063());
    }

    public static void save(class_3218 world) {
        String dim = getDimKey(world);
        if (!DIRTY.getOrDefault(dim, false)) return;
        Set<Long> set = PLACED_BLOCKS.get(dim);
        if (set == null) return;

        try {
            Path dir = world.method_8503().method_27050(class_5218.field_24188).resolve("timber_physics_data");
            Files.createDirectories(dir);
            // Characters other than letters, digits, underscore and hyphen become underscores, so
            // a key "a:b/c" yields "a_b_c_placed.bin".
            Path file = dir.resolve(dim.replaceAll("[^a-zA-Z0-9_-]", "_") + "_placed.bin");

            // File layout: entry count, then each packed block position as a long
            try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
                Long[] arr;
                // Iterating a synchronized set needs its lock, and copying to an array keeps the
                // lock out of the slow file writes.
                synchronized (set) {
                    arr = set.toArray(new Long[0]);
                }
                dos.writeInt(arr.length);
                for (long pos : arr) {
                    dos.writeLong(pos);
                }
            }
            // This is reached only after the stream closed without error, so a failed save stays
            // dirty and is retried on the next call.
            DIRTY.put(dim, false);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void load(class_3218 world) {
        String dim = getDimKey(world);
        try {
            Path dir = world.method_8503().method_27050(class_5218.field_24188).resolve("timber_physics_data");
            Path file = dir.resolve(dim.replaceAll("[^a-zA-Z0-9_-]", "_") + "_placed.bin");
            // With no file, this world has no placed blocks yet, so a set left by another world is dropped.
            if (Files.exists(file)) {
                try (DataInputStream dis = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
                    int size = dis.readInt();
                    // A negative stored count makes the HashSet constructor throw, and the catch
                    // below only prints it, leaving the previous set in place.
                    Set<Long> set = Collections.synchronizedSet(new HashSet<>(size));
                    for (int i = 0; i < size; i++) set.add(dis.readLong());
                    // This replaces rather than merges, so positions added for this key before
                    // load are lost.
                    PLACED_BLOCKS.put(dim, set);
                    DIRTY.put(dim, false);
                }
            } else {
                PLACED_BLOCKS.remove(dim);
                DIRTY.remove(dim);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }
}

/*
 * Keeps the mod's settings in one shared Data object, which is loaded from and saved to a
 * pretty-printed JSON file in the Fabric config directory. load must run before the settings are
 * read from disk. The block-break and tick handlers and the settings screen read and write
 * INSTANCE's fields directly.
 */
package com.lanbenor.fabric;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class TimberFabricConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "timber_physics_plus.json";
    
    /**
     * Starts with the field defaults and is replaced as a whole by load; the screen's save
     * consumers change its fields in place.
     */
    public static Data INSTANCE = new Data();

    public static class Data {
        // ═══ General Settings ═══
        public boolean ignoreFallenLogs = true;
        public boolean requireNaturalLeaves = true;
        public boolean allowMixedTrunks = false;
        public boolean allowCrossTreeBranches = false;
        public boolean allowMixedLeaves = false;
        public boolean enableVoronoiPartition = true;
        public int voronoiSearchRadius = 24;
        
        // ═══ Physics Settings ═══
        public boolean logsDestroyLeaves = true;
        public boolean dropLogsOnLand = false;
        public boolean leafShatterOnLand = true;
        public boolean enableSneakToChopSingle = true;
        public int leafShatterPercent = 0;
        public int leafSearchRadius = 7;

        // ═══ Supported Trees/Species ═══
        public boolean enableNetherTrees = true;
        public boolean enableBamboo = true;
        public boolean enableMushrooms = true;
        public boolean enableModdedTrees = true;

        // ═══ Limits & Balance Settings ═══
        public boolean damageAxe = false;
        public int maxLogs = 300;
        public int maxLeaves = 1000;
    }

    public static void load() {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
            File file = path.toFile();
            if (file.exists()) {
                try (FileReader reader = new FileReader(file)) {
                    Data data = GSON.fromJson(reader, Data.class);
                    // An empty file parses to null, which keeps the defaults. Fields missing from
                    // the JSON keep the values set by Data's field initializers.
                    if (data != null) {
                        INSTANCE = data;
                    }
                }
            } else {
                // On the first run, the current defaults are written out as a new file.
                save();
            }
        } catch (Exception e) {
            // Read and parse failures are only printed, and INSTANCE stays as it was.
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE_NAME);
            File file = path.toFile();
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

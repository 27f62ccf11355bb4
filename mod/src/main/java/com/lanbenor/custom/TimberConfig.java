/*
 * Declares every mod setting on a NeoForge config builder and exposes both the built spec and one
 * instance that holds the value handles. The static block runs the constructor first, so all
 * entries are defined before build() captures them. Every entry lives in one "General" section,
 * with a stored key, a default, and for numbers an allowed range. Other code reads values with
 * get(), and the config screen changes them with set() and persists them by calling save() on
 * SPEC.
 */
package com.lanbenor.custom;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.ModConfigSpec.Builder;
import net.neoforged.neoforge.common.ModConfigSpec.IntValue;

/**
 * MOD CONFIGURATION SYSTEM.
 * 
 * Settings defined with NeoForge's ModConfigSpec, also editable through
 * the in-game TimberConfigScreen.
 */
public class TimberConfig {
    /**
     * The built spec is what gets saved to disk, for example when the config screen closes.
     */
    public static final ModConfigSpec SPEC;
    /**
     * The one instance whose value handles the rest of the mod reads and the config screen
     * updates.
     */
    public static final TimberConfig CONFIG;

    // General toggles
    public final BooleanValue ignoreFallenLogs;
    public final BooleanValue requireNaturalLeaves;
    public final BooleanValue allowMixedTrunks;
    public final BooleanValue allowCrossTreeBranches;
    public final BooleanValue allowMixedLeaves;
    public final BooleanValue enableVoronoiPartition;
    public final IntValue voronoiSearchRadius;
    public final BooleanValue logsDestroyLeaves;

    // Physics toggles
    public final BooleanValue dropLogsOnLand;
    public final BooleanValue leafShatterOnLand;
    public final BooleanValue enableSneakToChopSingle;

    // Numeric parameters
    public final IntValue leafShatterPercent;
    public final IntValue leafSearchRadius;
    
    // Multimodded tree support flags
    public final BooleanValue enableNetherTrees;
    public final BooleanValue enableBamboo;
    public final BooleanValue enableMushrooms;
    public final BooleanValue enableModdedTrees;

    // Durability damage on axe usage
    public final BooleanValue damageAxe;

    // Global tree maximums
    public final IntValue maxLogs;
    public final IntValue maxLeaves;

    static {
        Builder builder = new Builder();
        // The constructor must run before build(), because the spec only contains entries already
        // defined on this builder.
        CONFIG = new TimberConfig(builder);
        SPEC = builder.build();
    }

    /**
     * Defines configuration options and their allowed ranges.
     */
    private TimberConfig(Builder builder) {
        // push opens the "General" section, and the pop at the end of the constructor closes it.
        // Every entry below lives under it.
        builder.push("General");

        // Each builder.comment applies to the entry defined right after it, and the define key is
        // the name stored in the config file.
        ignoreFallenLogs = builder.comment("Ignore logs already lying on solid ground (prevents fallen trees from felling again or pulling neighbors)")
                .define("ignoreFallenLogs", true);

        requireNaturalLeaves = builder.comment("Require natural leaves (persistent=false) to fell trees (protects player-built houses and roofs)")
                .define("requireNaturalLeaves", true);

        allowMixedTrunks = builder.comment("Allow felling adjacent touching trunks of DIFFERENT tree species (false = only fell same species)")
                .define("allowMixedTrunks", false);

        allowCrossTreeBranches = builder.comment("Allow felling branch logs across leaves belonging to DIFFERENT tree species (false = only fell same species)")
                .define("allowCrossTreeBranches", false);

        allowMixedLeaves = builder.comment("Allow collecting leaves of DIFFERENT types in a single canopy (false = only collect matching leaf species, determined by the first leaf found on trunk)")
                .define("allowMixedLeaves", false);

        enableVoronoiPartition = builder.comment("Use 2D Voronoi partition (X/Z) to prevent stealing leaves from nearby trees in dense forests (Default: true)")
                .define("enableVoronoiPartition", true);

        // defineInRange takes key, default, minimum and maximum, so the default of 24 lies within
        // 8 to 48.
        voronoiSearchRadius = builder.comment("Horizontal radius in blocks to scan for neighboring tree trunks for Voronoi partitioning (Default: 24)")
                .defineInRange("voronoiSearchRadius", 24, 8, 48);

        logsDestroyLeaves = builder.comment("Falling logs destroy leaves in their path and continue falling")
                .define("logsDestroyLeaves", true);

        dropLogsOnLand = builder.comment("Logs break and drop as items when hitting the ground instead of placing as blocks")
                .define("dropLogsOnLand", false);

        leafShatterOnLand = builder.comment("Falling leaves shatter into loot (saplings, sticks, apples) upon touching the ground instead of placing solid blocks (Default: true)")
                .define("leafShatterOnLand", true);

        enableSneakToChopSingle = builder.comment("Allow holding Shift/Sneak to chop a single block without felling the whole tree")
                .define("enableSneakToChopSingle", true);

        // Any whole number from 0 to 100 is accepted here, while the screen offers only five of
        // these values. The default of 0 shatters no leaves on chop.
        leafShatterPercent = builder.comment("Percentage of leaves to instantly shatter and drop on chop (0 = 0%, 10 = 10%, 25 = 25%, 50 = 50%, 100 = 100%)")
                .defineInRange("leafShatterPercent", 0, 0, 100);

        // The default of 7 lies within the allowed 1 to 14.
        leafSearchRadius = builder.comment("Maximum leaf flood-fill distance from tree branches (Default: 7, vanilla decay distance)")
                .defineInRange("leafSearchRadius", 7, 1, 14);

        enableNetherTrees = builder.comment("Allow felling Crimson and Warped trees in the Nether (Default: true)")
                .define("enableNetherTrees", true);

        enableBamboo = builder.comment("Allow felling bamboo stalks (falls vertically like sand) (Default: true)")
                .define("enableBamboo", true);

        enableMushrooms = builder.comment("Allow felling huge mushrooms (red and brown mushroom stems and caps) (Default: true)")
                .define("enableMushrooms", true);

        enableModdedTrees = builder.comment("Allow felling modded trees from other mods (Regions Unexplored, Undergarden, etc.) (Default: true)")
                .define("enableModdedTrees", true);

        damageAxe = builder.comment("Damage player axe according to number of logs felled (Default: false)")
                .define("damageAxe", false);

        // The default of 300 logs lies within 10 to 2000.
        maxLogs = builder.comment("Maximum number of logs that can be felled in a single tree")
                .defineInRange("maxLogs", 300, 10, 2000);

        // The default of 1000 leaves lies within 50 to 5000.
        maxLeaves = builder.comment("Maximum number of leaves in the canopy")
                .defineInRange("maxLeaves", 1000, 50, 5000);

        // This closes the section opened by the push at the start, so the builder is back at the
        // top level before build() runs.
        builder.pop();
    }
}

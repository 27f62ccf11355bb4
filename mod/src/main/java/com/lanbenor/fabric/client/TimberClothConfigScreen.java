/*
 * Builds the Cloth Config settings screen, with one entry for each Data field, grouped into five
 * categories. Each entry starts at the current INSTANCE value and offers a reset value that
 * matches Data's initializer. Each also has a save consumer that writes the edited value back into
 * INSTANCE; the saving runnable then persists INSTANCE through TimberFabricConfig.save. The
 * handlers in LanbeNorFabric read INSTANCE's fields at each event, so saved changes apply from the
 * next event without a restart.
 */
package com.lanbenor.fabric.client;

import com.lanbenor.fabric.TimberFabricConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class TimberClothConfigScreen {
    /**
     * Builds the display text for every title, category name, entry label and tooltip on this
     * screen from the given string.
     */
    private static class_2561 text(String key) {
        return class_2561.method_43470(key);
    }

    /**
     * Called with the screen to return to. Each call builds a fresh screen whose entries start
     * from INSTANCE as it is at that moment, so values changed elsewhere since the last opening
     * show up.
     */
    public static class_437 create(class_437 parent) {
        // setParentScreen makes closing this screen go back to parent.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(text("Timber Physics Plus Configuration"));

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // ═══ Category 1: General ═══
        ConfigCategory general = builder.getOrCreateCategory(text("General"));
        // Each toggle shows the current value, and setDefaultValue gives the value that reset
        // restores (here true, as in Data). The save consumer copies the edited value into
        // INSTANCE only when the screen is saved, not while the toggle is being flipped.
        general.addEntry(entryBuilder.startBooleanToggle(text("Ignore Fallen Logs"), TimberFabricConfig.INSTANCE.ignoreFallenLogs)
                .setDefaultValue(true)
                .setTooltip(text("Ignore logs already lying on solid ground"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.ignoreFallenLogs = val)
                .build());
        general.addEntry(entryBuilder.startBooleanToggle(text("Require Leaves"), TimberFabricConfig.INSTANCE.requireNaturalLeaves)
                .setDefaultValue(true)
                .setTooltip(text("Require natural leaves (persistent=false) to fell trees, protecting player buildings"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.requireNaturalLeaves = val)
                .build());
        // Read by the block-break handler: when this is on and the player is sneaking, the handler
        // returns true before any felling, so only the broken block goes.
        general.addEntry(entryBuilder.startBooleanToggle(text("Sneak to Chop 1"), TimberFabricConfig.INSTANCE.enableSneakToChopSingle)
                .setDefaultValue(true)
                .setTooltip(text("Hold Shift/Sneak to chop a single block without felling the whole tree"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.enableSneakToChopSingle = val)
                .build());

        // ═══ Category 2: Species & Canopy ═══
        ConfigCategory species = builder.getOrCreateCategory(text("Species & Canopy"));
        species.addEntry(entryBuilder.startBooleanToggle(text("Mixed Trunks"), TimberFabricConfig.INSTANCE.allowMixedTrunks)
                .setDefaultValue(false)
                .setTooltip(text("Allow felling adjacent touching trunks of DIFFERENT tree species"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.allowMixedTrunks = val)
                .build());
        species.addEntry(entryBuilder.startBooleanToggle(text("Cross Branches"), TimberFabricConfig.INSTANCE.allowCrossTreeBranches)
                .setDefaultValue(false)
                .setTooltip(text("Allow felling branch logs across leaves belonging to DIFFERENT tree species"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.allowCrossTreeBranches = val)
                .build());
        species.addEntry(entryBuilder.startBooleanToggle(text("Mixed Leaves"), TimberFabricConfig.INSTANCE.allowMixedLeaves)
                .setDefaultValue(false)
                .setTooltip(text("Allow collecting leaves of DIFFERENT types in a single canopy"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.allowMixedLeaves = val)
                .build());
        species.addEntry(entryBuilder.startBooleanToggle(text("2D Voronoi Partition"), TimberFabricConfig.INSTANCE.enableVoronoiPartition)
                .setDefaultValue(true)
                .setTooltip(text("Use 2D Voronoi partition (X/Z) to prevent stealing leaves from nearby trees in dense forests"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.enableVoronoiPartition = val)
                .build());
        // The range 8 to 48 applies to this slider only; load copies whatever integer the JSON
        // file holds.
        species.addEntry(entryBuilder.startIntSlider(text("Voronoi Scan Radius"), TimberFabricConfig.INSTANCE.voronoiSearchRadius, 8, 48)
                .setDefaultValue(24)
                .setTooltip(text("Horizontal radius in blocks to scan for neighboring tree trunks"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.voronoiSearchRadius = val)
                .build());
        // Slider range 1 to 14 with default 7, the same as the leafSearchRadius initializer in
        // Data.
        species.addEntry(entryBuilder.startIntSlider(text("Leaf Search Distance"), TimberFabricConfig.INSTANCE.leafSearchRadius, 1, 14)
                .setDefaultValue(7)
                .setTooltip(text("Maximum leaf flood-fill graph distance from tree branches (Default: 7)"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.leafSearchRadius = val)
                .build());

        // ═══ Category 3: Physics & Loot ═══
        ConfigCategory physics = builder.getOrCreateCategory(text("Physics & Loot"));
        // Used by the tick handler for non-leaf timber entities: leaf blocks at the entity's
        // position and the block below are broken on each tick, so a falling log keeps passing
        // down through the canopy.
        physics.addEntry(entryBuilder.startBooleanToggle(text("Logs Destroy Leaves"), TimberFabricConfig.INSTANCE.logsDestroyLeaves)
                .setDefaultValue(true)
                .setTooltip(text("Falling logs destroy leaves in their path and continue falling"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.logsDestroyLeaves = val)
                .build());
        // Stored as leafShatterOnLand. When any of the tick handler's contact checks holds for a
        // falling leaf entity whose state is still leaves, the entity is turned into its drops
        // plus a break effect and removed, rather than landing as a block.
        physics.addEntry(entryBuilder.startBooleanToggle(text("Leaves Drop Loot on Land"), TimberFabricConfig.INSTANCE.leafShatterOnLand)
                .setDefaultValue(true)
                .setTooltip(text("Falling leaves shatter into loot upon touching the ground instead of placing solid blocks"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.leafShatterOnLand = val)
                .build());
        physics.addEntry(entryBuilder.startIntSlider(text("Instant Shatter %"), TimberFabricConfig.INSTANCE.leafShatterPercent, 0, 100)
                .setDefaultValue(0)
                .setTooltip(text("Percentage of leaves to instantly shatter and drop on chop"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.leafShatterPercent = val)
                .build());
        // The tick handler turns a log entity into items only while it is on the ground and its
        // block state is still a log. Leaf entities are never affected by this flag.
        physics.addEntry(entryBuilder.startBooleanToggle(text("Drop Logs on Land"), TimberFabricConfig.INSTANCE.dropLogsOnLand)
                .setDefaultValue(false)
                .setTooltip(text("Logs break and drop as items when hitting the ground instead of placing as blocks"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.dropLogsOnLand = val)
                .build());

        // ═══ Category 4: Supported Trees ═══
        ConfigCategory trees = builder.getOrCreateCategory(text("Supported Trees"));
        trees.addEntry(entryBuilder.startBooleanToggle(text("Nether Trees"), TimberFabricConfig.INSTANCE.enableNetherTrees)
                .setDefaultValue(true)
                .setTooltip(text("Allow felling Crimson and Warped trees in the Nether"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.enableNetherTrees = val)
                .build());
        trees.addEntry(entryBuilder.startBooleanToggle(text("Bamboo"), TimberFabricConfig.INSTANCE.enableBamboo)
                .setDefaultValue(true)
                .setTooltip(text("Allow felling bamboo stalks (falls vertically like sand)"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.enableBamboo = val)
                .build());
        trees.addEntry(entryBuilder.startBooleanToggle(text("Huge Mushrooms"), TimberFabricConfig.INSTANCE.enableMushrooms)
                .setDefaultValue(true)
                .setTooltip(text("Allow felling huge mushrooms (red and brown mushroom stems and caps)"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.enableMushrooms = val)
                .build());
        trees.addEntry(entryBuilder.startBooleanToggle(text("Modded Trees"), TimberFabricConfig.INSTANCE.enableModdedTrees)
                .setDefaultValue(true)
                .setTooltip(text("Allow felling modded trees from other mods (Regions Unexplored, Undergarden, etc.)"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.enableModdedTrees = val)
                .build());

        // ═══ Category 5: Limits & Balance ═══
        ConfigCategory limits = builder.getOrCreateCategory(text("Limits & Balance"));
        limits.addEntry(entryBuilder.startBooleanToggle(text("Axe Durability Loss"), TimberFabricConfig.INSTANCE.damageAxe)
                .setDefaultValue(false)
                .setTooltip(text("Damage player axe according to number of logs felled"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.damageAxe = val)
                .build());
        // Typed integer field bounded by setMin and setMax to 10 through 2000; the default of 300
        // matches Data.
        limits.addEntry(entryBuilder.startIntField(text("Max Logs"), TimberFabricConfig.INSTANCE.maxLogs)
                .setDefaultValue(300)
                .setMin(10)
                .setMax(2000)
                .setTooltip(text("Maximum number of logs that can be felled in a single tree"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.maxLogs = val)
                .build());
        // Same kind of bounded field, 50 through 5000, with a default of 1000.
        limits.addEntry(entryBuilder.startIntField(text("Max Leaves"), TimberFabricConfig.INSTANCE.maxLeaves)
                .setDefaultValue(1000)
                .setMin(50)
                .setMax(5000)
                .setTooltip(text("Maximum number of leaves in the canopy"))
                .setSaveConsumer(val -> TimberFabricConfig.INSTANCE.maxLeaves = val)
                .build());

        // Runs after the entries' save consumers and writes the updated INSTANCE to the JSON file.
        // Without it, edits would last only until the next load reads the old file.
        builder.setSavingRunnable(TimberFabricConfig::save);
        // build assembles the categories into the screen that is returned to the caller, such as
        // Mod Menu's factory.
        return builder.build();
    }
}

/*
 * Single rules of the Fabric TreeFeller, each checked by toggling one TimberFabricConfig flag
 * between scenes built with Scene and cut with breakFabric. A flag set partway through a test
 * stays set for the rest of that test, since FabricTest.start restores the defaults only before
 * the next test. The palm blocks and the pickaxe are registered as static fields, so they already
 * exist in the registries when the first test runs. The tick rules are tested on falling entities
 * built directly by timber, so the felling step is skipped there.
 */
package com.lanbenor.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.lanbenor.Scene;

import net.minecraft.class_1540;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;

/** The Fabric rules that its jobs rest on, run through the handlers that onInitialize registers. */
class FabricRulesTest extends FabricTest {
    /**
     * Registered under a namespace other than minecraft, so the palm blocks count as a modded
     * tree, which enableModdedTrees controls.
     */
    private static final Block PALM_LOG = Blocks.register(Identifier.fromNamespaceAndPath("fabrictestmod", "palm_log"), new RotatedPillarBlock());
    private static final Block PALM_LEAVES = Blocks.register(Identifier.fromNamespaceAndPath("fabrictestmod", "palm_leaves"), new LeavesBlock());
    /**
     * An item whose id names a pickaxe, used only to check that isAxe refuses it.
     */
    private static final Item PICKAXE = BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("fabrictestmod", "iron_pickaxe"), new Item(250));

    @Test
    void refusesALoneLogAFallenLogAndATreeWithoutNaturalLeaves() {
        // With the log above the cut removed, the cut log has nothing to fell, so nothing falls.
        Scene lone = new Scene().oak().set(0, 65, 0, Blocks.AIR);
        lone.breakFabric(0, 64, 0);
        assertTrue(lone.falling().isEmpty());

        // A log lying beside the trunk base counts as a fallen log, which ignoreFallenLogs
        // protects by default.
        Scene fallen = new Scene().oak().set(-1, 64, 0, Blocks.OAK_LOG);
        fallen.breakFabric(0, 64, 0);
        assertTrue(fallen.at(-1, 64, 0).is(Blocks.OAK_LOG), "a log lying on the ground stays");
        TimberFabricConfig.INSTANCE.ignoreFallenLogs = false;
        Scene taken = new Scene().oak().set(-1, 64, 0, Blocks.OAK_LOG);
        taken.breakFabric(0, 64, 0);
        assertTrue(taken.at(-1, 64, 0).isAir());

        Scene built = new Scene().oak();
        // With every leaf persistent, the requireNaturalLeaves rule refuses the tree.
        built.persistentLeaves();
        built.breakFabric(0, 64, 0);
        assertTrue(built.falling().isEmpty());
        TimberFabricConfig.INSTANCE.requireNaturalLeaves = false;
        // The refused cut still broke the block, so the log is put back before the same scene is
        // cut again.
        built.set(0, 64, 0, Blocks.OAK_LOG).breakFabric(0, 64, 0);
        assertEquals(5, built.falling().size(), "only the logs fall: persistent leaves are never taken");
    }

    static Stream<Arguments> otherTrees() {
        // Each row holds a label, the stem, the cap (null for bamboo, which has none) and a setter
        // for the option that governs it.
        return Stream.of(
                arguments("a huge mushroom", Blocks.MUSHROOM_STEM, Blocks.RED_MUSHROOM_BLOCK, (Consumer<Boolean>) on -> TimberFabricConfig.INSTANCE.enableMushrooms = on),
                arguments("a crimson fungus", Blocks.CRIMSON_STEM, Blocks.NETHER_WART_BLOCK, (Consumer<Boolean>) on -> TimberFabricConfig.INSTANCE.enableNetherTrees = on),
                arguments("a modded tree", PALM_LOG, PALM_LEAVES, (Consumer<Boolean>) on -> TimberFabricConfig.INSTANCE.enableModdedTrees = on),
                arguments("bamboo", Blocks.BAMBOO, null, (Consumer<Boolean>) on -> TimberFabricConfig.INSTANCE.enableBamboo = on));
    }

    @ParameterizedTest(name = "fells {0} only with its option")
    @MethodSource("otherTrees")
    void fellsOtherTreesOnlyWithTheirOption(String name, Block stem, Block cap, Consumer<Boolean> option) {
        // Runs with the option on and then off; the option is left off afterwards until FabricTest
        // resets the config.
        for (boolean enabled : new boolean[] {true, false}) {
            option.accept(enabled);
            Scene scene = new Scene().stem(stem, cap);
            scene.breakFabric(0, 64, 0);
            assertEquals(enabled ? 4 : 0, scene.falling(stem).size(), name + " with its option " + enabled);
            scene.tickFabric(40);
            // Four bamboo stacked from y 64 to 67 in the cut column show that the stalk dropped
            // straight down instead of tipping over.
            if (enabled && cap == null) assertEquals(4, scene.count(Blocks.BAMBOO, 0, 64, 0, 0, 67, 0), "bamboo falls straight down");
        }
    }

    @Test
    void leafRulesPartitionSortAndBoundTheCanopy() {
        Scene shared = new Scene().oak().tree(5, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        shared.breakFabric(0, 64, 0);
        // With the partition on, leaves nearer the second trunk are left on that tree; turning it
        // off below lets more than 53 oak leaves fall.
        assertEquals(53, shared.count(Blocks.OAK_LEAVES, 3, 68, -2, 7, 70, 2), "leaves nearer the rival trunk stay");
        TimberFabricConfig.INSTANCE.enableVoronoiPartition = false;
        Scene open = new Scene().oak().tree(5, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        open.breakFabric(0, 64, 0);
        assertTrue(open.falling(Blocks.OAK_LEAVES).size() > 53);

        Scene birchTop = new Scene().oak().set(0, 70, 0, Blocks.BIRCH_LEAVES);
        birchTop.breakFabric(0, 64, 0);
        assertTrue(birchTop.at(0, 70, 0).is(Blocks.BIRCH_LEAVES), "only the reference species is taken");
        TimberFabricConfig.INSTANCE.allowMixedLeaves = true;
        Scene mixed = new Scene().oak().set(0, 70, 0, Blocks.BIRCH_LEAVES);
        mixed.breakFabric(0, 64, 0);
        // With allowMixedLeaves on, the single birch leaf on top falls along with the oak leaves.
        assertEquals(1, mixed.falling(Blocks.BIRCH_LEAVES).size());

        TimberFabricConfig.INSTANCE.leafSearchRadius = 1;
        Scene near = new Scene().oak();
        near.breakFabric(0, 64, 0);
        // At radius 1 only 21 leaves are taken, against 53 at the default radius of 7.
        assertEquals(21, near.falling(Blocks.OAK_LEAVES).size(), "only leaves touching a log");
    }

    @Test
    void capsAxeDamageAndInstantShatter() {
        TimberFabricConfig.INSTANCE.requireNaturalLeaves = false;
        // The log cap counts the cut block as well: with 10, the 20-high trunk gives the cut block
        // plus 9 falling logs.
        TimberFabricConfig.INSTANCE.maxLogs = 10;
        TimberFabricConfig.INSTANCE.maxLeaves = 50;
        Scene tall = new Scene().tree(0, 0, 20, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        tall.breakFabric(0, 64, 0);
        assertEquals(9, tall.falling(Blocks.OAK_LOG).size());
        Scene leafy = new Scene().oak();
        leafy.breakFabric(0, 64, 0);
        // The 53 leaves of the oak are cut back to 50.
        assertEquals(50, leafy.falling(Blocks.OAK_LEAVES).size());

        // A fresh Data drops the caps and the requireNaturalLeaves change made above.
        TimberFabricConfig.INSTANCE = new TimberFabricConfig.Data();
        TimberFabricConfig.INSTANCE.damageAxe = true;
        TimberFabricConfig.INSTANCE.leafShatterPercent = 100;
        Scene scene = new Scene().tree(0, 0, 30, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        scene.breakFabric(0, 64, 0);
        assertEquals(25, scene.player.getMainHandItem().getDamageValue());
        // At 100 percent no leaf entity is spawned at all; all 53 leaves become items straight
        // away.
        assertTrue(scene.falling(Blocks.OAK_LEAVES).isEmpty());
        assertEquals(53, scene.items(Blocks.OAK_LEAVES));
        assertFalse(TreeFeller.isAxe(new ItemStack(PICKAXE)), "a pickaxe is no axe");
    }

    @Test
    void tickRulesFollowLeafShatterOnLandAndLogsDestroyLeaves() {
        Scene wall = new Scene();
        // A stone column at x 1 from y 64 to 79 stands right beside the leaf spawned at y 75.
        for (int y = 64; y < 80; y++) wall.set(1, y, 0, Blocks.STONE);
        class_1540 leaf = timber(wall, 0, 75, 0, Blocks.OAK_LEAVES, true);
        leaf.method_18800(0.5, 0, 0);
        wall.tickFabric(1);
        // One tick is enough for the leaf to be gone and to leave one leaves item.
        assertTrue(leaf.method_31481(), "a leaf that hits a wall shatters in the air");
        assertEquals(1, wall.items(Blocks.OAK_LEAVES));

        // With both rules off, a leaf lands as a block and a log lands on top of leaves instead of
        // breaking them.
        TimberFabricConfig.INSTANCE.leafShatterOnLand = false;
        TimberFabricConfig.INSTANCE.logsDestroyLeaves = false;
        Scene scene = new Scene().set(2, 64, 0, Blocks.OAK_LEAVES);
        timber(scene, 0, 66, 0, Blocks.OAK_LEAVES, true);
        timber(scene, 2, 66, 0, Blocks.OAK_LOG, false);
        scene.tickFabric(20);
        assertTrue(scene.at(0, 64, 0).is(Blocks.OAK_LEAVES), "the leaf landed as a block");
        // The log that started at y 66 comes to rest at y 65, on the leaves block at y 64.
        assertTrue(scene.at(2, 64, 0).is(Blocks.OAK_LEAVES) && scene.at(2, 65, 0).is(Blocks.OAK_LOG), "the log landed on the leaves");
    }

    @Test
    void theConfigLoadsAMissingAnEmptyAndAnEditedFile() throws Exception {
        Files.deleteIfExists(CONFIG);
        TimberFabricConfig.load();
        // A text match, so it relies on the pretty-printed JSON spacing.
        assertTrue(Files.readString(CONFIG).contains("\"leafSearchRadius\": 7"), "a missing file is written with defaults");

        Files.writeString(CONFIG, "");
        TimberFabricConfig.load();
        assertEquals(300, TimberFabricConfig.INSTANCE.maxLogs, "an empty file keeps the defaults");

        Files.writeString(CONFIG, "{\"maxLogs\": 42, \"enableBamboo\": false}");
        TimberFabricConfig.load();
        assertEquals(42, TimberFabricConfig.INSTANCE.maxLogs);
        assertEquals(false, TimberFabricConfig.INSTANCE.enableBamboo);
        // Loading merges the file into the defaults: keys that are missing from it keep their
        // values.
        assertEquals(1000, TimberFabricConfig.INSTANCE.maxLeaves, "a key missing from the file keeps its default");
        // Deleted so that a later load in another test does not read maxLogs 42.
        Files.delete(CONFIG);
    }

    /** A falling block tagged as a felled one, as the Fabric TreeFeller spawns them. */
    private static class_1540 timber(Scene scene, int x, int y, int z, Block block, boolean leaf) {
        class_1540 entity = class_1540.method_40005(scene.level, new BlockPos(x, y, z), block.defaultBlockState());
        // Every felled entity carries TAG_TIMBER; leaves also carry TAG_LEAF, and the tick rules
        // tested above tell leaves from logs by these two tags.
        entity.method_5780(TreeFeller.TAG_TIMBER);
        if (leaf) entity.method_5780(TreeFeller.TAG_LEAF);
        return entity;
    }
}

/*
 * Pins down the rules the NeoForge felling and landing rest on, one rule or option at a time.
 * Parameterized cases cover every refusal to fell and every non-oak tree kind, each set up on a
 * fresh Scene before breaking its base at (0,64,0). Other tests flip TimberConfig options before
 * building a scene and then count falling entities, blocks and drops. The landing rules are tested
 * without any fell: timber() spawns already-tagged falling blocks directly. The tracker's binary
 * file is written, reloaded and truncated by hand to fix its layout and its behaviour on a bad
 * read.
 */
package com.lanbenor.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.lanbenor.Scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.ModConfigSpec.BooleanValue;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/** The rules that the NeoForge jobs rest on, each run through LanbeNorMod's handlers. */
class NeoForgeRulesTest extends NeoForgeTest {
    /**
     * A log and a leaves block registered under a namespace other than minecraft, so the
     * modded-tree option has a tree to act on. They are registered once when the class loads.
     */
    private static final Block PALM_LOG = Blocks.register(Identifier.fromNamespaceAndPath("testmod", "palm_log"), new RotatedPillarBlock());
    private static final Block PALM_LEAVES = Blocks.register(Identifier.fromNamespaceAndPath("testmod", "palm_leaves"), new LeavesBlock());
    /**
     * A tool that is not an axe, used to show that holding it refuses the fell.
     */
    private static final Item PICKAXE = BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("testmod", "iron_pickaxe"), new Item(250));

    /**
     * Each case alters a fresh oak before its base is broken. The changes are: the hand holds dirt
     * or the pickaxe; the log above the base is cleared, leaving the base alone; the base or the
     * log above is reported as placed; planks stand beside the trunk; stone replaces the soil
     * under the base; or the leaves are made persistent.
     */
    static Stream<Arguments> refusals() {
        return Stream.of(
                arguments("without an axe", (Consumer<Scene>) scene -> scene.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Blocks.DIRT))),
                arguments("with a pickaxe", (Consumer<Scene>) scene -> scene.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(PICKAXE))),
                arguments("from a lone log", (Consumer<Scene>) scene -> scene.set(0, 65, 0, Blocks.AIR)),
                arguments("from a player-placed log", (Consumer<Scene>) scene -> place(scene, 0, 64, 0)),
                arguments("through a player-placed log", (Consumer<Scene>) scene -> place(scene, 0, 65, 0)),
                arguments("next to a man-made block", (Consumer<Scene>) scene -> scene.set(1, 66, 1, Blocks.OAK_PLANKS)),
                arguments("without a natural base", (Consumer<Scene>) scene -> scene.set(0, 63, 0, Blocks.STONE)),
                arguments("without natural leaves", (Consumer<Scene>) Scene::persistentLeaves));
    }

    @ParameterizedTest(name = "no felling {0}")
    @MethodSource("refusals")
    void refusesToFell(String name, Consumer<Scene> setup) {
        Scene scene = new Scene().oak();
        setup.accept(scene);
        scene.breakNeoForge(0, 64, 0);
        // Any refusal must leave no falling entity at all, neither logs nor leaves.
        assertTrue(scene.falling().isEmpty());
    }

    @Test
    void refusalsLiftWithTheirOptions() {
        TimberConfig.CONFIG.enableSneakToChopSingle.set(false);
        Scene sneaking = new Scene().oak();
        sneaking.player.setShiftKeyDown(true);
        sneaking.breakNeoForge(0, 64, 0);
        // With the sneak option off, a sneaking break fells the whole oak: 5 logs plus 53 leaves
        // give 58.
        assertEquals(58, sneaking.falling().size());

        TimberConfig.CONFIG.requireNaturalLeaves.set(false);
        // With requireNaturalLeaves off, neither the stone base nor the persistent leaves refuses
        // the fell, but the persistent leaves are still not taken.
        Scene built = new Scene().oak().set(0, 63, 0, Blocks.STONE);
        built.persistentLeaves();
        built.breakNeoForge(0, 64, 0);
        assertEquals(5, built.falling().size(), "only the logs fall");
    }

    @Test
    void aCancelledBreakFellsNothingAndKeepsItsBlockTracked() {
        Consumer<BreakBlockEvent> canceller = event -> event.setCanceled(true);
        // At HIGHEST priority the canceller runs ahead of the other listeners, so the mod must
        // respect a cancel it did not make. The finally block unregisters it because the bus is
        // shared by every test.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, BreakBlockEvent.class, canceller);
        try {
            Scene scene = new Scene().oak();
            place(scene, 0, 64, 0);
            assertFalse(scene.breakNeoForge(0, 64, 0));
            assertTrue(scene.falling().isEmpty());
            assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, new BlockPos(0, 64, 0)));
        } finally {
            NeoForge.EVENT_BUS.unregister(canceller);
        }
    }

    @Test
    void trunksBranchesAndFallenLogsFollowTheirOptions() {
        // Added to the oak: a birch log beside the trunk at y=66, an oak log replacing the canopy
        // corner leaf at (2,69,2), a birch log at the opposite corner, and an oak log lying on the
        // ground next to the base.
        Scene scene = new Scene().oak().set(1, 66, 0, Blocks.BIRCH_LOG).set(2, 69, 2, Blocks.OAK_LOG).set(-2, 69, -2, Blocks.BIRCH_LOG).set(-1, 64, 0, Blocks.OAK_LOG);
        scene.breakNeoForge(0, 64, 0);
        assertEquals(6, scene.falling(Blocks.OAK_LOG).size(), "the trunk and the oak branch reached through leaves");
        assertTrue(scene.falling(Blocks.BIRCH_LOG).isEmpty());
        assertTrue(scene.at(-1, 64, 0).is(Blocks.OAK_LOG), "a log lying on the ground stays");

        // All three options are flipped together. In a scene without the oak corner branch, both
        // birch logs must fall, and the 6 oak logs are the 5 trunk logs plus the one on the
        // ground.
        TimberConfig.CONFIG.allowMixedTrunks.set(true);
        TimberConfig.CONFIG.allowCrossTreeBranches.set(true);
        TimberConfig.CONFIG.ignoreFallenLogs.set(false);
        Scene mixed = new Scene().oak().set(1, 66, 0, Blocks.BIRCH_LOG).set(-2, 69, -2, Blocks.BIRCH_LOG).set(-1, 64, 0, Blocks.OAK_LOG);
        mixed.breakNeoForge(0, 64, 0);
        assertEquals(2, mixed.falling(Blocks.BIRCH_LOG).size());
        assertEquals(6, mixed.falling(Blocks.OAK_LOG).size());
    }

    @Test
    void maxLogsAndMaxLeavesCapATree() {
        TimberConfig.CONFIG.requireNaturalLeaves.set(false);
        // The 20-log trunk capped at 10 leaves 9 falling, one fewer than the cap, just as the
        // 6-log oak gives 5 falling because the broken base never falls.
        TimberConfig.CONFIG.maxLogs.set(10);
        TimberConfig.CONFIG.maxLeaves.set(50);
        Scene scene = new Scene().tree(0, 0, 20, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        scene.breakNeoForge(0, 64, 0);
        assertEquals(9, scene.falling(Blocks.OAK_LOG).size());

        Scene leafy = new Scene().oak();
        leafy.breakNeoForge(0, 64, 0);
        assertEquals(50, leafy.falling(Blocks.OAK_LEAVES).size());
    }

    @Test
    void theAxeLosesOnePerLogUpTo25AndLeafShatterBreaksLeavesInPlace() {
        TimberConfig.CONFIG.damageAxe.set(true);
        // At 100 percent every leaf breaks in place into a drop instead of falling. The 6-log oak
        // costs the axe 6, while the 30-log trunk is held to 25.
        TimberConfig.CONFIG.leafShatterPercent.set(100);
        Scene small = new Scene().oak();
        small.breakNeoForge(0, 64, 0);
        assertEquals(6, small.player.getMainHandItem().getDamageValue());
        assertTrue(small.falling(Blocks.OAK_LEAVES).isEmpty());
        assertEquals(53, small.items(Blocks.OAK_LEAVES));

        Scene tall = new Scene().tree(0, 0, 30, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        tall.breakNeoForge(0, 64, 0);
        assertEquals(25, tall.player.getMainHandItem().getDamageValue());
    }

    /**
     * Each kind is a 5-tall stem built by Scene.stem, paired with the option that gates it. Bamboo
     * has no cap.
     */
    static Stream<Arguments> otherTrees() {
        return Stream.of(
                arguments("a huge mushroom", Blocks.MUSHROOM_STEM, Blocks.RED_MUSHROOM_BLOCK, TimberConfig.CONFIG.enableMushrooms),
                arguments("a crimson fungus", Blocks.CRIMSON_STEM, Blocks.NETHER_WART_BLOCK, TimberConfig.CONFIG.enableNetherTrees),
                arguments("a modded tree", PALM_LOG, PALM_LEAVES, TimberConfig.CONFIG.enableModdedTrees),
                arguments("bamboo", Blocks.BAMBOO, null, TimberConfig.CONFIG.enableBamboo));
    }

    @ParameterizedTest(name = "fells {0} only with its option")
    @MethodSource("otherTrees")
    void fellsOtherTreesOnlyWithTheirOption(String name, Block stem, Block cap, BooleanValue option) {
        // Each pass builds a new scene after setting the option. Breaking the base leaves 4
        // falling stems when the option is on and none when it is off.
        for (boolean enabled : new boolean[] {true, false}) {
            option.set(enabled);
            Scene scene = new Scene().stem(stem, cap);
            scene.breakNeoForge(0, 64, 0);
            assertEquals(enabled ? 4 : 0, scene.falling(stem).size(), name + " with its option " + enabled);
        }
    }

    @Test
    void canopyRulesPartitionSortAndBoundTheLeaves() {
        // With the partition off, leaves next to the rival tree at x=5 are reached too, so more
        // than 53 fall.
        TimberConfig.CONFIG.enableVoronoiPartition.set(false);
        Scene shared = new Scene().oak().tree(5, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        shared.breakNeoForge(0, 64, 0);
        assertTrue(shared.falling(Blocks.OAK_LEAVES).size() > 53, "without the partition the rival's leaves go too");

        Scene birchTop = new Scene().oak();
        // The oak's top cross at y=70 is swapped for birch leaves. All 5 must remain, because only
        // the species of the broken tree is taken.
        for (int[] p : new int[][] {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}}) birchTop.set(p[0], 70, p[1], Blocks.BIRCH_LEAVES);
        birchTop.breakNeoForge(0, 64, 0);
        assertEquals(5, birchTop.count(Blocks.BIRCH_LEAVES, -1, 70, -1, 1, 70, 1), "only the reference species is taken");
        TimberConfig.CONFIG.allowMixedLeaves.set(true);
        Scene mixed = new Scene().oak().set(0, 70, 0, Blocks.BIRCH_LEAVES);
        mixed.breakNeoForge(0, 64, 0);
        assertEquals(1, mixed.falling(Blocks.BIRCH_LEAVES).size());

        // With a radius of 1, only leaves within one block on every axis of a log are taken. That
        // is 8 around the log at y=68, 8 at y=69, and the 5-leaf cross at y=70 above the top log:
        // 21.
        TimberConfig.CONFIG.leafSearchRadius.set(1);
        Scene near = new Scene().oak();
        near.breakNeoForge(0, 64, 0);
        assertEquals(21, near.falling(Blocks.OAK_LEAVES).size(), "only leaves touching a log");
    }

    @Test
    void leavesShatterAfter30TicksEvenWithoutContactOrLandWhenShatterIsOff() {
        Scene scene = new Scene();
        // At x=100 there is no soil, so the leaf never lands. It must still be falling after 31
        // ticks and gone by the 32nd, leaving one leaf drop.
        timber(scene, 100, 80, 0, Blocks.OAK_LEAVES, true);
        scene.tickNeoForge(31);
        assertEquals(1, scene.falling().size());
        scene.tickNeoForge(1);
        assertTrue(scene.falling().isEmpty());
        assertEquals(1, scene.items(Blocks.OAK_LEAVES));

        TimberConfig.CONFIG.leafShatterOnLand.set(false);
        // With shatter on land off, a leaf dropped over the soil settles as a leaf block at y=64.
        timber(scene, 0, 66, 0, Blocks.OAK_LEAVES, true);
        scene.tickNeoForge(20);
        assertTrue(scene.at(0, 64, 0).is(Blocks.OAK_LEAVES));
    }

    @Test
    void fallingLogsClearLeavesAndDropWhereTheyCannotBePlaced() {
        // One log falls onto a leaf block and one onto a torch. The first must break the leaves
        // (one leaf drop) and settle at y=64. The second cannot replace the torch, so it drops as
        // one log item.
        Scene scene = new Scene().set(0, 64, 0, Blocks.OAK_LEAVES).set(2, 64, 0, Blocks.TORCH);
        timber(scene, 0, 66, 0, Blocks.OAK_LOG, false);
        timber(scene, 2, 66, 0, Blocks.OAK_LOG, false);
        scene.tickNeoForge(20);
        assertTrue(scene.at(0, 64, 0).is(Blocks.OAK_LOG), "the log broke the leaves and fell through");
        assertEquals(1, scene.items(Blocks.OAK_LEAVES));
        assertTrue(scene.at(2, 64, 0).is(Blocks.TORCH));
        assertEquals(1, scene.items(Blocks.OAK_LOG), "a log landing on a torch drops");

        // With logsDestroyLeaves off, the log comes to rest on top of the leaves at y=65.
        TimberConfig.CONFIG.logsDestroyLeaves.set(false);
        Scene kept = new Scene().set(0, 64, 0, Blocks.OAK_LEAVES);
        timber(kept, 0, 66, 0, Blocks.OAK_LOG, false);
        kept.tickNeoForge(20);
        assertTrue(kept.at(0, 64, 0).is(Blocks.OAK_LEAVES) && kept.at(0, 65, 0).is(Blocks.OAK_LOG));
    }

    @Test
    void withDropLogsOnLandOnlyTaggedLogsBecomeItems() {
        TimberConfig.CONFIG.dropLogsOnLand.set(true);
        Scene scene = new Scene();
        timber(scene, 0, 66, 0, Blocks.OAK_LOG, false);
        // This block is spawned without the timber tag, so the option must leave it to land as the
        // game places any falling block.
        FallingBlockEntity.fall(scene.level, new BlockPos(2, 66, 0), Blocks.OAK_LOG.defaultBlockState());
        scene.tickNeoForge(20);
        assertTrue(scene.at(0, 64, 0).isAir());
        assertEquals(1, scene.items(Blocks.OAK_LOG));
        assertTrue(scene.at(2, 64, 0).is(Blocks.OAK_LOG), "an untagged falling block keeps the game's behaviour");
    }

    @Test
    void blocksThatNeverSettleAreRemovedAfter40Ticks() {
        // With shatter on land off, the leaf is not removed at 30 ticks, so both blocks over the
        // void survive 41 ticks. On the 42nd both are removed: the log leaves one drop and the
        // leaf none.
        TimberConfig.CONFIG.leafShatterOnLand.set(false);
        Scene scene = new Scene();
        timber(scene, 100, 80, 0, Blocks.OAK_LOG, false);
        timber(scene, 100, 80, 2, Blocks.OAK_LEAVES, true);
        scene.tickNeoForge(41);
        assertEquals(2, scene.falling().size());
        scene.tickNeoForge(1);
        assertTrue(scene.falling().isEmpty());
        assertEquals(1, scene.items(Blocks.OAK_LOG));
        assertEquals(0, scene.items(Blocks.OAK_LEAVES), "leaves go without drops");
    }

    @Test
    void theTrackerFileRoundTripsAndATruncatedFileKeepsTheSetInMemory() throws Exception {
        Scene scene = new Scene();
        // Three positions at the level's lowest y are added, so the save below holds 4 + 3 × 8 =
        // 28 bytes.
        for (int x = 0; x < 3; x++) PlacedBlockTracker.add(scene.level, new BlockPos(x, -64, -x));
        PlacedBlockTracker.save(scene.level);
        Path file = Path.of("timber_physics_data", scene.level.dimension().toString().replace(':', '_') + "_placed.bin");
        assertEquals(28, Files.size(file));
        // The position is dropped only from memory; loading the file brings it back.
        PlacedBlockTracker.remove(scene.level, new BlockPos(0, -64, 0));
        PlacedBlockTracker.load(scene.level);
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, new BlockPos(0, -64, 0)));
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, new BlockPos(2, -64, -2)));

        // The count claims 5 entries but only one position follows, so the read runs short. The
        // load must then keep the set already in memory and add nothing from the partial file.
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            out.writeInt(5);
            out.writeLong(new BlockPos(9, 70, 9).asLong());
        }
        PlacedBlockTracker.load(scene.level);
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, new BlockPos(1, -64, -1)));
        assertFalse(PlacedBlockTracker.isPlayerPlaced(scene.level, new BlockPos(9, 70, 9)));
    }

    private static void place(Scene scene, int x, int y, int z) {
        // Only the place event is posted and no block is set, so a test can mark a position as
        // placed while the block there stays as the scene built it.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(scene.level, new BlockPos(x, y, z), scene.player));
    }

    /** A falling block tagged as a felled one, as TreeFeller spawns them. */
    private static void timber(Scene scene, int x, int y, int z, Block block, boolean leaf) {
        // Marking the entity with TAG_TIMBER, and TAG_LEAF for leaves, is what makes the landing
        // and shatter rules apply to it; an untagged falling block is left to the game.
        FallingBlockEntity entity = FallingBlockEntity.fall(scene.level, new BlockPos(x, y, z), block.defaultBlockState());
        entity.addTag(TreeFeller.TAG_TIMBER);
        if (leaf) entity.addTag(TreeFeller.TAG_LEAF);
    }
}

/*
 * End-to-end scenarios for the Fabric side, driven through Scene: breakFabric cuts a block as a
 * player would, tickFabric advances the world, and the checks read the falling entities, dropped
 * items and blocks left behind. Every scenario reads the static TimberFabricConfig.INSTANCE, which
 * FabricTest.start replaces with fresh defaults before each test, so a flag changed in one test is
 * gone in the next but stays set for the later scenes of the same test. The config screen test
 * edits values through the Cloth Config screen, saves them, then reloads them from disk. The last
 * two tests exercise PlacedBlockTracker's save and load per level.
 */
package com.lanbenor.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lanbenor.Scene;
import com.lanbenor.fabric.client.TimberModMenuApiImpl;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;

/** One test a Fabric job, F1 to F5 of jobs.md, each run through the Fabric code as its loader joins it. */
class FabricJobsTest extends FabricTest {
    @Test
    void f1LoadWritesTheConfigAndRegistersTheHandlers() throws Exception {
        // FabricTest deletes the file only before its first start, so it is deleted again here to
        // make this onInitialize write it from scratch.
        Files.deleteIfExists(CONFIG);
        new LanbeNorFabric().onInitialize();
        // A plain text match, so it depends on the JSON being written with a space after the
        // colon.
        assertTrue(Files.readString(CONFIG).contains("\"maxLogs\": 300"));

        Scene scene = new Scene().oak();
        assertTrue(scene.breakFabric(0, 64, 0));
        // 58 is the 5 logs above the cut plus the 53 leaves; the cut block itself is broken, not
        // thrown.
        assertEquals(58, scene.falling().size());
        scene.tickFabric(60);
        // Sixty ticks are enough for every felled entity to land or shatter.
        assertTrue(scene.falling().isEmpty());
    }

    @Test
    void f2FellsTheTreeTheWayThePlayerFacesAndSneakingChopsOneBlock() {
        Scene scene = new Scene().oak();
        assertTrue(scene.breakFabric(0, 64, 0));
        List<FallingBlockEntity> logs = scene.falling(Blocks.OAK_LOG);
        assertEquals(5, logs.size());
        for (FallingBlockEntity log : logs) {
            assertTrue(log.entityTags().contains(TreeFeller.TAG_TIMBER));
            // The test expects the tree to fall toward positive x, so each log is laid on the X
            // axis and moves with positive x velocity.
            assertEquals(Direction.Axis.X, log.getBlockState().getValue(RotatedPillarBlock.AXIS));
            assertTrue(log.getDeltaMovement().x > 0);
        }
        assertEquals(53, scene.falling(Blocks.OAK_LEAVES).size());
        assertFalse(scene.falling(Blocks.OAK_LEAVES).get(0).getBlockState().getValue(LeavesBlock.PERSISTENT));
        // The first recorded level event must be the wood-break sound.
        assertTrue(scene.level.getRecord().get(0).startsWith("sound minecraft:block.wood.break"));

        Scene sneaking = new Scene().oak();
        // Sneaking turns felling off: only the cut block goes and the log above it stays in place.
        sneaking.player.setShiftKeyDown(true);
        assertTrue(sneaking.breakFabric(0, 64, 0));
        assertTrue(sneaking.falling().isEmpty());
        assertTrue(sneaking.at(0, 64, 0).isAir() && sneaking.at(0, 65, 0).is(Blocks.OAK_LOG));
    }

    @Test
    void f3LeavesShatterLogsClearLeavesAndDropWithDropLogsOnLand() {
        // This extra leaves block lies in the path of the falling logs, which is why 54 leaves
        // items are counted below instead of 53.
        Scene scene = new Scene().oak().set(3, 64, 0, Blocks.OAK_LEAVES);
        scene.breakFabric(0, 64, 0);
        scene.tickFabric(60);
        assertEquals(54, scene.items(Blocks.OAK_LEAVES), "53 shattered, and the bush that a falling log broke");
        assertEquals(0, scene.count(Blocks.OAK_LEAVES, -8, 64, -8, 16, 70, 8));
        // The five logs land in a row on the ground at y 64, somewhere between x 1 and 16.
        assertEquals(5, scene.count(Blocks.OAK_LOG, 1, 64, 0, 16, 64, 0));

        TimberFabricConfig.INSTANCE.dropLogsOnLand = true;
        Scene dropping = new Scene().oak();
        dropping.breakFabric(0, 64, 0);
        dropping.tickFabric(60);
        assertEquals(0, dropping.count(Blocks.OAK_LOG, -8, 64, -8, 16, 70, 8));
        // Six is the cut block plus the five logs that fell and turned into items on landing.
        assertEquals(6, dropping.items(Blocks.OAK_LOG), "the cut block and the five that fell");
    }

    @Test
    void f4TheModMenuScreenEditsTheConfigAndSavesIt() throws Exception {
        Minecraft minecraft = new Minecraft(400, 260);
        Screen parent = new Screen(Component.literal("Mod Menu")) { };
        minecraft.setScreenAndShow((Screen) new TimberModMenuApiImpl().getModConfigScreenFactory().create(parent));
        ClothConfigScreen screen = (ClothConfigScreen) minecraft.screen;

        AbstractConfigListEntry<Object> maxLogs = entry(screen, "Max Logs");
        maxLogs.setValue(2001);
        // Both 2001 and 9 are refused for Max Logs; saveAll stops at the first entry with an
        // error, before saving anything.
        assertFalse(screen.saveAll());
        maxLogs.setValue(9);
        assertFalse(screen.saveAll());
        maxLogs.setValue(300);
        AbstractConfigListEntry<Object> maxLeaves = entry(screen, "Max Leaves");
        // Max Logs is back at an allowed 300, so this 49 for Max Leaves is the only error blocking
        // the save.
        maxLeaves.setValue(49);
        assertFalse(screen.saveAll());
        assertEquals(1000, TimberFabricConfig.INSTANCE.maxLeaves, "a refused save changes nothing");

        for (ConfigCategory category : screen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                // Each entry moves off its starting value, for example Max Logs 300 becomes 301
                // and Max Leaves 49 becomes 50; edit handles only Boolean and Integer values, so
                // an entry of any other type would fail the cast.
                edit(entry);
            }
        }
        assertTrue(screen.saveAll());
        TimberFabricConfig.Data defaults = new TimberFabricConfig.Data();
        TimberFabricConfig.Data saved = TimberFabricConfig.INSTANCE;
        // Fresh defaults are swapped in before load so that the comparison below proves the values
        // came back from the file, not from memory.
        TimberFabricConfig.INSTANCE = defaults;
        TimberFabricConfig.load();
        // getFields lists only public fields, and every one of them must both survive the file
        // round trip and differ from its default, so a public field with no screen entry fails the
        // second assertion.
        for (Field field : TimberFabricConfig.Data.class.getFields()) {
            assertEquals(field.get(saved), field.get(TimberFabricConfig.INSTANCE), field.getName() + " saved to the file");
            assertFalse(field.get(saved).equals(field.get(new TimberFabricConfig.Data())), field.getName() + " edited by its entry");
        }
        screen.onClose();
        assertSame(parent, minecraft.screen);
    }

    @Test
    void f5TheUnjoinedTrackerStillWorksWhenCalled() {
        Scene scene = new Scene();
        BlockPos pos = new BlockPos(1, 64, 1);
        PlacedBlockTracker.add(scene.level, pos);
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, pos));
        PlacedBlockTracker.save(scene.level);
        // The removal is not saved, so the load below must bring the position back from the file.
        PlacedBlockTracker.remove(scene.level, pos);
        assertFalse(PlacedBlockTracker.isPlayerPlaced(scene.level, pos));
        // The file name is the dimension's id with each ':' replaced by '_', under
        // timber_physics_data.
        assertTrue(Files.exists(Path.of("timber_physics_data", scene.level.dimension().toString().replace(':', '_') + "_placed.bin")));
        PlacedBlockTracker.load(scene.level);
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, pos));
    }

    @Test
    void f5EachWorldKeepsItsOwnPlacedBlocks() {
        BlockPos pos = new BlockPos(3, 64, 3);
        BlockPos other = new BlockPos(3, 65, 3);
        ServerLevel first = Scene.overworld("fabric-first");
        ServerLevel second = Scene.overworld("fabric-second");
        // Loading before adding gives the first level its state from its own file.
        PlacedBlockTracker.load(first);
        PlacedBlockTracker.add(first, pos);
        PlacedBlockTracker.save(first);

        PlacedBlockTracker.load(second);
        assertFalse(PlacedBlockTracker.isPlayerPlaced(second, pos), "another world has none of the first world's blocks");
        PlacedBlockTracker.add(second, other);
        PlacedBlockTracker.save(second);
        // Reloading the first level after the second one saved must still find pos and must not
        // find other.
        PlacedBlockTracker.load(first);
        assertTrue(PlacedBlockTracker.isPlayerPlaced(first, pos), "the other world's save leaves the first world's file alone");
        assertFalse(PlacedBlockTracker.isPlayerPlaced(first, other));
    }

    @SuppressWarnings("unchecked")
    static AbstractConfigListEntry<Object> entry(ClothConfigScreen screen, String name) {
        // Entries are matched by the string form of their label; orElseThrow fails the test if no
        // entry has that name.
        return (AbstractConfigListEntry<Object>) screen.getCategories().stream().flatMap(category -> category.getEntries().stream())
                .filter(entry -> entry.getFieldName().toString().equals(name)).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static void edit(AbstractConfigListEntry<?> entry) {
        Object value = entry.getValue();
        ((AbstractConfigListEntry<Object>) entry).setValue(value instanceof Boolean b ? !b : (Integer) value + 1);
    }
}

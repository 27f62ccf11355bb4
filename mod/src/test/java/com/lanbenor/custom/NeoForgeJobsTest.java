/*
 * Checks each NeoForge job end to end: config loading and the config screen, felling an oak the
 * way the player faces, the sneaking and bamboo cases, keeping a neighbour's canopy, leaf
 * shattering and log landing, and the placed-block tracker's memory and per-world files. Each test
 * builds a fresh Scene and drives it through Scene.breakNeoForge and tickNeoForge, or posts events
 * on NeoForge's shared bus. It then reads back falling entities, blocks, item drops, TimberConfig
 * values or the config file. CONFIG, container and reload() come from NeoForgeTest.
 */
package com.lanbenor.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lanbenor.Scene;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** One test a NeoForge job, N1 to N8 of jobs.md, each run from LanbeNorMod as the loader constructs it. */
class NeoForgeJobsTest extends NeoForgeTest {
    @Test
    void n1LoadWritesDefaultsReadsTheFileAndRegistersTheScreen() throws Exception {
        // Loading alone must already have written every default to CONFIG and registered the
        // screen factory that n8 opens.
        assertTrue(Files.readString(CONFIG).contains("maxLogs = 300"));
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isPresent());

        // maxLeaves = 9 lies outside the option's range, so reload must fall back to the default
        // of 1000 rather than take 9. damageAxe is absent from this text, so it must be written
        // back with its default.
        Files.writeString(CONFIG, "[General]\nmaxLogs = 50\nmaxLeaves = 9\n");
        reload();
        assertEquals(50, TimberConfig.CONFIG.maxLogs.get());
        assertEquals(1000, TimberConfig.CONFIG.maxLeaves.get(), "a value out of range falls back to the default");
        assertTrue(Files.readString(CONFIG).contains("damageAxe = false"), "missing options are written");
    }

    @Test
    void n2FellsTheTreeTheWayThePlayerFaces() {
        Scene scene = new Scene().oak();
        // Breaking the base at y=64 destroys that block, so 5 of the oak's 6 logs fall, along with
        // all 53 leaves. The player faces east (+X), so every log must be turned to the X axis and
        // move in +X with no Z motion.
        scene.breakNeoForge(0, 64, 0);

        List<FallingBlockEntity> logs = scene.falling(Blocks.OAK_LOG);
        assertEquals(5, logs.size());
        for (FallingBlockEntity log : logs) {
            assertTrue(log.entityTags().contains(TreeFeller.TAG_TIMBER));
            assertEquals(Direction.Axis.X, log.getBlockState().getValue(RotatedPillarBlock.AXIS));
            assertTrue(log.getDeltaMovement().x > 0 && log.getDeltaMovement().z == 0);
        }
        assertEquals(53, scene.falling(Blocks.OAK_LEAVES).size());
        assertTrue(scene.falling(Blocks.OAK_LEAVES).get(0).entityTags().contains(TreeFeller.TAG_LEAF));
        // The wood-break sound must be the first entry the level records, ahead of anything else
        // the fell does.
        assertTrue(scene.level.getRecord().get(0).startsWith("sound minecraft:block.wood.break"));
        assertEquals(0, scene.player.getMainHandItem().getDamageValue(), "damageAxe is off by default");
    }

    @Test
    void n3NoFellingWhileSneaking() {
        Scene scene = new Scene().oak();
        // With enableSneakToChopSingle at its default, a sneaking break takes only the base log,
        // so the log above must stay a block.
        scene.player.setShiftKeyDown(true);
        scene.breakNeoForge(0, 64, 0);
        assertTrue(scene.falling().isEmpty());
        assertTrue(scene.at(0, 65, 0).is(Blocks.OAK_LOG));
    }

    @Test
    void n4BambooFallsStraightDown() {
        Scene scene = new Scene().stem(Blocks.BAMBOO, null);
        // The bare stalk is bamboo at y=64..68. Breaking the base leaves 4 falling, and after 40
        // ticks they must stack in the same column at y=64..67 on the soil at y=63, so they get no
        // sideways push.
        scene.breakNeoForge(0, 64, 0);
        assertEquals(4, scene.falling(Blocks.BAMBOO).size());
        scene.tickNeoForge(40);
        assertEquals(4, scene.count(Blocks.BAMBOO, 0, 64, 0, 0, 67, 0));
    }

    @Test
    void n5LeavesNearerARivalTrunkStay() {
        // The rival's canopy covers x=3..7, right beside the oak's x=-2..2. Exactly the oak's 53
        // leaves fall, and all 53 of the rival's stay inside its box.
        Scene scene = new Scene().oak().tree(5, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        scene.breakNeoForge(0, 64, 0);
        assertEquals(53, scene.falling(Blocks.OAK_LEAVES).size());
        assertEquals(53, scene.count(Blocks.OAK_LEAVES, 3, 68, -2, 7, 70, 2));
    }

    @Test
    void n6LeavesShatterIntoDropsAndLogsLand() {
        Scene scene = new Scene().oak();
        scene.breakNeoForge(0, 64, 0);
        // 60 ticks give every falling entity time to settle. The leaves become 53 leaf items with
        // no leaf block left, and the 5 logs are placed at y=64 on z=0, east of the stump.
        scene.tickNeoForge(60);
        assertTrue(scene.falling().isEmpty());
        assertEquals(53, scene.items(Blocks.OAK_LEAVES));
        assertEquals(0, scene.count(Blocks.OAK_LEAVES, -8, 64, -8, 16, 70, 8));
        assertEquals(5, scene.count(Blocks.OAK_LOG, 1, 64, 0, 16, 64, 0), "the logs lie along the ground to the east");
    }

    @Test
    void n7PlacedBlocksAreRememberedSavedAndLoaded() throws Exception {
        Scene scene = new Scene();
        BlockPos pos = new BlockPos(2, 64, 2);
        // Only the event is posted and no block is set, so this exercises the tracker alone.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(scene.level, pos, scene.player));
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, pos));

        NeoForge.EVENT_BUS.post(new LevelEvent.Save(scene.level));
        // The file is named by the dimension key's text with ':' replaced by '_'. One position
        // gives 12 bytes: a 4-byte count plus one 8-byte packed position, the layout
        // NeoForgeRulesTest writes by hand.
        Path file = Path.of("timber_physics_data", scene.level.dimension().toString().replace(':', '_') + "_placed.bin");
        assertEquals(12, Files.size(file));

        // Breaking the position forgets it in memory but leaves the saved file, which is why the
        // Load event below restores it.
        scene.breakNeoForge(2, 64, 2);
        assertFalse(PlacedBlockTracker.isPlayerPlaced(scene.level, pos), "breaking the block forgets it");
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(scene.level));
        assertTrue(PlacedBlockTracker.isPlayerPlaced(scene.level, pos), "loading reads the saved file back");
    }

    @Test
    void n7EachWorldKeepsItsOwnPlacedBlocks() {
        BlockPos pos = new BlockPos(3, 64, 3);
        BlockPos other = new BlockPos(3, 65, 3);
        // Both levels carry Level.OVERWORLD as their key and differ only in their folder under
        // saves/. The assertions pass only if each world's placed data stays apart even though the
        // dimension is the same.
        ServerLevel first = Scene.overworld("neoforge-first");
        ServerLevel second = Scene.overworld("neoforge-second");
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(first));
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(first, pos, new ServerPlayer(first)));
        NeoForge.EVENT_BUS.post(new LevelEvent.Save(first));

        NeoForge.EVENT_BUS.post(new LevelEvent.Load(second));
        assertFalse(PlacedBlockTracker.isPlayerPlaced(second, pos), "another world has none of the first world's blocks");
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(second, other, new ServerPlayer(second)));
        NeoForge.EVENT_BUS.post(new LevelEvent.Save(second));
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(first));
        assertTrue(PlacedBlockTracker.isPlayerPlaced(first, pos), "the other world's save leaves the first world's file alone");
        assertFalse(PlacedBlockTracker.isPlayerPlaced(first, other));
    }

    @Test
    void n8EachButtonCyclesItsOptionAndDoneAndEscapeWriteTheFile() throws Exception {
        // The registered factory builds the screen over a named parent, so Done and Escape can
        // each be checked by the screen returning to that parent.
        Minecraft minecraft = new Minecraft(400, 260);
        Screen parent = new Screen(Component.literal("Mods")) { };
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreenAndShow(factory.createScreen(container, parent));
        Screen screen = minecraft.screen;
        assertInstanceOf(TimberConfigScreen.class, screen);

        Set<String> cycled = new HashSet<>();
        // Each CycleButton is pressed once in turn. The options() snapshots taken before and after
        // must differ in exactly one option, and that option's new value must be the one the
        // button now shows. Twenty distinct names then mean twenty buttons, each owning a
        // different option.
        for (AbstractButton button : screen.children()) {
            if (button instanceof CycleButton<?> cycle) {
                Map<String, Object> before = options();
                cycle.onPress();
                Map<String, Object> after = options();
                List<String> changed = after.keySet().stream().filter(name -> !after.get(name).equals(before.get(name))).toList();
                assertEquals(1, changed.size(), button.getMessage() + " changed " + changed);
                assertEquals(cycle.getValue(), after.get(changed.get(0)));
                cycled.add(changed.get(0));
            }
        }
        assertEquals(20, cycled.size(), "each option has its own button");

        Map<String, Object> edited = options();
        // The last child is pressed as Done. It must close back to the parent, and after reload
        // the file must hold every value cycled above.
        screen.children().get(screen.children().size() - 1).onPress();
        assertSame(parent, minecraft.screen, "Done goes back to the parent screen");
        reload();
        assertEquals(edited, options(), "Done wrote every option to the file");

        minecraft.setScreenAndShow(factory.createScreen(container, parent));
        // On a fresh screen, the first button is pressed and then onClose is called, as Escape
        // does. This path must also write the file and return to the parent.
        minecraft.screen.children().get(0).onPress();
        minecraft.screen.onClose();
        assertSame(parent, minecraft.screen);
        assertTrue(Files.readString(CONFIG).contains("ignoreFallenLogs = true"), "Escape wrote the file");
    }

    /**
     * Reflects over TimberConfig's public fields and keeps those whose value on CONFIG is a
     * ModConfigSpec.ConfigValue. It maps each field's name to the option's live value, so two
     * snapshots can be compared option by option.
     */
    private static Map<String, Object> options() throws IllegalAccessException {
        Map<String, Object> options = new HashMap<>();
        for (Field field : TimberConfig.class.getFields()) {
            if (field.get(TimberConfig.CONFIG) instanceof ModConfigSpec.ConfigValue<?> value) options.put(field.getName(), value.get());
        }
        return options;
    }
}

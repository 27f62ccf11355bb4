/*
 * Acts as the NeoForge loader and as a player for the NeoForge mod. It compares the mod id in
 * neoforge.mods.toml with LanbeNorMod's @Mod value, builds the mod with a new mod bus and a
 * ModContainer, then opens the config screen that the container offers and toggles a setting
 * through its buttons. Game actions are posted on NeoForge.EVENT_BUS in the game's order: level
 * load, block placement, block break, entity tick and level save. The overworld level made for the
 * placement is reused for the first felling and for the final save. The refusals, the other trees
 * and the shared canopy each get a fresh level, so their trees can't interfere with one another.
 */
package com.lanbenor.example;

import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.lanbenor.custom.LanbeNorMod;
import com.lanbenor.custom.PlacedBlockTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Does NeoForge's and the game's part for the NeoForge mod: loads it as the loader does, opens
 * its config screen as the mod list does, and chops trees as a player would.
 */
public final class NeoForgeExample {
    /**
     * Relative to the working directory and deleted at start, so each run sees the file as the
     * constructor first writes it.
     */
    private static final Path CONFIG = Path.of("config", "timber_physics_plus.toml");

    public static void main(String[] args) throws Exception {
        // Each run starts as a first launch.
        Files.deleteIfExists(CONFIG);

        System.out.println("[N1] Load");
        Config metadata = new TomlParser().parse(NeoForgeExample.class.getResourceAsStream("/META-INF/neoforge.mods.toml"));
        // Takes modId from the first [[mods]] table and prints it beside the annotation's value,
        // so a mismatch shows in the output.
        String modId = metadata.<List<Config>>get("mods").get(0).get("modId");
        System.out.println("  neoforge.mods.toml names " + modId + "; @Mod on LanbeNorMod names " + LanbeNorMod.class.getAnnotation(Mod.class).value());
        // The config screen factory is later looked up on this same container, so it must be the
        // one given to the constructor; if nothing was registered on it, the lookup's orElseThrow
        // fails.
        ModContainer container = new ModContainer();
        new LanbeNorMod(BusBuilder.builder().build(), container);
        // After trimming, only lines of the form name = value are counted, so comments and
        // [section] headers are left out.
        System.out.println("  " + CONFIG + " written with defaults: " + Files.readAllLines(CONFIG).stream().filter(line -> line.trim().matches("\\w+ = .*")).count() + " options");

        // The screen comes first, as a player would turn axe damage on before chopping.
        System.out.println("[N8] Config screen");
        Minecraft minecraft = new Minecraft(400, 260);
        Screen modList = new Screen(Component.literal("Mods")) { };
        minecraft.setScreenAndShow(modList);
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        minecraft.setScreenAndShow(factory.createScreen(container, modList));
        GuiGraphicsExtractor drawn = new GuiGraphicsExtractor();
        minecraft.screen.extractRenderState(drawn, 0, 0, 0);
        drawn.texts().forEach(text -> System.out.println("  " + text));
        // Labels are matched by prefix, so a button is still found when its text starts with the
        // label, for example when it also shows its current value.
        press(minecraft.screen, "Axe Durability Loss");
        press(minecraft.screen, "Done");
        System.out.println("  after Done the screen shown is: " + minecraft.screen.getTitle());
        Files.readAllLines(CONFIG).stream().filter(line -> line.contains("damageAxe =")).forEach(line -> System.out.println("  file: " + line.trim()));

        System.out.println("[N7] Level load, and a block placed by a player");
        ServerLevel level = Worlds.newLevel(null, Blocks.GRASS_BLOCK);
        // The load is posted before anything is placed in this level, as the game loads a level
        // before play.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        ServerPlayer player = Worlds.lumberjack(level, -90);
        BlockPos placed = new BlockPos(10, 64, 6);
        level.setBlock(placed, Blocks.OAK_PLANKS.defaultBlockState());
        // The block is set first and the event is posted after it, as the game does when a player
        // places a block.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, placed, player));
        System.out.println("  the player placed oak planks at " + placed);

        System.out.println("[N2] Fell an oak tree, facing east (+X), with an iron axe; [N6] its falling blocks");
        Worlds.tree(level, 0, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        level.setBlock(new BlockPos(3, 64, 0), Blocks.OAK_LEAVES.defaultBlockState());
        System.out.println("  a leaf bush stands at (3, 64, 0), in the path of the falling trunk");
        // detailed is true only here, so the path of each non-leaf block is printed for this tree
        // alone.
        chop(level, new BlockPos(0, 64, 0), player, true);
        System.out.println("  (3, 64, 0) now holds " + level.getBlockState(new BlockPos(3, 64, 0)));
        // Read from the stack in the main hand, so it shows whatever durability the felling took.
        System.out.println("  axe damage: " + player.getMainHandItem().getDamageValue());

        System.out.println("[N3] Refusals");
        ServerLevel built = Worlds.newLevel("built", Blocks.DIRT);
        Worlds.tree(built, 0, 0, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        ServerPlayer builder = Worlds.lumberjack(built, -90);
        // No block is set here. The event is posted over the existing lowest log, so only the
        // placement record sets this tree apart from the sneaking one.
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(built, new BlockPos(0, 64, 0), builder));
        System.out.println("  a tree whose lowest log the player placed, chopped there:");
        chop(built, new BlockPos(0, 64, 0), builder, false);
        ServerLevel sneaking = Worlds.newLevel("sneaking", Blocks.DIRT);
        Worlds.tree(sneaking, 0, 0, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        ServerPlayer sneaker = Worlds.lumberjack(sneaking, -90);
        sneaker.setShiftKeyDown(true);
        System.out.println("  a tree chopped while sneaking:");
        chop(sneaking, new BlockPos(0, 64, 0), sneaker, false);

        System.out.println("[N4] Other trees");
        otherTree("bamboo", Blocks.SAND, Blocks.BAMBOO, null);
        otherTree("huge red mushroom", Blocks.MYCELIUM, Blocks.MUSHROOM_STEM, Blocks.RED_MUSHROOM_BLOCK);
        otherTree("crimson fungus", Blocks.CRIMSON_NYLIUM, Blocks.CRIMSON_STEM, Blocks.NETHER_WART_BLOCK);
        // Both blocks are registered under the examplemod namespace, so the felling code treats
        // them as modded and recognises them only by the _log and leaves in their ids.
        Block palmLog = Blocks.register(Identifier.fromNamespaceAndPath("examplemod", "palm_log"), new RotatedPillarBlock());
        Block palmLeaves = Blocks.register(Identifier.fromNamespaceAndPath("examplemod", "palm_leaves"), new LeavesBlock());
        otherTree("modded palm", Blocks.SAND, palmLog, palmLeaves);

        System.out.println("[N5] Shared canopy: two oaks 5 blocks apart whose leaves touch; the east one is chopped");
        ServerLevel forest = Worlds.newLevel("forest", Blocks.DIRT);
        Worlds.tree(forest, 0, 0, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        // The trunks stand at x=0 and x=5, and each canopy reaches two blocks out, so the leaves
        // at x=2 and x=3 touch.
        Worlds.tree(forest, 5, 0, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        chop(forest, new BlockPos(5, 64, 0), Worlds.lumberjack(forest, -90), false);
        long kept = 0;
        // The box covers the west oak's whole canopy. A height of 5 puts its top log at y=68, so
        // y=67 and y=68 each hold 24 leaves around the trunk and y=69 holds a cross of 5, which
        // gives 53 in all.
        for (int x = -2; x <= 2; x++) for (int y = 67; y <= 69; y++) for (int z = -2; z <= 2; z++) {
            if (forest.getBlockState(new BlockPos(x, y, z)).is(Blocks.OAK_LEAVES)) kept++;
        }
        System.out.println("  leaves still standing in the west oak's canopy: " + kept + " of 53");

        System.out.println("[N7] Level save");
        NeoForge.EVENT_BUS.post(new LevelEvent.Save(level));
        Path saved = Path.of("timber_physics_data", "minecraft_overworld_placed.bin");
        // The tracker's file begins with a 4-byte count followed by 8-byte packed positions, so
        // this reads only the count and the first position.
        try (DataInputStream in = new DataInputStream(Files.newInputStream(saved))) {
            int count = in.readInt();
            System.out.println("  " + saved + " written: " + count + " position(s), the first packed as " + in.readLong());
        }
        // Printed beside the first packed value; with more than one position saved, the first one
        // read need not be the planks.
        System.out.println("  the planks' position packs as " + placed.asLong());
        // The break event goes first and the block is destroyed after it, the same order as chop,
        // but cancellation is not checked here.
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, placed, level.getBlockState(placed), player));
        level.destroyBlock(placed, true, player);
        System.out.println("  after the player breaks the planks, remembered: " + PlacedBlockTracker.isPlayerPlaced(level, placed));
        // The save came before the break, so the file still holds what was remembered at that
        // point; this load shows whether that state comes back.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        System.out.println("  after the level loads again from the file, remembered: " + PlacedBlockTracker.isPlayerPlaced(level, placed));
    }

    private static void press(Screen screen, String label) {
        // Returns at the first button whose text starts with the label; with no match it does
        // nothing and prints nothing.
        for (AbstractButton button : screen.children()) {
            if (button.getMessage().getString().startsWith(label)) {
                button.onPress();
                System.out.println("  pressed " + label + ", now: " + button.getMessage());
                return;
            }
        }
    }

    /** Breaks a block as the game does: the break event first, the block only if nothing cancelled it. */
    private static void chop(ServerLevel level, BlockPos pos, ServerPlayer player, boolean detailed) {
        // post returns the event it was given, so its cancelled state can be read after all
        // listeners have run.
        BreakBlockEvent event = NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, level.getBlockState(pos), player));
        if (!event.isCanceled()) level.destroyBlock(pos, true, player);
        Worlds.report(level, () -> {
            for (Entity entity : level.getAllEntities()) {
                // Each entity gets its tick event first, and an entity that is already removed,
                // for example by a listener, is not ticked.
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                if (!entity.isRemoved()) entity.tick();
            }
        }, detailed);
    }

    private static void otherTree(String name, Block soil, Block stem, Block cap) {
        System.out.println("  " + name + ":");
        // Spaces become underscores so that the name can serve as the dimension's path.
        ServerLevel level = Worlds.newLevel(name.replace(' ', '_'), soil);
        // A null cap marks a stalk plant, which gets five stacked blocks from y=64 to 68 instead
        // of a tree with a canopy.
        if (cap == null) {
            for (int y = 64; y < 69; y++) level.setBlock(new BlockPos(0, y, 0), stem.defaultBlockState());
        } else {
            Worlds.tree(level, 0, 0, 5, stem, cap);
        }
        chop(level, new BlockPos(0, 64, 0), Worlds.lumberjack(level, -90), false);
    }
}

/*
 * Runs the Fabric mod's startup and a short play session without a real client. It reads
 * fabric.mod.json from the classpath, starts the first main entrypoint by reflection, then builds
 * the first modmenu entrypoint's config screen on a Minecraft instance and edits and saves entries
 * through it. The tree scenes then run in levels made by Worlds. Each chop goes through chop,
 * which asks PlayerBlockBreakEvents.BEFORE first and then ticks the entities through
 * Worlds.report. Initialization must come first, because the config file is deleted at start and
 * is read back right after onInitialize.
 */
package com.lanbenor.example;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbenor.fabric.PlacedBlockTracker;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

/**
 * Does Fabric's, Mod Menu's and the game's part for the Fabric mod: starts the entrypoints that
 * fabric.mod.json names, edits the config through Mod Menu's screen, and chops trees as a player
 * would.
 */
public final class FabricExample {
    /**
     * A relative path, so the file sits in the config folder under the working directory.
     */
    private static final Path CONFIG = Path.of("config", "timber_physics_plus.json");

    public static void main(String[] args) throws Exception {
        // Each run starts as a first launch.
        Files.deleteIfExists(CONFIG);

        System.out.println("[F1] Load");
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(FabricExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        // Only the first entry of each entrypoint list is used, and its class is built through its
        // no-argument constructor.
        String main = entrypoints.getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
        // Lines holding a colon are counted as options. The file was deleted above, so this read
        // throws unless the initializer wrote it again.
        System.out.println("  started " + main + "; " + CONFIG + " written with defaults: " + Files.readAllLines(CONFIG).stream().filter(line -> line.contains(":")).count() + " options");

        // The screen comes first, as a player would turn Drop Logs on Land on before chopping.
        System.out.println("[F4] Config screen, opened from Mod Menu");
        String modMenu = entrypoints.getAsJsonArray("modmenu").get(0).getAsString();
        ModMenuApi api = (ModMenuApi) Class.forName(modMenu).getDeclaredConstructor().newInstance();
        Minecraft minecraft = new Minecraft(400, 260);
        // An empty anonymous screen titled Mods is shown first and then given to the factory as
        // the parent screen.
        Screen modList = new Screen(Component.literal("Mods")) { };
        minecraft.setScreenAndShow(modList);
        minecraft.setScreenAndShow((Screen) api.getModConfigScreenFactory().create(modList));
        // The cast assumes the factory builds a Cloth Config screen; any other screen type throws
        // ClassCastException here.
        ClothConfigScreen screen = (ClothConfigScreen) minecraft.screen;
        GuiGraphicsExtractor drawn = new GuiGraphicsExtractor();
        // Draws once into a recording graphics object, with the mouse at 0, 0 and a partial tick
        // of 0, so texts() lists every string the screen drew.
        screen.extractRenderState(drawn, 0, 0, 0);
        drawn.texts().forEach(text -> System.out.println("  " + text));
        // 5000 is tried first so that the entry's error message, or an empty string when there is
        // none, shows how the entry treats that value before the real values are set.
        entry(screen, "Max Logs").setValue(5000);
        System.out.println("  Max Logs set to 5000: " + entry(screen, "Max Logs").getError().orElse("") + "; saved: " + screen.saveAll());
        entry(screen, "Max Logs").setValue(400);
        entry(screen, "Drop Logs on Land").setValue(true);
        System.out.println("  Max Logs set to 400 and Drop Logs on Land to true; saved: " + screen.saveAll());
        // Only the two edited keys are printed, trimmed, as saveAll left them in the file.
        Files.readAllLines(CONFIG).stream().filter(line -> line.contains("maxLogs") || line.contains("dropLogsOnLand")).forEach(line -> System.out.println("  file: " + line.trim()));
        screen.onClose();
        System.out.println("  after closing, the screen shown is: " + minecraft.screen.getTitle());

        System.out.println("[F2] Fell an oak tree, facing east (+X); [F3] its falling blocks, with dropLogsOnLand on");
        ServerLevel level = Worlds.newLevel(null, Blocks.GRASS_BLOCK);
        // A height of 6 puts logs at y=64 to 69 and the canopy at y=68 to 70, reaching two blocks
        // out from the trunk.
        Worlds.tree(level, 0, 0, 6, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        // The bush lies three blocks east of the trunk, which is the way a player at yaw -90
        // faces.
        level.setBlock(new BlockPos(3, 64, 0), Blocks.OAK_LEAVES.defaultBlockState());
        System.out.println("  a leaf bush stands at (3, 64, 0), in the path of the falling trunk");
        chop(level, new BlockPos(0, 64, 0), Worlds.lumberjack(level, -90));
        System.out.println("  (3, 64, 0) now holds " + level.getBlockState(new BlockPos(3, 64, 0)));

        System.out.println("[F2] A tree chopped while sneaking");
        ServerLevel sneaking = Worlds.newLevel("sneaking", Blocks.DIRT);
        Worlds.tree(sneaking, 0, 0, 5, Blocks.OAK_LOG, Blocks.OAK_LEAVES);
        ServerPlayer sneaker = Worlds.lumberjack(sneaking, -90);
        sneaker.setShiftKeyDown(true);
        chop(sneaking, new BlockPos(0, 64, 0), sneaker);
        System.out.println("  (0, 65, 0) still holds " + sneaking.getBlockState(new BlockPos(0, 65, 0)));

        System.out.println("[F5] com.lanbenor.fabric.PlacedBlockTracker, which nothing in the Fabric mod calls");
        // Each tracker scene uses its own dimension, so its positions don't mix with the
        // overworld's.
        ServerLevel tracked = Worlds.newLevel("fabric_tracker", Blocks.DIRT);
        BlockPos pos = new BlockPos(3, 64, 3);
        PlacedBlockTracker.add(tracked, pos);
        PlacedBlockTracker.save(tracked);
        // The removal comes after the save and before the load, so the two printed values show
        // whether the saved copy outlives the in-memory removal.
        PlacedBlockTracker.remove(tracked, pos);
        System.out.println("  added, saved and removed: placed = " + PlacedBlockTracker.isPlayerPlaced(tracked, pos));
        PlacedBlockTracker.load(tracked);
        System.out.println("  loaded back from timber_physics_data/example_fabric_tracker_placed.bin: placed = " + PlacedBlockTracker.isPlayerPlaced(tracked, pos));
    }

    @SuppressWarnings("unchecked")
    private static AbstractConfigListEntry<Object> entry(ClothConfigScreen screen, String name) {
        // Searches the entries of every category for the first whose field name text equals the
        // name exactly; with no match, orElseThrow throws NoSuchElementException. The unchecked
        // cast lets callers pass an int or a boolean to setValue.
        return (AbstractConfigListEntry<Object>) screen.getCategories().stream().flatMap(category -> category.getEntries().stream())
                .filter(entry -> entry.getFieldName().toString().equals(name)).findFirst().orElseThrow();
    }

    /** Breaks a block as the game does: BEFORE's handlers first, the block only if none refused. */
    private static void chop(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // The block state is read before the break, and null is passed as the block entity. Only a
        // true result from the combined handlers lets the block be destroyed.
        if (PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, level.getBlockState(pos), null)) {
            level.destroyBlock(pos, true, player);
        }
        // One run of the Runnable is one game tick: every entity ticks, then END_WORLD_TICK fires
        // for the level. Report repeats it until nothing is left falling.
        Worlds.report(level, () -> {
            for (Entity entity : level.getAllEntities()) {
                entity.tick();
            }
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        }, true);
    }
}

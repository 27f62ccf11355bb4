package com.lanbenor.fabric;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1540;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class LanbeNorFabric implements ModInitializer {
	public static final String MOD_ID = "timber_physics_plus";

	@Override
	public void onInitialize() {
		// Loads before the handlers are registered, so the first break or tick already sees the
		// file's values.
		TimberFabricConfig.load();

		// Left-click block to chop
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
			// Every path returns true, so this handler never cancels a break. Felling runs
			// alongside the normal break of the clicked block.
			if (world.method_27982()) return true;
			class_3222 serverPlayer = (class_3222) player;
			class_3218 serverWorld = (class_3218) world;

			// With the option on, this check skips felling entirely and only the clicked block
			// breaks.
			if (serverPlayer.method_5715() && TimberFabricConfig.INSTANCE.enableSneakToChopSingle) {
				// Shift+Click chops only the single log block normally
				return true;
			}

			if (TreeFeller.isLog(state)) {
				TreeFeller.processTreeFelling(serverWorld, pos, serverPlayer);
			}
			return true;
		});

		// Ticker to process falling block entities per world at the end of each tick
		ServerTickEvents.END_WORLD_TICK.register((world) -> {
			// Matches are collected first and handled afterwards, so discarding entities or
			// breaking blocks never happens while the world's entity list is being iterated.
			List<class_1540> timberEntities = new ArrayList<>();
			for (class_1297 entity : world.method_27909()) {
				// Only falling blocks whose method_5752() set contains MOD_ID reach the handler.
				// Leaf entities need both this entry and "timber_physics_leaf".
				if (entity instanceof class_1540 falling && !falling.method_31481() && falling.method_5752().contains(MOD_ID)) {
					timberEntities.add(falling);
				}
			}

			for (class_1540 falling : timberEntities) {
				// Rechecked because an entity's state may have changed between collection and
				// handling.
				if (!falling.method_31481()) {
					handleTimberFallingEntity(world, falling);
				}
			}
		});
	}

	/**
	 * Called once per tick for each live tagged entity. Leaves shatter into drops when any contact
	 * condition holds. Logs clear leaf blocks at their position and the one below, so the fall
	 * continues through the canopy, and with dropLogsOnLand a log on the ground becomes its item.
	 */
	public static void handleTimberFallingEntity(class_3218 world, class_1540 fallingBlock) {
		boolean isLeaf = fallingBlock.method_5752().contains(TreeFeller.TAG_LEAF);
		class_2338 pos = fallingBlock.method_24515();

		if (isLeaf) {
			if (TimberFabricConfig.INSTANCE.leafShatterOnLand && (fallingBlock.method_24828() || fallingBlock.field_5976 || fallingBlock.field_5992 ||
					world.method_8320(pos).method_51367() || world.method_8320(pos.method_10074()).method_51367())) {
				class_2680 leafState = fallingBlock.method_6962();
				if (TreeFeller.isLeaves(leafState)) {
					List<class_1799> drops = class_2248.method_9562(leafState, world, pos, null);
					for (class_1799 drop : drops) {
						class_2248.method_9577(world, pos, drop);
					}
					world.method_20290(2001, pos, class_2248.method_9507(leafState)); // Play break effect
					fallingBlock.method_31472(); // Discard
					// Returning here skips the log branch. A leaf-tagged entity whose state fails
					// isLeaves is left untouched.
					return;
				}
			}
		} else if (TimberFabricConfig.INSTANCE.logsDestroyLeaves) {
			// Falling logs break leaves at and below their position
			if (TreeFeller.isLeaves(world.method_8320(pos))) {
				world.method_8651(pos, true, null);
			}
			if (TreeFeller.isLeaves(world.method_8320(pos.method_10074()))) {
				world.method_8651(pos.method_10074(), true, null);
			}
		}
		if (!isLeaf && TimberFabricConfig.INSTANCE.dropLogsOnLand && fallingBlock.method_24828() && TreeFeller.isLog(fallingBlock.method_6962())) {
			for (class_1799 drop : class_2248.method_9562(fallingBlock.method_6962(), world, pos, null)) {
				class_2248.method_9577(world, pos, drop);
			}
			fallingBlock.method_31472();
		}
	}
}

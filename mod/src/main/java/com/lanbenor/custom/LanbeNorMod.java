/*
 * Adds tree-felling physics to the server: it registers a common config and its config screen,
 * records which blocks players placed, and starts a felling when a log, bamboo or mushroom block
 * that no player placed is broken with an axe. Placed-block records are loaded and saved with each
 * server level, and a record is dropped as soon as its position is broken. A static flag makes the
 * break handler skip felling while a felling is running. Falling blocks carrying the timber tag
 * are checked every tick: leaves shatter into drops, while logs clear leaves in their path and
 * become items when they land or linger.
 */
package com.lanbenor.custom;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@Mod("timber_physics_plus")
public class LanbeNorMod {
    /**
     * True only while processTreeFelling runs, so any break event raised during that call skips
     * felling but still untracks its position.
     */
    private static boolean isProcessing = false;

    public LanbeNorMod(IEventBus modEventBus, ModContainer modContainer) {
        // 注册到 NeoForge 事件总线
        NeoForge.EVENT_BUS.register(this); 
        
        modContainer.registerConfig(ModConfig.Type.COMMON, TimberConfig.SPEC, "timber_physics_plus.toml");
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, (container, parentScreen) -> {
            return new TimberConfigScreen(parentScreen);
        });
        
        System.out.println("[Timber Physics Plus] 26.X Native Edition loaded successfully!");
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by a Player on a server level are recorded, so a block placed by another
        // entity, or by none, can still start a felling.
        if (!event.getLevel().isClientSide() && event.getLevel() instanceof ServerLevel serverLevel) {
            if (event.getEntity() instanceof Player) {
                PlacedBlockTracker.add(serverLevel, event.getPos());
            }
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BreakBlockEvent event) {
        // A canceled break does nothing at all, not even untracking the position.
        if (event.isCanceled()) return;

        // Read before the block is untracked below, as a block placed by a player never starts a
        // felling.
        boolean playerPlaced = event.getLevel() instanceof ServerLevel placedLevel && PlacedBlockTracker.isPlayerPlaced(placedLevel, event.getPos());
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            PlacedBlockTracker.remove(serverLevel, event.getPos());
        }

        // Untracking above runs before these early returns, so a broken position never stays
        // marked as player-placed.
        if (isProcessing) return;
        if (playerPlaced) return;

        Player player = event.getPlayer();
        // The instanceof test also rejects null, so breaks with no server player never fell
        // anything.
        if (player == null || !(player instanceof ServerPlayer serverPlayer)) return;

        // With the option on, sneaking leaves the break as a normal single-block break.
        if (TimberConfig.CONFIG.enableSneakToChopSingle.get() && serverPlayer.isShiftKeyDown()) {
            return;
        }

        if (!event.getLevel().isClientSide() && event.getLevel() instanceof ServerLevel serverLevel) {
            BlockPos pos = event.getPos();
            BlockState state = event.getState();

            if (!TreeFeller.isLog(state) && !state.is(Blocks.BAMBOO) && !TreeFeller.isMushroomBlock(state)) {
                return;
            }

            ItemStack mainHand = serverPlayer.getMainHandItem();
            if (!TreeFeller.isAxe(mainHand)) {
                return;
            }

            // The finally block clears the flag even if felling throws; the exception is printed
            // and swallowed, and this handler never cancels the break.
            try {
                isProcessing = true;
                TreeFeller.processTreeFelling(serverLevel, pos, serverPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isProcessing = false;
            }
        }
    }

    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        // Each server level loads its own placed-block records when it loads, and writes them back
        // on save below.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            PlacedBlockTracker.load(serverLevel);
        }
    }

    @SubscribeEvent
    public void onLevelSave(LevelEvent.Save event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            PlacedBlockTracker.save(serverLevel);
        }
    }

    @SubscribeEvent
    public void onEntityTick(EntityTickEvent.Pre event) {
        Entity entity = event.getEntity();

        // Only server-side falling blocks that carry the timber tag are handled; any other falling
        // block keeps its normal behaviour.
        if (entity instanceof FallingBlockEntity fallingBlock && !entity.level().isClientSide() && entity.level() instanceof ServerLevel serverLevel) {
            if (!fallingBlock.entityTags().contains(TreeFeller.TAG_TIMBER)) return;

            // A block counts as a leaf if it was tagged as one or its current state is leaves.
            boolean isLeaf = fallingBlock.entityTags().contains(TreeFeller.TAG_LEAF) || 
                             TreeFeller.isLeaves(fallingBlock.getBlockState());

            if (isLeaf) {
                // A leaf shatters once it touches ground, collides, enters water or has fallen for
                // more than 30 ticks; drops are computed for its state with no entity or tool,
                // dropped where it is, and the block-break effect plays before it is removed.
                if (TimberConfig.CONFIG.leafShatterOnLand.get() && (fallingBlock.onGround() || fallingBlock.horizontalCollision || fallingBlock.verticalCollision || fallingBlock.isInWater() || fallingBlock.time > 30)) {
                    BlockState state = fallingBlock.getBlockState();
                    BlockPos pos = fallingBlock.blockPosition();
                    List<ItemStack> drops = Block.getDrops(state, serverLevel, pos, null);
                    for (ItemStack stack : drops) {
                        fallingBlock.spawnAtLocation(serverLevel, stack);
                    }
                    serverLevel.levelEvent(2001, pos, Block.getId(state));
                    fallingBlock.discard();
                    return;
                }
            } else {
                // A falling log destroys, with drops, leaves at its own position and, only while
                // it is not moving upward, the leaves just below it.
                if (TimberConfig.CONFIG.logsDestroyLeaves.get()) {
                    if (TreeFeller.isLog(fallingBlock.getBlockState())) {
                        BlockPos pos = fallingBlock.blockPosition();
                        if (TreeFeller.isLeaves(serverLevel.getBlockState(pos))) {
                            serverLevel.destroyBlock(pos, true);
                        }
                        
                        if (TreeFeller.isLeaves(serverLevel.getBlockState(pos.below()))) {
                            if (fallingBlock.getDeltaMovement().y <= 0.0) {
                                serverLevel.destroyBlock(pos.below(), true);
                            }
                        }
                    }
                }

                // On landing, a log becomes a dropped item when dropLogsOnLand is set; otherwise,
                // if the spot it occupies cannot be replaced, the block drops as an item instead
                // of being placed.
                if (fallingBlock.onGround()) {
                    boolean shouldVanish = TimberConfig.CONFIG.dropLogsOnLand.get() && TreeFeller.isLog(fallingBlock.getBlockState());

                    if (shouldVanish) {
                        Block block = fallingBlock.getBlockState().getBlock();
                        fallingBlock.spawnAtLocation(serverLevel, block); 
                        fallingBlock.discard();
                        return;
                    }

                    if (!serverLevel.getBlockState(fallingBlock.blockPosition()).canBeReplaced()) {
                        Block block = fallingBlock.getBlockState().getBlock();
                        fallingBlock.spawnAtLocation(serverLevel, block);
                        fallingBlock.discard();
                        return;
                    }
                }
            }
            
            // After 40 ticks anything still falling is removed: a non-leaf drops as its block
            // item, but a leaf vanishes with no drops, for example a leaf with leafShatterOnLand
            // off at tick 41.
            if (fallingBlock.time > 40) {
                if (!isLeaf) {
                    Block block = fallingBlock.getBlockState().getBlock();
                    fallingBlock.spawnAtLocation(serverLevel, block);
                }
                fallingBlock.discard(); 
            }
        }
    }
}

// Stand-in for the game's Blocks: each block the mod and the example name, registered under minecraft:<path>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public class Blocks {
    public static final Block AIR = register("air", new Block(false, true));
    public static final Block WATER = register("water", new Block(false, true));
    public static final Block STONE = solid("stone");
    public static final Block BEDROCK = solid("bedrock");
    public static final Block DIRT = solid("dirt", BlockTags.DIRT);
    public static final Block GRASS_BLOCK = solid("grass_block", BlockTags.DIRT);
    public static final Block COARSE_DIRT = solid("coarse_dirt", BlockTags.DIRT);
    public static final Block PODZOL = solid("podzol", BlockTags.DIRT);
    public static final Block ROOTED_DIRT = solid("rooted_dirt", BlockTags.DIRT);
    public static final Block MYCELIUM = solid("mycelium", BlockTags.DIRT);
    public static final Block MOSS_BLOCK = solid("moss_block", BlockTags.DIRT);
    public static final Block MUD = solid("mud", BlockTags.DIRT);
    public static final Block SAND = solid("sand", BlockTags.SAND);
    public static final Block CRIMSON_NYLIUM = solid("crimson_nylium", BlockTags.NYLIUM);
    public static final Block PACKED_MUD = solid("packed_mud");
    public static final Block GRAVEL = solid("gravel");
    public static final Block NETHERRACK = solid("netherrack");
    public static final Block SOUL_SAND = solid("soul_sand");
    public static final Block SOUL_SOIL = solid("soul_soil");
    public static final Block END_STONE = solid("end_stone");
    public static final Block MANGROVE_ROOTS = solid("mangrove_roots");
    /**
     * Carries no tag here, while the game's dirt tag includes muddy mangrove roots.
     */
    public static final Block MUDDY_MANGROVE_ROOTS = solid("muddy_mangrove_roots");
    public static final Block MUSHROOM_STEM = solid("mushroom_stem");
    public static final Block RED_MUSHROOM_BLOCK = solid("red_mushroom_block");
    public static final Block BROWN_MUSHROOM_BLOCK = solid("brown_mushroom_block");
    public static final Block SHROOMLIGHT = solid("shroomlight");
    public static final Block NETHER_WART_BLOCK = solid("nether_wart_block", BlockTags.WART_BLOCKS);
    public static final Block OAK_LOG = log("oak_log", BlockTags.LOGS, BlockTags.OVERWORLD_NATURAL_LOGS);
    public static final Block BIRCH_LOG = log("birch_log", BlockTags.LOGS, BlockTags.OVERWORLD_NATURAL_LOGS);
    public static final Block CRIMSON_STEM = log("crimson_stem", BlockTags.LOGS);
    public static final Block WARPED_STEM = log("warped_stem", BlockTags.LOGS);
    public static final Block STRIPPED_CRIMSON_STEM = log("stripped_crimson_stem", BlockTags.LOGS);
    public static final Block STRIPPED_WARPED_STEM = log("stripped_warped_stem", BlockTags.LOGS);
    public static final Block CRIMSON_HYPHAE = log("crimson_hyphae", BlockTags.LOGS);
    public static final Block WARPED_HYPHAE = log("warped_hyphae", BlockTags.LOGS);
    public static final Block BAMBOO_BLOCK = log("bamboo_block");
    public static final Block STRIPPED_BAMBOO_BLOCK = log("stripped_bamboo_block");
    public static final Block BAMBOO = solid("bamboo");
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock());
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock());
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", new LeavesBlock());
    public static final Block CHERRY_LEAVES = register("cherry_leaves", new LeavesBlock());
    public static final Block AZALEA_LEAVES = register("azalea_leaves", new LeavesBlock());
    public static final Block FLOWERING_AZALEA_LEAVES = register("flowering_azalea_leaves", new LeavesBlock());
    public static final Block OAK_PLANKS = solid("oak_planks", BlockTags.PLANKS);
    public static final Block COBBLESTONE = solid("cobblestone");
    public static final Block STONE_BRICKS = solid("stone_bricks");
    public static final Block MOSSY_COBBLESTONE = solid("mossy_cobblestone");
    public static final Block MOSSY_STONE_BRICKS = solid("mossy_stone_bricks");
    public static final Block COBBLED_DEEPSLATE = solid("cobbled_deepslate");
    public static final Block DEEPSLATE_BRICKS = solid("deepslate_bricks");
    public static final Block BRICKS = solid("bricks");
    public static final Block MUD_BRICKS = solid("mud_bricks");
    public static final Block GLASS = solid("glass");
    public static final Block GLASS_PANE = solid("glass_pane");
    public static final Block CHEST = solid("chest");
    public static final Block TRAPPED_CHEST = solid("trapped_chest");
    public static final Block BARREL = solid("barrel");
    public static final Block FURNACE = solid("furnace");
    public static final Block BLAST_FURNACE = solid("blast_furnace");
    public static final Block SMOKER = solid("smoker");
    public static final Block CRAFTING_TABLE = solid("crafting_table");
    public static final Block LANTERN = solid("lantern");
    public static final Block SOUL_LANTERN = solid("soul_lantern");
    public static final Block CAMPFIRE = solid("campfire");
    public static final Block SOUL_CAMPFIRE = solid("soul_campfire");
    public static final Block IRON_BARS = solid("iron_bars");
    public static final Block ANVIL = solid("anvil");
    public static final Block CHIPPED_ANVIL = solid("chipped_anvil");
    public static final Block DAMAGED_ANVIL = solid("damaged_anvil");
    public static final Block LOOM = solid("loom");
    public static final Block SMITHING_TABLE = solid("smithing_table");
    public static final Block CARTOGRAPHY_TABLE = solid("cartography_table");
    public static final Block FLETCHING_TABLE = solid("fletching_table");
    public static final Block GRINDSTONE = solid("grindstone");
    public static final Block STONECUTTER = solid("stonecutter");
    public static final Block BELL = solid("bell");
    public static final Block LECTERN = solid("lectern");
    public static final Block BOOKSHELF = solid("bookshelf");
    public static final Block CHISELED_BOOKSHELF = solid("chiseled_bookshelf");
    public static final Block ENCHANTING_TABLE = solid("enchanting_table");
    public static final Block BREWING_STAND = solid("brewing_stand");
    public static final Block CAULDRON = solid("cauldron");
    public static final Block COMPOSTER = solid("composter");
    public static final Block HOPPER = solid("hopper");
    public static final Block DISPENSER = solid("dispenser");
    public static final Block DROPPER = solid("dropper");
    public static final Block BAMBOO_SAPLING = register("bamboo_sapling", new Block(false, false));
    public static final Block TORCH = register("torch", new Block(false, false));
    public static final Block WALL_TORCH = register("wall_torch", new Block(false, false));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(false, false));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Block(false, false));
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(false, false));
    public static final Block LEVER = register("lever", new Block(false, false));

    /**
     * Registers a separate item under each block's id, so water, wall torches and redstone wire
     * each get an item of their own; in the game water has no item and gives the air item, wall
     * torches give the torch item and redstone wire gives redstone.
     */
    public static <T extends Block> T register(Identifier id, T block) {
        BuiltInRegistries.BLOCK.register(id, block);
        BuiltInRegistries.ITEM.register(id, block.asItem());
        return block;
    }

    private static Block register(String path, Block block) {
        return register(Identifier.withDefaultNamespace(path), block);
    }

    @SafeVarargs
    private static Block solid(String path, TagKey<Block>... tags) {
        return register(path, new Block(true, false, tags));
    }

    @SafeVarargs
    private static Block log(String path, TagKey<Block>... tags) {
        return register(path, new RotatedPillarBlock(tags));
    }
}

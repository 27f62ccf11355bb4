// Stand-in for the game's Blocks under its intermediary name.
package net.minecraft;

import net.minecraft.world.level.block.Blocks;

/**
 * Holds only these twenty blocks, where the game's Blocks has far more.
 */
public interface class_2246 {
    class_2248 field_10108 = Blocks.BAMBOO_SAPLING;
    class_2248 field_10211 = Blocks.BAMBOO;
    class_2248 field_10240 = Blocks.RED_MUSHROOM_BLOCK;
    class_2248 field_10556 = Blocks.MUSHROOM_STEM;
    class_2248 field_10580 = Blocks.BROWN_MUSHROOM_BLOCK;
    class_2248 field_22111 = Blocks.WARPED_STEM;
    class_2248 field_22112 = Blocks.STRIPPED_WARPED_STEM;
    class_2248 field_22118 = Blocks.CRIMSON_STEM;
    class_2248 field_22119 = Blocks.STRIPPED_CRIMSON_STEM;
    class_2248 field_22122 = Blocks.SHROOMLIGHT;
    class_2248 field_22503 = Blocks.WARPED_HYPHAE;
    class_2248 field_22505 = Blocks.CRIMSON_HYPHAE;
    class_2248 field_28673 = Blocks.AZALEA_LEAVES;
    class_2248 field_28674 = Blocks.FLOWERING_AZALEA_LEAVES;
    class_2248 field_37546 = Blocks.MANGROVE_ROOTS;
    class_2248 field_37547 = Blocks.MUDDY_MANGROVE_ROOTS;
    class_2248 field_37551 = Blocks.MANGROVE_LEAVES;
    class_2248 field_41072 = Blocks.BAMBOO_BLOCK;
    class_2248 field_41073 = Blocks.STRIPPED_BAMBOO_BLOCK;
    class_2248 field_42731 = Blocks.CHERRY_LEAVES;
}

// Stand-in for the game's BlockTags under its intermediary name.
package net.minecraft;

import net.minecraft.tags.BlockTags;

/**
 * Only four of the game's block tags are given here.
 */
public interface class_3481 {
    @SuppressWarnings("unchecked")
    class_6862<class_2248> field_15503 = (class_6862<class_2248>) (Object) BlockTags.LEAVES;
    @SuppressWarnings("unchecked")
    class_6862<class_2248> field_21954 = (class_6862<class_2248>) (Object) BlockTags.WART_BLOCKS;
    @SuppressWarnings("unchecked")
    class_6862<class_2248> field_15475 = (class_6862<class_2248>) (Object) BlockTags.LOGS;
    @SuppressWarnings("unchecked")
    class_6862<class_2248> field_39030 = (class_6862<class_2248>) (Object) BlockTags.OVERWORLD_NATURAL_LOGS;
}

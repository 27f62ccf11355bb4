// Stand-in for the game's BlockTags under its intermediary name.
package net.minecraft;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public interface class_3481 {
    class_6862<class_2248> field_15503 = blockTag(BlockTags.LEAVES);
    class_6862<class_2248> field_21954 = blockTag(BlockTags.WART_BLOCKS);
    class_6862<class_2248> field_15475 = blockTag(BlockTags.LOGS);
    class_6862<class_2248> field_39030 = blockTag(BlockTags.OVERWORLD_NATURAL_LOGS);

    @SuppressWarnings("unchecked")
    private static class_6862<class_2248> blockTag(TagKey<?> tag) {
        return (class_6862<class_2248>) tag;
    }
}

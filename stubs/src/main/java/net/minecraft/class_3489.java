// Stand-in for the game's ItemTags under its intermediary name.
package net.minecraft;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;

public interface class_3489 {
    class_6862<Item> field_42612 = ItemTags.AXES;
}

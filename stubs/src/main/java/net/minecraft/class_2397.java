// Stand-in for the game's LeavesBlock under its intermediary name.
package net.minecraft;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.properties.Property;

public interface class_2397 {
    Property<Boolean> field_11200 = LeavesBlock.PERSISTENT;
}

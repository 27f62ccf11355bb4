// Stand-in for the game's RotatedPillarBlock under its intermediary name.
package net.minecraft;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.properties.Property;

public interface class_2465 {
    Property<Direction.Axis> field_11459 = RotatedPillarBlock.AXIS;
}

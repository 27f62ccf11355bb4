// Stand-in for the game's RotatedPillarBlock: logs and stems carry AXIS, Y when standing.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.class_2465;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.Property;

public class RotatedPillarBlock extends Block implements class_2465 {
    public static final Property<Direction.Axis> AXIS = new Property<>("axis");

    @SafeVarargs
    public RotatedPillarBlock(TagKey<Block>... tags) {
        super(true, false, Map.of(AXIS, Direction.Axis.Y), tags);
    }
}

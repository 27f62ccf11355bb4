// Stand-in for the game's LeavesBlock: leaves carry PERSISTENT, false when grown naturally.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.class_2397;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block implements class_2397 {
    public static final Property<Boolean> PERSISTENT = new Property<>("persistent");

    public LeavesBlock() {
        super(true, false, Map.of(PERSISTENT, false), BlockTags.LEAVES);
    }
}

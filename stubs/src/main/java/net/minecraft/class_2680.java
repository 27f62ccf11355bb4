// Stand-in for the game's BlockState under its intermediary name.
package net.minecraft;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface class_2680 {
    default boolean method_26215() {
        return ((BlockState) this).isAir();
    }

    default boolean method_26164(class_6862<class_2248> tag) {
        return ((BlockState) this).is((TagKey<Block>) (Object) tag);
    }

    default boolean method_27852(class_2248 block) {
        return ((BlockState) this).is((Block) block);
    }

    default class_2248 method_26204() {
        return ((BlockState) this).getBlock();
    }

    default boolean method_28498(Property<?> property) {
        return ((BlockState) this).hasProperty(property);
    }

    default <T extends Comparable<T>> T method_11654(Property<T> property) {
        return ((BlockState) this).getValue(property);
    }

    /**
     * Raw types let any value reach setValue unchecked, where the game's generic setValue ties the
     * value's type to the property's.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default class_2680 method_11657(Property property, Object value) {
        return ((BlockState) this).setValue(property, (Comparable) value);
    }

    default boolean method_51367() {
        return ((BlockState) this).isSolid();
    }
}

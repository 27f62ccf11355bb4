// Stand-in for the game's ItemStack under its intermediary name.
package net.minecraft;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface class_1799 {
    default boolean method_7960() {
        return ((ItemStack) this).isEmpty();
    }

    default boolean method_31573(class_6862<Item> tag) {
        return ((ItemStack) this).is((TagKey<Item>) tag);
    }

    default Item method_7909() {
        return ((ItemStack) this).getItem();
    }

    default boolean method_7963() {
        return ((ItemStack) this).isDamageableItem();
    }

    /**
     * Takes any Entity, where the game's ItemStack.hurtAndBreak with a slot needs a LivingEntity.
     */
    default void method_7970(int amount, class_1297 entity, class_1304 slot) {
        ((ItemStack) this).hurtAndBreak(amount, (Entity) entity, (EquipmentSlot) slot);
    }
}

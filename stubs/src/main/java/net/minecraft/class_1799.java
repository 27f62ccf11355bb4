// Stand-in for the game's ItemStack under its intermediary name.
package net.minecraft;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface class_1799 {
    private ItemStack self() {
        return (ItemStack) this;
    }

    default boolean method_7960() {
        return self().isEmpty();
    }

    default boolean method_31573(class_6862<Item> tag) {
        return self().is((TagKey<Item>) tag);
    }

    default Item method_7909() {
        return self().getItem();
    }

    default boolean method_7963() {
        return self().isDamageableItem();
    }

    default void method_7970(int amount, class_1297 entity, class_1304 slot) {
        self().hurtAndBreak(amount, (Entity) entity, (EquipmentSlot) slot);
    }
}

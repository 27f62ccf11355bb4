// Stand-in for the game's Item: a maximum damage (0 when not damageable) and its tags.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    final int maxDamage;
    final Set<TagKey<Item>> tags;

    @SafeVarargs
    public Item(int maxDamage, TagKey<Item>... tags) {
        this.maxDamage = maxDamage;
        this.tags = Set.of(tags);
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}

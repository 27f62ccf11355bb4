// Stand-in for the game's ItemStack: an item, a count and a damage.
package net.minecraft.world.item;

import net.minecraft.class_1799;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.ItemLike;

public class ItemStack implements class_1799 {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /**
     * Gives null for EMPTY here, while the game gives the air item.
     */
    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public int getDamageValue() {
        return damage;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && item.tags.contains(tag);
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.maxDamage > 0;
    }

    /**
     * Adds the full amount, with no reduction from enchantments and no creative-mode exemption,
     * unlike the game.
     */
    public void hurtAndBreak(int amount, Entity entity, EquipmentSlot slot) {
        if (!isDamageableItem()) return;
        damage += amount;
        if (damage >= item.maxDamage) count = 0;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}

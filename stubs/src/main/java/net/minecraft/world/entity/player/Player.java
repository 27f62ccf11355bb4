// Stand-in for the game's Player: what it holds in each slot.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    /**
     * Slots live in this map rather than in the game's inventory, and a slot never set reads as
     * ItemStack.EMPTY.
     */
    private final Map<EquipmentSlot, ItemStack> slots = new EnumMap<>(EquipmentSlot.class);

    public Player(Level level) {
        super(level);
    }

    public ItemStack getMainHandItem() {
        return slots.getOrDefault(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        slots.put(slot, stack);
    }
}

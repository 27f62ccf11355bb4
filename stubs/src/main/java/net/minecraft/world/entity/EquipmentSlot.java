// Stand-in for the game's EquipmentSlot.
package net.minecraft.world.entity;

import net.minecraft.class_1304;

public enum EquipmentSlot implements class_1304 {
    MAINHAND
}

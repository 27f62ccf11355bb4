// Stand-in for the game's EquipmentSlot under its intermediary name.
package net.minecraft;

import net.minecraft.world.entity.EquipmentSlot;

public interface class_1304 {
    class_1304 field_6173 = EquipmentSlot.MAINHAND;
}

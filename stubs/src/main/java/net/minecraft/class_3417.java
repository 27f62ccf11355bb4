// Stand-in for the game's SoundEvents under its intermediary name.
package net.minecraft;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public interface class_3417 {
    SoundEvent field_15215 = SoundEvents.WOOD_BREAK;
}

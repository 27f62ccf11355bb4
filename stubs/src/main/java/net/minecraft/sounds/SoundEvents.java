// Stand-in for the game's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent WOOD_BREAK = new SoundEvent(Identifier.withDefaultNamespace("block.wood.break"));
}

// Stand-in for the game's SoundSource under its intermediary name.
package net.minecraft;

import net.minecraft.sounds.SoundSource;

public interface class_3419 {
    class_3419 field_15245 = SoundSource.BLOCKS;
}

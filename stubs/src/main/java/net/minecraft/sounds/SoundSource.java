// Stand-in for the game's SoundSource.
package net.minecraft.sounds;

import net.minecraft.class_3419;

public enum SoundSource implements class_3419 {
    BLOCKS
}

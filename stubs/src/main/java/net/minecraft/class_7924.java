// Stand-in for the game's Registries under its intermediary name.
package net.minecraft;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public interface class_7924 {
    ResourceKey<?> field_41254 = Registries.BLOCK;
}

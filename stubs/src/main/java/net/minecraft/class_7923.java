// Stand-in for the game's BuiltInRegistries under its intermediary name.
package net.minecraft;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface class_7923 {
    @SuppressWarnings({"unchecked", "rawtypes"})
    Registry<class_2248> field_41175 = (Registry) BuiltInRegistries.BLOCK;
}

// Stand-in for the game's LevelResource under its intermediary name.
package net.minecraft;

import net.minecraft.world.level.storage.LevelResource;

public interface class_5218 {
    class_5218 field_24188 = LevelResource.ROOT;
}

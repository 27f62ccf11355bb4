// Stand-in for the game's LevelResource, a path inside a world's folder.
package net.minecraft.world.level.storage;

import net.minecraft.class_5218;

public class LevelResource implements class_5218 {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the game's MinecraftServer, under both Mojang's and intermediary names: the folder of the world it runs.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_5218;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldFolder;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId());
    }

    public Path method_27050(class_5218 resource) {
        return getWorldPath((LevelResource) resource);
    }
}

// Stand-in for the game's ServerLevel, the level the server runs.
package net.minecraft.server.level;

import net.minecraft.class_3218;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level implements class_3218 {
    private final MinecraftServer server;

    /**
     * Takes only the server, the dimension and the height bounds, while the game's constructor
     * also needs world storage, chunk generation and more.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int maxY) {
        super(dimension, minY, maxY);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }
}

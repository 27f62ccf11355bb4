// Stand-in for the game's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.class_3222;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements class_3222 {
    /**
     * The game's constructor also takes a profile.
     */
    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}

// Stand-in for Fabric's PlayerBlockBreakEvents.BEFORE: a false from any handler cancels the break.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.world.entity.player.Player;

public class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(handlers -> (world, player, pos, state, blockEntity) -> {
        for (Before handler : handlers) {
            if (!handler.beforeBlockBreak(world, player, pos, state, blockEntity)) return false;
        }
        return true;
    });

    /**
     * blockEntity is any Object here, where Fabric passes a block entity or null.
     */
    public interface Before {
        boolean beforeBlockBreak(class_1937 world, Player player, class_2338 pos, class_2680 state, Object blockEntity);
    }
}

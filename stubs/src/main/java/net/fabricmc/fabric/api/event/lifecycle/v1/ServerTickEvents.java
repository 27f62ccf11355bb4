// Stand-in for Fabric's ServerTickEvents.END_WORLD_TICK, called at the end of each world's tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;

public class ServerTickEvents {
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(handlers -> world -> {
        for (EndWorldTick handler : handlers) {
            handler.onEndTick(world);
        }
    });

    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}

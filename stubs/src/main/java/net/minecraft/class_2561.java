// Stand-in for the game's Component under its intermediary name.
package net.minecraft;

import net.minecraft.network.chat.Component;

public interface class_2561 {
    static class_2561 method_43470(String text) {
        return Component.literal(text);
    }
}

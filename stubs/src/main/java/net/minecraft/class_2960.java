// Stand-in for the game's Identifier under its intermediary name.
package net.minecraft;

import net.minecraft.resources.Identifier;

public interface class_2960 {
    static class_2960 method_60655(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    default String method_12836() {
        return ((Identifier) this).getNamespace();
    }

    default String method_12832() {
        return ((Identifier) this).getPath();
    }
}

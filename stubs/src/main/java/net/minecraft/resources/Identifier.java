// Stand-in for the game's Identifier, a namespaced id such as minecraft:oak_log.
package net.minecraft.resources;

import net.minecraft.class_2960;

public record Identifier(String namespace, String path) implements class_2960 {
    /**
     * Namespace and path go unchecked here, while the game rejects characters that are not
     * allowed.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

// Stand-in for the game's ResourceKey, the key of a registry or of a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    @Override
    public String toString() {
        return location.toString();
    }
}

// Stand-in for the game's Registry: ids and numeric ids of registered values.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final List<T> values = new ArrayList<>();
    private final Map<T, Identifier> keys = new HashMap<>();

    /**
     * Registering the same id or value twice is accepted here, unlike the game's registry, which
     * throws.
     */
    public <V extends T> V register(Identifier id, V value) {
        values.add(value);
        keys.put(value, id);
        return value;
    }

    /**
     * A value that was never registered gives null here, while the game's block and item
     * registries fall back to the air key.
     */
    public Identifier getKey(T value) {
        return keys.get(value);
    }

    public int getId(T value) {
        return values.indexOf(value);
    }

    public Identifier method_10221(T value) {
        return getKey(value);
    }
}

// Stand-in for the game's TagKey under its intermediary name.
package net.minecraft;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface class_6862<T> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> class_6862<T> method_40092(ResourceKey<?> registry, class_2960 id) {
        return TagKey.create((ResourceKey) registry, (Identifier) id);
    }
}

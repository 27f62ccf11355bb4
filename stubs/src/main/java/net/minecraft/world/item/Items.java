// Stand-in for the game's Items: the axe a player chops with.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;

public class Items {
    public static final Item IRON_AXE = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace("iron_axe"), new Item(250, ItemTags.AXES));
}

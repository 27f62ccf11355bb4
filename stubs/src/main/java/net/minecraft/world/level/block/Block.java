// Stand-in for the game's Block: solid or not, replaceable or not, its tags, its properties and its own item.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements class_2248, ItemLike {
    public final boolean solid;
    public final boolean replaceable;
    public final Set<TagKey<Block>> tags;
    private final BlockState defaultState;
    private final Item item = new Item(0);

    @SafeVarargs
    public Block(boolean solid, boolean replaceable, TagKey<Block>... tags) {
        this(solid, replaceable, Map.of(), tags);
    }

    @SafeVarargs
    protected Block(boolean solid, boolean replaceable, Map<Property<?>, Comparable<?>> properties, TagKey<Block>... tags) {
        this.solid = solid;
        this.replaceable = replaceable;
        this.tags = Set.of(tags);
        this.defaultState = new BlockState(this, properties);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public Item asItem() {
        return item;
    }

    /**
     * Always gives one of the block's own item; the game reads the block's loot table, which can
     * give other items or none.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, Object blockEntity) {
        return state.isAir() ? List.of() : List.of(new ItemStack(state.getBlock()));
    }

    /**
     * Puts the item at the block centre with no random offset or motion, unlike the game.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public static int getId(BlockState state) {
        return BuiltInRegistries.BLOCK.getId(state.getBlock());
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}

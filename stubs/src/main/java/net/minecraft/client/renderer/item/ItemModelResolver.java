// Stand-in for Minecraft's ItemModelResolver: fills an item render state from a stack; not the game.
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void appendItemLayers(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 Level level, LivingEntity owner, int seed) {
        state.item = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        state.blockLight = stack.getItem() instanceof BlockItem;
    }
}

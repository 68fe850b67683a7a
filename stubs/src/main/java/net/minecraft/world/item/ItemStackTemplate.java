// Stand-in for Minecraft's ItemStackTemplate: an item and count to make stacks from (advancement icons); not the game.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}

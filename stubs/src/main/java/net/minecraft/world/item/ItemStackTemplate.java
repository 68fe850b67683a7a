// Stand-in for Minecraft's ItemStackTemplate: an item to make stacks from (advancement icons); not the game.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item) {
    public ItemStack create() {
        return new ItemStack(item);
    }
}

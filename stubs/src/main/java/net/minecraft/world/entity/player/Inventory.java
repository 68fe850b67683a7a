// Stand-in for Minecraft's Inventory: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots (0-8 the hotbar); slot 0 is selected. */
public class Inventory {
    private final Player player;
    /**
     * Only the 36 main slots exist; vanilla's container also counts armour and offhand, giving 41.
     */
    private final ItemStack[] items = new ItemStack[36];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    /** Merges the stack into matching stacks, then empty slots; false (stack left over) when full. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        ItemStack given = stack.copy();
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        // The whole remainder fills one free slot even beyond max stack size; vanilla caps each
        // slot at it.
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.copy();
                stack.setCount(0);
            }
        }
        given.shrink(stack.getCount());
        if (!given.isEmpty()) announce(given);
        return stack.isEmpty();
    }

    void announce(ItemStack stack) {
        System.out.println("[item " + player.getName().getString() + "] " + stack.getCount() + " "
                + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}

// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab listing items; not the game.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;

public class CreativeModeTab {
    private final Predicate<Item> shows;

    CreativeModeTab(Predicate<Item> shows) {
        this.shows = shows;
    }

    /** The tab's items in registry order. */
    public Collection<ItemStack> getDisplayItems() {
        Collection<ItemStack> out = new ArrayList<>();
        // Scanned on every call; the game's tab returns contents built earlier.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR && shows.test(item)) out.add(new ItemStack(item));
        }
        return out;
    }

    public Collection<ItemStack> getSearchTabDisplayItems() {
        return getDisplayItems();
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }
}

// Stand-in for Minecraft's CreativeModeTabs: a few vanilla tabs under their real ids; not the game.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    private static final CreativeModeTab BUILDING_BLOCKS = register("building_blocks", i -> i instanceof BlockItem);
    private static final CreativeModeTab INGREDIENTS = register("ingredients",
            i -> !(i instanceof BlockItem) && !(i instanceof SpawnEggItem));
    private static final CreativeModeTab SPAWN_EGGS = register("spawn_eggs", i -> i instanceof SpawnEggItem);
    private static final CreativeModeTab SEARCH = register("search", i -> true);

    public static CreativeModeTab.ItemDisplayParameters CACHED_PARAMETERS;

    private static CreativeModeTab register(String name, Predicate<Item> shows) {
        return Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name), new CreativeModeTab(shows));
    }

    public static List<CreativeModeTab> tabs() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList();
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }

    /** Tab contents are read live from the item registry, so a rebuild only records the parameters. */
    public static boolean tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, RegistryAccess registries) {
        // Only a change of the permission flag counts; vanilla also rebuilds when the feature
        // flags or registry access differ.
        boolean changed = CACHED_PARAMETERS == null || CACHED_PARAMETERS.hasPermissions() != hasPermissions;
        CACHED_PARAMETERS = new CreativeModeTab.ItemDisplayParameters(hasPermissions);
        return changed;
    }
}

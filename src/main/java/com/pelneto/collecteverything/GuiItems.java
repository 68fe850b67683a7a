/*
 * Registers a single plain icon item for the mod's GUI and keeps it in a static field, which stays
 * null until register() runs during initialization.
 */
package com.pelneto.collecteverything;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class GuiItems {

    /** Plain icon item used by the mod's GUI. */
    public static Item WHITE_ICON_BLOCK;

    private GuiItems() {}

    public static void register() {
        WHITE_ICON_BLOCK = registerHidden("white_icon_block");
    }

    /**
     * One key both tags the item properties and names the registry entry, so the two always agree.
     */
    private static Item registerHidden(String name) {
        Identifier id = CollectEverything.id(name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(
                BuiltInRegistries.ITEM,
                key,
                new Item(new Item.Properties().setId(key))
        );
    }
}

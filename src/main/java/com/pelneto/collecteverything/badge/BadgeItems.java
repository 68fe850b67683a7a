/*
 * Creates and registers one badge item per collection category plus a master badge, and answers
 * lookups from category to badge item and chat color. register() fills the BADGES map and the
 * master field; until it runs, forCategory and master return null, which BadgeAwarder checks for.
 * TAB_COLORS is filled in a static block at class load and only drives chat text, while badge
 * names take their color from the category itself.
 */
package com.pelneto.collecteverything.badge;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemLore;

/**
 * Holds all the collection badge items plus per-category chat color metadata.
 * One badge item is registered per category, plus a master badge.
 */
public final class BadgeItems {
    private BadgeItems() {}

    /**
     * EnumMap keyed by category; categories with no entry fall back to white in colorFor.
     */
    private static final Map<CollectionCategory, ChatFormatting> TAB_COLORS =
            new EnumMap<>(CollectionCategory.class);
    static {
        // Chat colors are independent from the category's tab tint.
        TAB_COLORS.put(CollectionCategory.BLOCKS,         ChatFormatting.AQUA);
        TAB_COLORS.put(CollectionCategory.ITEMS,          ChatFormatting.GOLD);
        TAB_COLORS.put(CollectionCategory.ENTITIES,       ChatFormatting.RED);
        TAB_COLORS.put(CollectionCategory.BIOMES,         ChatFormatting.GREEN);
        TAB_COLORS.put(CollectionCategory.STRUCTURES,     ChatFormatting.LIGHT_PURPLE);
        TAB_COLORS.put(CollectionCategory.EFFECTS,        ChatFormatting.DARK_AQUA);
        TAB_COLORS.put(CollectionCategory.ENCHANTMENTS,   ChatFormatting.LIGHT_PURPLE);
        TAB_COLORS.put(CollectionCategory.ADVANCEMENTS,   ChatFormatting.BLUE);
    }

    /**
     * Written only by register(); later reads assume registration has already happened.
     */
    private static final Map<CollectionCategory, Item> BADGES =
            new EnumMap<>(CollectionCategory.class);
    private static Item masterBadge;

    public static Item forCategory(CollectionCategory category) {
        return BADGES.get(category);
    }

    public static Item master() {
        return masterBadge;
    }

    public static ChatFormatting colorFor(CollectionCategory category) {
        // Example: a category absent from TAB_COLORS gets WHITE instead of null.
        return TAB_COLORS.getOrDefault(category, ChatFormatting.WHITE);
    }

    /**
     * Compares by identity against the master field, then scans the category badges; null never
     * counts, which matters before register() when masterBadge is itself null.
     */
    public static boolean isBadge(Item item) {
        if (item == null) return false;
        if (item == masterBadge) return true;
        return BADGES.containsValue(item);
    }

    /**
     * Must run during mod initialization while item registration is still open; each call adds new
     * registry entries, so a second call would register the same ids again.
     */
    public static void register() {
        BADGES.put(CollectionCategory.BLOCKS,         registerBadge("block_badge",     CollectionCategory.BLOCKS));
        BADGES.put(CollectionCategory.ITEMS,          registerBadge("item_badge",      CollectionCategory.ITEMS));
        BADGES.put(CollectionCategory.ENTITIES,       registerBadge("entity_badge",    CollectionCategory.ENTITIES));
        BADGES.put(CollectionCategory.BIOMES,         registerBadge("biome_badge",     CollectionCategory.BIOMES));
        BADGES.put(CollectionCategory.STRUCTURES,     registerBadge("structure_badge", CollectionCategory.STRUCTURES));
        BADGES.put(CollectionCategory.EFFECTS,        registerBadge("effect_badge",    CollectionCategory.EFFECTS));
        BADGES.put(CollectionCategory.ENCHANTMENTS,   registerBadge("enchantment_badge", CollectionCategory.ENCHANTMENTS));
        BADGES.put(CollectionCategory.ADVANCEMENTS,   registerBadge("advancement_badge", CollectionCategory.ADVANCEMENTS));
        // The master badge is registered last, after all the category badges.
        masterBadge = registerMasterBadge();
    }

    /** Registers a tab badge whose name color and lore text depend on the category. */
    private static Item registerBadge(String name, CollectionCategory category) {
        Identifier id = CollectEverything.id(name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        // match item name style to tab color
        int tabRgb = category.color() & 0xFFFFFF;
        // The translation key is built from the registry name, e.g.
        // item.collect_everything.block_badge; bold and the tab's color apply on top of the
        // translated text.
        Component displayName = Component.translatable(
                        "item.collect_everything." + name)
                .withStyle(Style.EMPTY.withColor(tabRgb).withBold(true));
        Component loreLine = Component.literal(
                        "Received for completing the " + category.displayName() + " Tab")
                .withStyle(Style.EMPTY
                        .withColor(ChatFormatting.GRAY)
                        .withItalic(true));
        // Stack size one, the forced enchantment glint and fire resistance set the badge apart
        // from ordinary items, and the lore names the category.
        Item.Properties props = new Item.Properties()
                .setId(key)
                .stacksTo(1)
                .component(DataComponents.ITEM_NAME, displayName)
                .component(DataComponents.LORE, new ItemLore(List.of(loreLine)))
                .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, Boolean.TRUE)
                .fireResistant();
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(props));
    }

    private static Item registerMasterBadge() {
        String name = "collect_everything_badge";
        Identifier id = CollectEverything.id(name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        // The master badge uses fixed gold bold styling rather than a category color.
        Component displayName = Component.translatable(
                        "item.collect_everything." + name)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        Component loreLine = Component.literal(
                        "Received for completing the entire collection")
                .withStyle(Style.EMPTY
                        .withColor(ChatFormatting.GRAY)
                        .withItalic(true));
        // Same properties as a tab badge, differing only in name and lore.
        Item.Properties props = new Item.Properties()
                .setId(key)
                .stacksTo(1)
                .component(DataComponents.ITEM_NAME, displayName)
                .component(DataComponents.LORE, new ItemLore(List.of(loreLine)))
                .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, Boolean.TRUE)
                .fireResistant();
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(props));
    }
}

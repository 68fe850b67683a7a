/*
 * Defines the fixed set of collection categories, each carrying a lowercase name, a packed colour,
 * tab and badge sprite ids built through CollectEverything.id, a vanilla item id used as an icon
 * and, for one category, an extra sprite. The name is the single key: it is the serialized form,
 * the suffix of the translation key in label and the source of displayName. byName turns stored
 * text back into a constant.
 */
package com.pelneto.collecteverything.data;

import com.pelneto.collecteverything.CollectEverything;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

public enum CollectionCategory implements StringRepresentable {
    /**
     * Colours are packed ARGB with the top byte 0xFF, so every category colour is fully opaque.
     */
    BLOCKS("blocks", 0xFF42A5F5, "blocks_tab_icon", "block_badge", "minecraft:grass_block"),
    ITEMS("items", 0xFFFFB300, "items_tab_icon", "item_badge", "minecraft:diamond"),
    ENTITIES("entities", 0xFFEF5350, "entities_tab_icon", "entity_badge", "minecraft:creeper_head"),
    BIOMES("biomes", 0xFF66BB6A, "biomes_tab_icon", "biome_badge", "minecraft:oak_sapling"),
    STRUCTURES("structures", 0xFFAB47BC, "structures_tab_icon", "structure_badge", "minecraft:chest"),
    EFFECTS("effects", 0xFF26C6DA, "potions_tab_icon", "effect_badge", "minecraft:potion"),
    ENCHANTMENTS("enchantments", 0xFFEC407A, "enchantments_tab_icon", "enchantment_badge", "minecraft:enchanted_book"),
    /**
     * ADVANCEMENTS is the only constant using the six-argument constructor, so it alone has a
     * non-null minecraftSprite.
     */
    ADVANCEMENTS("advancements", 0xFF5C6BC0, "advancements_tab_icon", "advancement_badge", "minecraft:book", "advancements_tab_icon_textured");

    private final String name;
    private final int color;
    private final Identifier tabSprite;
    private final Identifier badgeIcon;
    private final Identifier minecraftIcon;
    private final Identifier minecraftSprite;

    /**
     * Delegates with a null sprite path, which leaves minecraftSprite null.
     */
    CollectionCategory(String name, int color, String tabSpritePath, String badgePath, String minecraftItemId) {
        this(name, color, tabSpritePath, badgePath, minecraftItemId, null);
    }

    CollectionCategory(String name, int color, String tabSpritePath, String badgePath, String minecraftItemId, String minecraftSpritePath) {
        this.name = name;
        this.color = color;
        this.tabSprite = CollectEverything.id(tabSpritePath);
        this.badgeIcon = CollectEverything.id(badgePath);
        // A string such as "minecraft:diamond" parses directly; one that tryParse rejects is
        // retried under the default namespace.
        Identifier parsed = Identifier.tryParse(minecraftItemId);
        this.minecraftIcon = parsed != null ? parsed : Identifier.withDefaultNamespace(minecraftItemId);
        this.minecraftSprite = minecraftSpritePath == null ? null : CollectEverything.id(minecraftSpritePath);
    }

    /** Badge sprite for this category. */
    public Identifier iconId() {
        return badgeIcon;
    }

    /** Tab sprite for this category. */
    public Identifier tabSprite() {
        return tabSprite;
    }

    public Identifier minecraftIcon() {
        return minecraftIcon;
    }

    /**
     * Optional sprite override; {@code null} when the category has none and only
     * {@link #minecraftIcon()} is available.
     */
    public Identifier minecraftSprite() {
        return minecraftSprite;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public Component label() {
        // BLOCKS gives the key "collect_everything.tab.blocks".
        return Component.translatable("collect_everything.tab." + name);
    }

    public int color() {
        return color;
    }

    public static CollectionCategory byName(String name) {
        for (CollectionCategory c : values()) {
            // Matching ignores case, so "Blocks" returns BLOCKS; a name matching no constant
            // throws instead of returning null.
            if (c.name.equalsIgnoreCase(name)) return c;
        }
        throw new IllegalArgumentException("Unknown category: " + name);
    }

    public String displayName() {
        // Capitalises only the first letter, so "enchantments" becomes "Enchantments".
        return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }
}

/*
 * Draws the entries of the collection grid and builds their names and tooltips. render paints a
 * slot's background and collected outline, then hands off to drawIcon, which picks an icon per
 * CollectionCategory: a block or item stack, a 3D entity preview, a themed block or item for
 * biomes and structures chosen by guessBlockForId, an effect sprite, or an advancement's own icon.
 * Uncollected item and effect icons are still drawn, dimmed through dimItem or a translucent
 * sprite tint. displayName and tooltip turn an Identifier into text, parsing the paths of
 * collect_everything ids (potions, sheep colors, fish, horses, villagers, babies) into readable
 * names. Besides constants, it keeps three lazily built item stacks and two path tables filled
 * once in a static initializer.
 */
package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.ClientAdvancementDisplay;
import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.IconOverrides;
import com.pelneto.collecteverything.client.render.DimItemRenderState;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.equine.Markings;
import net.minecraft.world.entity.animal.equine.Variant;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.joml.Matrix3x2f;

/**
 * Shared rendering helpers for the collection entry grid. Draws the slot
 * background, green "collected" outline, and a per-category icon.
 */
public final class EntryRenderer {

    /** Outer slot size, in pixels. */
    public static final int CELL = 28;
    /** Dim (not-collected) icon tint: ~20% alpha dark gray. */
    public static final int DIM_TINT = 0x33333333;
    /** Dim (not-collected) texture-icon tint: ~20% alpha white. */
    public static final int DIM_TINT_SPRITE = 0x33FFFFFF;
    /**
     * ARGB color of the 1px frame that render draws around collected slots; the four strips sit
     * just outside the 28px cell, so the whole frame spans 30x30 pixels.
     */
    private static final int GREEN_OUTLINE = 0xCC4CAF50;

    /**
     * Private constructor: every member is static, so there is nothing to instantiate.
     */
    private EntryRenderer() {
    }

    /**
     * Draws one entry slot at (x, y): a dark translucent background, a green
     * outline if collected, the hover brightens the fill, then the category icon.
     */
    public static void render(final GuiGraphicsExtractor graphics, final CollectionCategory category,
                              final Identifier id, final int x, final int y, final boolean collected,
                              final float partialTick, final int mouseX, final int mouseY, final boolean hovered) {
        // Hovered slots get a translucent white fill and others a translucent black one; the fill
        // covers exactly the CELL x CELL square at (x, y).
        final int bg = hovered ? 0x66FFFFFF : 0x33000000;
        graphics.fill(x, y, x + CELL, y + CELL, bg);

        // The outline strips are drawn outside the cell rather than over it, so they never cover
        // the background or the icon.
        if (collected) {
            // Top and bottom strips run from x - 1 to x + CELL + 1 and so cover the corners; the
            // left and right strips then only need the CELL rows in between. With x = 100 the top
            // strip fills columns 99 through 128, the left strip column 99 and the right strip
            // column 128.
            graphics.fill(x - 1, y - 1, x + CELL + 1, y, GREEN_OUTLINE);            // top
            graphics.fill(x - 1, y + CELL, x + CELL + 1, y + CELL + 1, GREEN_OUTLINE); // bottom
            graphics.fill(x - 1, y, x, y + CELL, GREEN_OUTLINE);                    // left
            graphics.fill(x + CELL, y, x + CELL + 1, y + CELL, GREEN_OUTLINE);      // right
        }

        // The icon is drawn last so it sits on top of the fill and the outline.
        drawIcon(graphics, category, id, x, y, collected, partialTick);
    }

    /**
     * Draws the colored icon for one entry, centered in a cell whose origin is
     * (x, y). Picks an in-world 3D model for entities, a representative item for
     * biomes and structures, and a real item/block sprite for blocks+items.
     */
    public static void drawIcon(final GuiGraphicsExtractor graphics, final CollectionCategory category,
                                final Identifier id, final int x, final int y, final boolean collected,
                                final float partialTick) {
        // Any exception while resolving or drawing an icon is caught here, so one broken entry
        // paints a placeholder square in place of its icon instead of aborting the draw of the
        // rest of the grid.
        try {
            // Item icons are offset by 6 on both axes: a GUI item is 16px and (CELL - 16) / 2 =
            // (28 - 16) / 2 = 6 centers it. Entities and effects get the raw cell origin because
            // their helpers do their own centering.
            switch (category) {
                case BLOCKS, ITEMS -> drawItemIcon(graphics, itemStackFor(category, id), x + 6, y + 6, collected);
                case ENTITIES -> drawEntityIcon(graphics, id, x, y, collected, partialTick);
                case BIOMES, STRUCTURES ->
                        drawItemIcon(graphics, iconFor(category, id), x + 6, y + 6, collected);
                // Effects draw the effect's own sprite here, whereas flatIcon returns a potion
                // bottle for the same category.
                case EFFECTS -> drawEffectIcon(graphics, id, x, y, collected);
                // Every enchantment shares the same enchanted book stack, taken from the lazy
                // cache.
                case ENCHANTMENTS ->
                        drawItemIcon(graphics, enchantedBook(), x + 6, y + 6, collected);
                // advancementIcon catches its own failures and falls back to the shared book, so
                // an unresolvable advancement shows a book rather than the placeholder square.
                case ADVANCEMENTS ->
                        // Use the advancement's own icon item when we can resolve
                        // it; fall back to a book.
                        drawItemIcon(graphics, advancementIcon(id), x + 6, y + 6, collected);
            }
        } catch (final Throwable t) {
            // The placeholder covers the same 16x16 area an item icon would, from (x + 6, y + 6)
            // to (x + 22, y + 22).
            graphics.fill(x + 6, y + 6, x + 22, y + 22, 0x80FF4040);
        }
    }

    /**
     * The "flat 2D" icon for an entry -- the same block/item sprite Blocks+Items
     * use, but for Entities it hands back the entity's flat item icon instead of
     * the in-world 3D model {@link #drawIcon} renders. Returns
     * {@link ItemStack#EMPTY} when there's nothing to show, so callers should
     * guard with {@link ItemStack#isEmpty()}.
     */
    public static ItemStack flatIcon(final CollectionCategory category, final Identifier id) {
        // Mirrors the switch in drawIcon, except for the two categories drawIcon paints without an
        // ItemStack: entities map to an item from EntityPreviewRenderer.itemFor and effects to the
        // shared potion bottle.
        return switch (category) {
            case BLOCKS, ITEMS -> itemStackFor(category, id);
            case ENTITIES -> {
                // Any id not found in the entity registry yields EMPTY here rather than throwing.
                final EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
                yield type == null ? ItemStack.EMPTY : EntityPreviewRenderer.itemFor(type);
            }
            case BIOMES, STRUCTURES -> iconFor(category, id);
            case EFFECTS -> potionBottle();
            case ENCHANTMENTS -> enchantedBook();
            case ADVANCEMENTS -> advancementIcon(id);
            // Reached for any category without its own case; callers treat EMPTY as nothing to
            // draw.
            default -> ItemStack.EMPTY;
        };
    }

    // Built lazily and cached so a stack isn't constructed per frame.
    private static volatile ItemStack potionBottleCache;
    /** Flat icon for enchantment entries. */
    private static volatile ItemStack enchantedBookCache;
    /** Generic book fallback for advancements with missing/invalid icons. */
    private static volatile ItemStack bookCache;

    /** A plain potion bottle -- the flat icon for an effect entry. */
    private static ItemStack potionBottle() {
        // The volatile field is read once into a local so the null check and the return see the
        // same value. Two callers racing on first use may each build a stack; whichever write
        // lands last stays cached and both results are usable. The same instance is then handed to
        // every caller, so mutating it would change every later icon.
        ItemStack cached = potionBottleCache;
        if (cached == null) {
            try {
                cached = new ItemStack(Items.POTION);
                potionBottleCache = cached;
            } catch (final Throwable t) {
                // A failed build caches nothing, so the next call tries again; this call returns
                // EMPTY, which drawItemIcon skips.
                return ItemStack.EMPTY;
            }
        }
        return cached;
    }

    /**
     * An enchanted book -- the flat icon for an enchantment entry.
     */
    private static ItemStack enchantedBook() {
        // Same read-once, build-once pattern as potionBottle, with the same rule that the returned
        // stack is shared by all callers.
        ItemStack cached = enchantedBookCache;
        if (cached == null) {
            try {
                cached = new ItemStack(Items.ENCHANTED_BOOK);
                enchantedBookCache = cached;
            } catch (final Throwable t) {
                return ItemStack.EMPTY;
            }
        }
        return cached;
    }

    /** Generic book fallback icon. */
    private static ItemStack book() {
        // Same lazy pattern; this stack is the shared fallback for every advancement icon that
        // can't be resolved.
        ItemStack cached = bookCache;
        if (cached == null) {
            try {
                cached = new ItemStack(Items.BOOK);
                bookCache = cached;
            } catch (final Throwable t) {
                return ItemStack.EMPTY;
            }
        }
        return cached;
    }

    /**
     * The user-facing advancement title for {@code id} (its {@code display.title},
     * e.g. "Monster Hunter"), or {@code null} when it can't be resolved (no
     * connection, unknown advancement, or no display info) so callers fall back
     * to a path-derived name.
     *
     * <p>Prefers the client-side display snapshot in
     * {@code ClientAdvancementDisplay}, falling back to the connection's live
     * advancement tree.
     */
    private static Component advancementTitle(final Identifier id) {
        try {
            // The client-side snapshot is checked first; a null there means no cached title, and
            // the live advancement tree from the connection is asked instead.
            final Component cached = ClientAdvancementDisplay.title(id);
            if (cached != null) {
                return cached;
            }
            final Minecraft mc = Minecraft.getInstance();
            final ClientPacketListener conn = mc.getConnection();
            // Without a connection there is no advancement tree to ask, so null goes back and
            // displayName uses the path-derived name.
            if (conn == null) return null;
            final AdvancementHolder holder = conn.getAdvancements().get(id);
            if (holder == null) return null;
            // An advancement without display info (display() empty) also yields null, the same as
            // an unknown id.
            return holder.value().display().map(d -> d.getTitle()).orElse(null);
        } catch (final Throwable t) {
            // Any failure along the way is treated as a miss, so displayName still gets a name
            // from prettifyPath.
            return null;
        }
    }

    /**
     * The display icon item of {@code id}, or a book fallback when it can't be
     * resolved.
     */
    private static ItemStack advancementIcon(final Identifier id) {
        try {
            // An empty cached stack counts as a miss just like null, so the lookup continues in
            // the live tree.
            final ItemStack cached = ClientAdvancementDisplay.icon(id);
            if (cached != null && !cached.isEmpty()) {
                return cached;
            }

            final Minecraft mc = Minecraft.getInstance();
            final ClientPacketListener conn = mc.getConnection();
            // Each step that can't resolve an icon returns the shared book, so this method returns
            // EMPTY only when building the book itself failed.
            if (conn == null) return book();

            final AdvancementHolder holder = conn.getAdvancements().get(id);
            if (holder == null) return book();

            final Optional<DisplayInfo> displayOpt = holder.value().display();
            if (displayOpt.isEmpty()) return book();
            final ItemStackTemplate template = displayOpt.get().getIcon();

            // The display stores an ItemStackTemplate rather than a stack; create() turns it into
            // an ItemStack, and a null or empty result falls back to the book.
            final ItemStack stack = template.create();
            return (stack == null || stack.isEmpty()) ? book() : stack;
        } catch (final Throwable t) {
            return book();
        }
    }

    /**
     * Builds an {@link ItemStack} for blocks/items entries; empty stack on failure.
     */
    private static ItemStack itemStackFor(final CollectionCategory category, final Identifier id) {
        try {
            // Blocks are looked up in the block registry first; a block with no item form gives an
            // empty stack, and the code then falls through to the item lookup with the same id.
            if (category == CollectionCategory.BLOCKS) {
                final Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
                if (block != null) {
                    final ItemStack s = new ItemStack(block);
                    if (!s.isEmpty()) return s;
                }
            }
            // Synthetic potion/arrow items: render the real potion bottle with
            // its potion contents.
            if ("collect_everything".equals(id.getNamespace())) {
                // potionStackForSyntheticId returns null for paths that aren't one of the potion
                // or arrow forms, and those fall through to the ordinary item lookup below.
                final ItemStack potion = potionStackForSyntheticId(id);
                if (potion != null) {
                    return potion;
                }
            }
            // An id found in neither registry yields EMPTY, which drawItemIcon skips.
            final Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            return item == null ? ItemStack.EMPTY : new ItemStack(item);
        } catch (final Throwable t) {
            // Any exception also yields EMPTY, so this method hands back a stack rather than
            // throwing.
            return ItemStack.EMPTY;
        }
    }

    /**
     * Vanilla's translated display name for a synthetic potion/arrow id
     * (e.g. {@code "Potion of Healing"}). Returns null for non-potion ids.
     */
    private static Component potionDisplayName(final Identifier id) {
        // The prefix test repeats the four forms potionStackForSyntheticId accepts, so any other
        // path returns null before a stack is built.
        final String path = id.getPath();
        if (!path.startsWith("potion_")
                && !path.startsWith("splash_potion_")
                && !path.startsWith("lingering_potion_")
                && !path.startsWith("tipped_arrow_")) {
            return null;
        }
        final ItemStack stack = potionStackForSyntheticId(id);
        // The name is the stack's hover name, so it is the same text the game shows for that
        // potion or arrow with its contents, not the generated id.
        return (stack == null || stack.isEmpty()) ? null : stack.getHoverName();
    }

    /**
     * For a synthetic potion/arrow item id (e.g. {@code potion_water},
     * {@code splash_potion_healing}, {@code tipped_arrow_strength}), builds the
     * real potion/arrow stack carrying the matching {@link PotionContents} so the
     * GUI draws the right bottle color. Returns null for paths that aren't
     * potion/arrow ids.
     */
    private static ItemStack potionStackForSyntheticId(final Identifier id) {
        // None of lingering_potion_, splash_potion_ or tipped_arrow_ begins with potion_, so each
        // path matches at most one branch. Example: splash_potion_healing picks SPLASH_POTION and
        // leaves potionPath = healing.
        final String path = id.getPath();
        final Item baseItem;
        final String potionPath;
        if (path.startsWith("lingering_potion_")) {
            baseItem = Items.LINGERING_POTION;
            potionPath = path.substring("lingering_potion_".length());
        } else if (path.startsWith("splash_potion_")) {
            baseItem = Items.SPLASH_POTION;
            potionPath = path.substring("splash_potion_".length());
        } else if (path.startsWith("tipped_arrow_")) {
            baseItem = Items.TIPPED_ARROW;
            potionPath = path.substring("tipped_arrow_".length());
        } else if (path.startsWith("potion_")) {
            baseItem = Items.POTION;
            potionPath = path.substring("potion_".length());
        } else {
            // Any other path yields null, which every caller reads as not a potion id.
            return null;
        }
        try {
            // The base stack is built before the potion id is parsed, so an id whose potion is not
            // registered still returns the bare bottle or arrow.
            final ItemStack stack = new ItemStack(baseItem);
            // A dot separates the potion's namespace from its path; otherwise
            // it's a vanilla potion id.
            Identifier potionId;
            // Only a dot after the first character splits the id: potion_mymod.fire gives dot = 5
            // and the id mymod:fire, while potion_healing has no dot and becomes
            // minecraft:healing.
            final int dot = potionPath.indexOf('.');
            if (dot > 0) {
                potionId = Identifier.fromNamespaceAndPath(
                        potionPath.substring(0, dot), potionPath.substring(dot + 1));
            } else {
                potionId = Identifier.withDefaultNamespace(potionPath);
            }
            // POTION_CONTENTS is only set when the registry holds that potion; an unknown potion
            // id leaves the component untouched.
            BuiltInRegistries.POTION.get(potionId).ifPresent(
                    ref -> stack.set(DataComponents.POTION_CONTENTS, new PotionContents(ref)));
            return stack;
        } catch (final Throwable t) {
            // Building an Identifier can throw for characters it rejects; that case returns null,
            // the same as a non-potion path.
            return null;
        }
    }

    /**
     * The effect lines a potion/arrow id grants -- e.g. healing -> {@code
     * ["Instant Health"]} -- resolved from the potion's {@link PotionContents}
     * and coloured by effect category, just like vanilla's potion tooltip. Empty
     * list for non-synthetic ids or when the contents can't be read.
     */
    private static List<Component> potionEffectLines(final Identifier id) {
        // Reuses the stack builder, so the listed effects are exactly those of the contents the
        // icon is drawn with.
        final ItemStack stack = potionStackForSyntheticId(id);
        if (stack == null) {
            return List.of();
        }
        final PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        // No contents component means there is nothing to list.
        if (contents == null) {
            return List.of();
        }
        // Stacks without a POTION_DURATION_SCALE component use a factor of 1.0, leaving durations
        // unchanged; the factor goes to formatDuration to scale the shown time.
        final float durationFactor = stack.getOrDefault(DataComponents.POTION_DURATION_SCALE, 1.0F);
        final List<Component> out = new ArrayList<>(2);
        for (final MobEffectInstance inst : contents.getAllEffects()) {
            MutableComponent line = PotionContents.getPotionDescription(inst.getEffect(), inst.getAmplifier());
            // Effects that end within 20 ticks, such as instant ones, show only the effect
            // description; longer ones are wrapped in the potion.withDuration translation with a
            // formatted time, with 20.0F passed as ticks per second.
            if (!inst.endsWithin(20)) {
                line = Component.translatable("potion.withDuration", line,
                        MobEffectUtil.formatDuration(inst, durationFactor, 20.0F));
            }
            // Each line takes the tooltip formatting of its effect's category, so beneficial and
            // harmful effects are told apart by color as in the game's own potion tooltip.
            out.add(line.withStyle(inst.getEffect().value().getCategory().getTooltipFormatting()));
        }
        return out;
    }

    /**
     * A representative icon item for a biome or structure entry. These don't
     * have one item, so we pick something thematic (a sapling for forests, sand
     * for deserts, ...), falling back to a grass block.
     */
    private static ItemStack iconFor(final CollectionCategory category, final Identifier id) {
        // guessBlockForId always returns an id, never null, so the registry lookups below always
        // get a key.
        try {
            final Identifier mappedId = guessBlockForId(category, id);
            // The mapped id is tried as a block first; a block with no item form gives an empty
            // stack and moves on to the item lookup.
            final Block block = BuiltInRegistries.BLOCK.getOptional(mappedId).orElse(null);
            if (block != null) {
                final ItemStack s = new ItemStack(block);
                if (!s.isEmpty()) {
                    return s;
                }
            }
            // The mapped id might be an item (e.g. water_bucket) -- render it.
            final Item item = BuiltInRegistries.ITEM.getOptional(mappedId).orElse(null);
            if (item != null) {
                final ItemStack s = new ItemStack(item);
                if (!s.isEmpty()) {
                    return s;
                }
            }
            // An id that names neither a usable block nor an item in the running game ends as the
            // grass block.
            return new ItemStack(Blocks.GRASS_BLOCK);
        } catch (final Throwable t) {
            // An exception gives EMPTY, which drawItemIcon draws as nothing, so the slot is left
            // without an icon rather than showing drawIcon's placeholder.
            return ItemStack.EMPTY;
        }
    }

    /**
     * Hand-picked icons for vanilla biome and structure paths, checked by
     * {@link #guessBlockForId} before its keyword heuristics.
     */
    private static final Map<String, String> BIOME_BLOCKS = new HashMap<>();
    /**
     * Both tables are keyed by bare path with the namespace ignored, so an id from any namespace
     * whose path matches a key gets that icon. They are filled once in the static block below and
     * only read afterwards.
     */
    private static final Map<String, String> STRUCTURE_BLOCKS = new HashMap<>();

    static {
        // ---- biome overrides ------------------------------------------------
        BIOME_BLOCKS.put("plains", "grass_block");
        // Values are paths in the default minecraft namespace; guessBlockForId wraps them with
        // withDefaultNamespace, and iconFor accepts either a block or an item path.
        BIOME_BLOCKS.put("sunflower_plains", "sunflower");
        BIOME_BLOCKS.put("forest", "oak_sapling");
        BIOME_BLOCKS.put("flower_forest", "allium");
        BIOME_BLOCKS.put("birch_forest", "birch_sapling");
        BIOME_BLOCKS.put("old_growth_birch_forest", "birch_sapling");
        BIOME_BLOCKS.put("dark_forest", "dark_oak_sapling");
        BIOME_BLOCKS.put("pale_garden", "pale_oak_sapling");
        BIOME_BLOCKS.put("taiga", "spruce_sapling");
        BIOME_BLOCKS.put("snowy_taiga", "snow");
        BIOME_BLOCKS.put("old_growth_pine_taiga", "podzol");
        BIOME_BLOCKS.put("old_growth_spruce_taiga", "spruce_leaves");
        BIOME_BLOCKS.put("savanna", "acacia_sapling");
        BIOME_BLOCKS.put("savanna_plateau", "acacia_sapling");
        BIOME_BLOCKS.put("windswept_savanna", "acacia_sapling");
        BIOME_BLOCKS.put("jungle", "jungle_sapling");
        BIOME_BLOCKS.put("sparse_jungle", "jungle_sapling");
        BIOME_BLOCKS.put("bamboo_jungle", "bamboo");
        BIOME_BLOCKS.put("desert", "sand");
        BIOME_BLOCKS.put("badlands", "red_sand");
        BIOME_BLOCKS.put("eroded_badlands", "red_sandstone");
        BIOME_BLOCKS.put("wooded_badlands", "terracotta");
        BIOME_BLOCKS.put("swamp", "lily_pad");
        BIOME_BLOCKS.put("mangrove_swamp", "mangrove_roots");
        BIOME_BLOCKS.put("cherry_grove", "cherry_sapling");
        BIOME_BLOCKS.put("meadow", "wildflowers");
        BIOME_BLOCKS.put("grove", "snow");
        BIOME_BLOCKS.put("snowy_slopes", "powder_snow");
        BIOME_BLOCKS.put("snowy_plains", "snow");
        BIOME_BLOCKS.put("snowy_beach", "snow");
        BIOME_BLOCKS.put("ice_spikes", "blue_ice");
        BIOME_BLOCKS.put("frozen_peaks", "packed_ice");
        BIOME_BLOCKS.put("jagged_peaks", "snow_block");
        BIOME_BLOCKS.put("stony_peaks", "stone");
        BIOME_BLOCKS.put("windswept_hills", "andesite");
        BIOME_BLOCKS.put("windswept_gravelly_hills", "gravel");
        BIOME_BLOCKS.put("windswept_forest", "spruce_leaves");
        BIOME_BLOCKS.put("stony_shore", "stone");
        BIOME_BLOCKS.put("beach", "sand");
        // water_bucket is an item only, so iconFor finds no block for it and renders it through
        // its item lookup.
        BIOME_BLOCKS.put("river", "water_bucket");
        BIOME_BLOCKS.put("frozen_river", "ice");
        BIOME_BLOCKS.put("ocean", "seagrass");
        BIOME_BLOCKS.put("deep_ocean", "kelp");
        BIOME_BLOCKS.put("warm_ocean", "bubble_coral_block");
        BIOME_BLOCKS.put("lukewarm_ocean", "seagrass");
        BIOME_BLOCKS.put("deep_lukewarm_ocean", "kelp");
        BIOME_BLOCKS.put("cold_ocean", "seagrass");
        BIOME_BLOCKS.put("deep_cold_ocean", "kelp");
        BIOME_BLOCKS.put("frozen_ocean", "packed_ice");
        BIOME_BLOCKS.put("deep_frozen_ocean", "blue_ice");
        BIOME_BLOCKS.put("mushroom_fields", "red_mushroom_block");
        BIOME_BLOCKS.put("dripstone_caves", "dripstone_block");
        BIOME_BLOCKS.put("lush_caves", "flowering_azalea");
        BIOME_BLOCKS.put("deep_dark", "sculk");
        BIOME_BLOCKS.put("nether_wastes", "netherrack");
        BIOME_BLOCKS.put("crimson_forest", "crimson_nylium");
        BIOME_BLOCKS.put("warped_forest", "warped_nylium");
        BIOME_BLOCKS.put("soul_sand_valley", "soul_sand");
        BIOME_BLOCKS.put("basalt_deltas", "basalt");
        BIOME_BLOCKS.put("the_end", "end_stone");
        BIOME_BLOCKS.put("end_highlands", "purpur_block");
        BIOME_BLOCKS.put("end_midlands", "purpur_pillar");
        BIOME_BLOCKS.put("end_barrens", "chorus_flower");
        BIOME_BLOCKS.put("small_end_islands", "end_stone");
        BIOME_BLOCKS.put("the_void", "barrier");
        // A value that names neither a block nor an item in the running game falls back to the
        // grass block in iconFor instead of failing.
        BIOME_BLOCKS.put("sulfur_caves", "sulfur");

        // ---- structure overrides --------------------------------------------
        STRUCTURE_BLOCKS.put("ancient_city", "sculk_shrieker");
        // These exact paths are checked before the structure keyword chain, so keyword icons never
        // apply to them: fortress here gives nether_bricks, and mineshaft_mesa gets its dark oak
        // fence even though its path also contains mineshaft.
        STRUCTURE_BLOCKS.put("bastion_remnant", "chiseled_polished_blackstone");
        STRUCTURE_BLOCKS.put("buried_treasure", "chest");
        STRUCTURE_BLOCKS.put("desert_pyramid", "chiseled_sandstone");
        STRUCTURE_BLOCKS.put("end_city", "purpur_pillar");
        STRUCTURE_BLOCKS.put("fortress", "nether_bricks");
        STRUCTURE_BLOCKS.put("igloo", "snow_block");
        STRUCTURE_BLOCKS.put("jungle_pyramid", "mossy_cobblestone");
        STRUCTURE_BLOCKS.put("mansion", "dark_oak_planks");
        STRUCTURE_BLOCKS.put("mineshaft", "oak_fence");
        STRUCTURE_BLOCKS.put("mineshaft_mesa", "dark_oak_fence");
        STRUCTURE_BLOCKS.put("monument", "prismarine_bricks");
        STRUCTURE_BLOCKS.put("nether_fossil", "bone_block");
        STRUCTURE_BLOCKS.put("ocean_ruin_cold", "stone_bricks");
        STRUCTURE_BLOCKS.put("ocean_ruin_warm", "cut_sandstone");
        STRUCTURE_BLOCKS.put("pillager_outpost", "dark_oak_log");
        STRUCTURE_BLOCKS.put("ruined_portal", "crying_obsidian");
        // The table needs exact paths, so each ruined portal variant is listed on its own; an
        // unlisted variant still reaches obsidian through the ruined_portal keyword.
        STRUCTURE_BLOCKS.put("ruined_portal_desert", "crying_obsidian");
        STRUCTURE_BLOCKS.put("ruined_portal_jungle", "crying_obsidian");
        STRUCTURE_BLOCKS.put("ruined_portal_mountain", "crying_obsidian");
        STRUCTURE_BLOCKS.put("ruined_portal_nether", "crying_obsidian");
        STRUCTURE_BLOCKS.put("ruined_portal_ocean", "crying_obsidian");
        STRUCTURE_BLOCKS.put("ruined_portal_swamp", "crying_obsidian");
        STRUCTURE_BLOCKS.put("shipwreck", "spruce_planks");
        STRUCTURE_BLOCKS.put("shipwreck_beached", "oak_planks");
        STRUCTURE_BLOCKS.put("stronghold", "end_portal_frame");
        STRUCTURE_BLOCKS.put("swamp_hut", "cauldron");
        STRUCTURE_BLOCKS.put("trail_ruins", "mud_bricks");
        STRUCTURE_BLOCKS.put("trial_chambers", "copper_bulb");
        STRUCTURE_BLOCKS.put("village_desert", "smooth_sandstone");
        STRUCTURE_BLOCKS.put("village_plains", "hay_block");
        STRUCTURE_BLOCKS.put("village_savanna", "acacia_planks");
        STRUCTURE_BLOCKS.put("village_snowy", "stripped_spruce_log");
        STRUCTURE_BLOCKS.put("village_taiga", "spruce_log");
    }

    /**
     * Whole-word match: unlike {@code contains}, this only matches {@code word}
     * when it is bounded by {@code '_'} or the start/end of the path, so e.g.
     * {@code "den"} doesn't match inside {@code "garden"}. Allocation-free and
     * cheap enough to run on every icon.
     */
    private static boolean hasWord(final String path, final String word) {
        // Each pass finds the next occurrence of word at or after idx and tests the characters
        // just before and after it. For path garden and word den, the hit at 3 has r before it, so
        // leftOk is false; the search resumes at 6, finds nothing, and returns false. For the_end
        // and end, the hit at 4 has _ before it and ends at the path's end, so it returns true.
        int idx = 0;
        while ((idx = path.indexOf(word, idx)) >= 0) {
            final boolean leftOk = idx == 0 || path.charAt(idx - 1) == '_';
            final int end = idx + word.length();
            final boolean rightOk = end == path.length() || path.charAt(end) == '_';
            if (leftOk && rightOk) {
                return true;
            }
            // word must be non-empty: with an empty word indexOf returns idx itself and this
            // assignment would not move the search forward.
            idx = end;
        }
        return false;
    }

    /**
     * Picks a Minecraft block/item for a biome or structure based on its id path.
     * Used when the explicit override maps don't have an entry. Biomes
     * default to {@code grass_block}; structures to {@code cobblestone}.
     */
    private static Identifier guessBlockForId(final CollectionCategory category, final Identifier id) {
        // Per-entry override wins over everything.
        final Identifier override =
                category == CollectionCategory.BIOMES ? IconOverrides.biomeIcon(id)
                        : category == CollectionCategory.STRUCTURES ? IconOverrides.structureIcon(id)
                        : null;
        // A non-null per-entry override from IconOverrides is returned as is, ahead of both
        // built-in tables and every keyword rule.
        if (override != null) {
            return override;
        }

        // Only the path is read from here on; the namespace plays no part in choosing the icon.
        final String path = id.getPath();

        // 1) Vanilla biomes / structures with hand-picked icons.
        final Map<String, String> map =
                category == CollectionCategory.BIOMES ? BIOME_BLOCKS : STRUCTURE_BLOCKS;
        // Exact-path lookup in the table for this category; a hit is wrapped in the minecraft
        // namespace.
        final String mapped = map.get(path);
        if (mapped != null) {
            return Identifier.withDefaultNamespace(mapped);
        }

        // 2) Biomes: path-fragment fallback for modded biomes.
        if (category == CollectionCategory.BIOMES) {
            // Biome keywords, first match wins: a frozen_desert path hits desert before frozen and
            // gets sand, and warm_river gets kelp.
            if (path.contains("desert")) return Identifier.withDefaultNamespace("sand");
            if (path.contains("ocean") || path.contains("river")) return Identifier.withDefaultNamespace("kelp");
            if (path.contains("nether")) return Identifier.withDefaultNamespace("netherrack");
            // end must stand as a whole word: ender_valley fails the right-edge test because e
            // follows end, while outer_end matches and gets end_stone.
            if (hasWord(path, "end")) return Identifier.withDefaultNamespace("end_stone");
            if (path.contains("snow") || path.contains("ice") || path.contains("frozen")) {
                return Identifier.withDefaultNamespace("snow_block");
            }
            if (path.contains("jungle")) return Identifier.withDefaultNamespace("jungle_log");
            if (path.contains("swamp")) return Identifier.withDefaultNamespace("lily_pad");
            if (path.contains("savanna")) return Identifier.withDefaultNamespace("acacia_log");
            if (path.contains("taiga")) return Identifier.withDefaultNamespace("spruce_log");
            if (path.contains("cherry")) return Identifier.withDefaultNamespace("cherry_log");
            if (path.contains("badlands")) return Identifier.withDefaultNamespace("red_sand");
            if (path.contains("mushroom")) return Identifier.withDefaultNamespace("red_mushroom_block");
            if (path.contains("beach")) return Identifier.withDefaultNamespace("sand");
            // Biomes that no keyword catches default to the grass block, so the structure rules
            // below never run for a biome.
            return Identifier.withDefaultNamespace("grass_block");
        }

        // ---- Structures: keyword groups checked in order; the first match
        // wins. -----------------------------------------------------------------
        if (path.contains("ancient_city")) return Identifier.withDefaultNamespace("reinforced_deepslate");
        if (path.contains("trial_chamber")) return Identifier.withDefaultNamespace("copper_bulb");
        if (path.contains("end_city")) return Identifier.withDefaultNamespace("purpur_block");
        if (path.contains("stronghold")) return Identifier.withDefaultNamespace("end_portal_frame");
        if (path.contains("nether_fortress")) return Identifier.withDefaultNamespace("nether_bricks");
        if (path.contains("desert_pyramid")) return Identifier.withDefaultNamespace("sandstone");
        if (path.contains("ruined_portal")) return Identifier.withDefaultNamespace("obsidian");
        if (path.contains("trail_ruins")) return Identifier.withDefaultNamespace("mud_bricks");
        if (path.contains("buried_treasure")) return Identifier.withDefaultNamespace("chest");
        if (path.contains("ocean_monument") || path.contains("monument")) return Identifier.withDefaultNamespace("prismarine");
        if (path.contains("swamp_hut")) return Identifier.withDefaultNamespace("crafting_table");
        if (path.contains("bastion")) return Identifier.withDefaultNamespace("blackstone");
        if (path.contains("mineshaft")) return Identifier.withDefaultNamespace("oak_fence");
        if (path.contains("shipwreck")) return Identifier.withDefaultNamespace("oak_planks");
        if (path.contains("fossil")) return Identifier.withDefaultNamespace("bone_block");
        if (path.contains("mansion")) return Identifier.withDefaultNamespace("dark_oak_planks");
        if (path.contains("igloo")) return Identifier.withDefaultNamespace("snow_block");

        // Wood families (check the most specific first: pale > dark > bamboo >
        // mangrove > warped > crimson > cherry > acacia > jungle > spruce > birch,
        // then oak last as an "oak"-word guard since so many ids say "oak").
        if (path.contains("pale_oak") || path.contains("pale_garden")) return Identifier.withDefaultNamespace("pale_oak_planks");
        if (path.contains("dark_oak")) return Identifier.withDefaultNamespace("dark_oak_planks");
        if (path.contains("bamboo")) return Identifier.withDefaultNamespace("bamboo_planks");
        if (path.contains("mangrove")) return Identifier.withDefaultNamespace("mangrove_planks");
        if (path.contains("warped")) return Identifier.withDefaultNamespace("warped_planks");
        if (path.contains("crimson")) return Identifier.withDefaultNamespace("crimson_planks");
        if (path.contains("cherry")) return Identifier.withDefaultNamespace("cherry_planks");
        if (path.contains("acacia")) return Identifier.withDefaultNamespace("acacia_planks");
        if (path.contains("jungle")) return Identifier.withDefaultNamespace("jungle_planks");
        if (path.contains("spruce")) return Identifier.withDefaultNamespace("spruce_planks");
        if (path.contains("birch")) return Identifier.withDefaultNamespace("birch_planks");
        // pale and oak are whole-word checks: cloak_tower contains oak, but the l before it fails
        // the left-edge test, so it goes on down to the tower rule and gets cobblestone, whereas
        // oak_house stops here with oak_planks.
        if (hasWord(path, "pale")) return Identifier.withDefaultNamespace("pale_oak_planks");
        if (hasWord(path, "oak")) return Identifier.withDefaultNamespace("oak_planks");

        // Creatures / factions / dungeon archetypes (most specific first).
        if (path.contains("piglin")) return Identifier.withDefaultNamespace("gold_block");
        // piglin is checked ahead of the blackstone, soul and nether rules, so a
        // piglin_nether_camp path gets gold_block rather than netherrack.
        if (path.contains("hoglin") || path.contains("zoglin")) return Identifier.withDefaultNamespace("crimson_fungus");
        if (path.contains("blackstone")) return Identifier.withDefaultNamespace("blackstone");
        if (path.contains("soul")) return Identifier.withDefaultNamespace("soul_sand");
        // nether_fortress was taken earlier; other nether paths that got past the piglin, hoglin,
        // blackstone and soul checks land on netherrack here.
        if (path.contains("nether")) return Identifier.withDefaultNamespace("netherrack");
        if (path.contains("magma") || path.contains("lava")) return Identifier.withDefaultNamespace("magma_block");
        if (path.contains("inferno") || path.contains("hellish") || path.contains("infernal")) {
            return Identifier.withDefaultNamespace("magma_block");
        }
        if (path.contains("fire") || path.contains("flame")) return Identifier.withDefaultNamespace("campfire");
        if (path.contains("chorus")) return Identifier.withDefaultNamespace("chorus_fruit");
        if (path.contains("dragon")) return Identifier.withDefaultNamespace("dragon_egg");
        // ender and end_ are plain substring tests here, unlike the whole-word end check used for
        // biomes.
        if (path.contains("ender") || path.contains("end_")) return Identifier.withDefaultNamespace("end_stone");
        if (path.contains("void")) return Identifier.withDefaultNamespace("obsidian");
        if (path.contains("purpur")) return Identifier.withDefaultNamespace("purpur_block");
        if (path.contains("undead") || path.contains("crypt") || path.contains("tomb")
                || path.contains("graveyard") || path.contains("cemetery")
                || path.contains("mausoleum") || path.contains("ossuary") || path.contains("catacomb")) {
            return Identifier.withDefaultNamespace("bone_block");
        }
        if (path.contains("necromancer") || path.contains("lich")) return Identifier.withDefaultNamespace("bone_block");
        if (path.contains("wither")) return Identifier.withDefaultNamespace("wither_skeleton_skull");
        if (path.contains("skeleton")) return Identifier.withDefaultNamespace("bone");
        if (path.contains("zombie") || path.contains("ghoul")) return Identifier.withDefaultNamespace("rotten_flesh");
        if (path.contains("haunted") || path.contains("spectral") || path.contains("spirit")) {
            return Identifier.withDefaultNamespace("soul_sand");
        }
        if (path.contains("cursed") || path.contains("hexed")) return Identifier.withDefaultNamespace("wither_skeleton_skull");
        if (path.contains("vampire") || path.contains("vampyr")) return Identifier.withDefaultNamespace("redstone_block");
        if (path.contains("demon") || path.contains("devil") || path.contains("infernal_being")) {
            return Identifier.withDefaultNamespace("magma_block");
        }
        if (path.contains("angel") || path.contains("seraph")) return Identifier.withDefaultNamespace("glowstone");

        // Magic / arcane.
        if (path.contains("wizard") || path.contains("mage") || path.contains("sorcerer")
                || path.contains("arcane") || path.contains("magic")) {
            return Identifier.withDefaultNamespace("enchanting_table");
        }
        if (path.contains("witch") || path.contains("hag") || path.contains("coven")) {
            return Identifier.withDefaultNamespace("crafting_table");
        }
        if (path.contains("alchemist") || path.contains("alchemy") || path.contains("potion")
                || path.contains("apothecary")) {
            return Identifier.withDefaultNamespace("brewing_stand");
        }
        if (path.contains("rune") || path.contains("scroll") || path.contains("tome") || path.contains("grimoire")) {
            return Identifier.withDefaultNamespace("enchanted_book");
        }
        if (path.contains("summoning") || path.contains("ritual") || path.contains("seance")) {
            return Identifier.withDefaultNamespace("soul_torch");
        }
        // Generic portal paths reach obsidian here; ruined_portal paths matched earlier with the
        // same block.
        if (path.contains("portal")) return Identifier.withDefaultNamespace("obsidian");

        // Celestial / weather.
        if (path.contains("moonlit") || path.contains("lunar") || hasWord(path, "moon")) {
            return Identifier.withDefaultNamespace("glowstone");
        }
        if (path.contains("starlit") || path.contains("stellar") || path.contains("celestial")
                || path.contains("cosmic") || hasWord(path, "star")) {
            return Identifier.withDefaultNamespace("end_rod");
        }
        if (path.contains("thunder") || path.contains("storm") || path.contains("lightning")) {
            return Identifier.withDefaultNamespace("lightning_rod");
        }
        if (path.contains("sunset") || path.contains("dawn") || path.contains("sunrise") || hasWord(path, "sun")) {
            return Identifier.withDefaultNamespace("yellow_concrete");
        }

        // Sacred / ancient places.
        if (path.contains("cathedral") || path.contains("monastery") || path.contains("abbey")
                || path.contains("chapel") || path.contains("church")) {
            return Identifier.withDefaultNamespace("bookshelf");
        }
        if (path.contains("altar") || path.contains("shrine")) return Identifier.withDefaultNamespace("smooth_stone");
        if (path.contains("pyramid") || path.contains("ziggurat") || path.contains("obelisk")
                || path.contains("temple")) {
            return Identifier.withDefaultNamespace("sandstone");
        }
        if (path.contains("school") || path.contains("academy") || path.contains("university")
                || path.contains("college")) {
            return Identifier.withDefaultNamespace("bookshelf");
        }
        if (path.contains("museum") || path.contains("archive") || path.contains("scholar")) {
            return Identifier.withDefaultNamespace("bookshelf");
        }
        if (path.contains("gallery")) return Identifier.withDefaultNamespace("painting");
        if (path.contains("observatory") || path.contains("planetarium")) return Identifier.withDefaultNamespace("end_rod");
        if (path.contains("henge") || path.contains("stonehenge") || path.contains("dolmen") || path.contains("megalith")) {
            return Identifier.withDefaultNamespace("polished_andesite");
        }

        // Cold.
        if (path.contains("glacier") || path.contains("polar") || path.contains("arctic") || path.contains("iceberg")) {
            return Identifier.withDefaultNamespace("packed_ice");
        }
        if (path.contains("frozen") || path.contains("frost") || path.contains("ice") || path.contains("snow")
                || path.contains("winter") || path.contains("yeti") || path.contains("tundra")) {
            return Identifier.withDefaultNamespace("snow_block");
        }

        // Desert / water / coastal.
        if (path.contains("oasis")) return Identifier.withDefaultNamespace("cactus");
        if (path.contains("dune") || path.contains("desert") || path.contains("sandy")) {
            return Identifier.withDefaultNamespace("sand");
        }
        if (path.contains("sandstone")) return Identifier.withDefaultNamespace("sandstone");
        if (path.contains("pirate") || path.contains("corsair") || path.contains("buccaneer")) {
            return Identifier.withDefaultNamespace("barrel");
        }
        if (path.contains("lighthouse") || path.contains("beacon_tower")) {
            return Identifier.withDefaultNamespace("glowstone");
        }
        if (path.contains("coral") || path.contains("reef")) {
            return Identifier.withDefaultNamespace("brain_coral_block");
        }
        if (path.contains("mermaid") || path.contains("siren") || path.contains("aquatic")
                || path.contains("underwater") || path.contains("submarine")) {
            return Identifier.withDefaultNamespace("prismarine");
        }
        if (path.contains("dock") || path.contains("wharf") || path.contains("harbor") || path.contains("harbour")
                || path.contains("port") || path.contains("pier")) {
            return Identifier.withDefaultNamespace("oak_planks");
        }
        if (path.contains("ship") || path.contains("boat") || path.contains("vessel") || path.contains("galleon")
                || path.contains("frigate")) {
            return Identifier.withDefaultNamespace("oak_boat");
        }

        // Industrial / crafting.
        if (path.contains("forge") || path.contains("smithy") || path.contains("smelter")
                || path.contains("blacksmith") || path.contains("anvil") || path.contains("foundry")) {
            return Identifier.withDefaultNamespace("blast_furnace");
        }
        if (path.contains("kiln") || path.contains("pottery") || path.contains("potter_")) {
            return Identifier.withDefaultNamespace("terracotta");
        }
        if (path.contains("tannery") || path.contains("tanner")) return Identifier.withDefaultNamespace("leather");
        // Material words from amethyst down to iron are tried in this order, so a
        // gold_and_iron_vault path gets gold_block before the iron or vault rules are reached.
        if (path.contains("amethyst")) return Identifier.withDefaultNamespace("amethyst_cluster");
        if (path.contains("diamond")) return Identifier.withDefaultNamespace("diamond_block");
        if (path.contains("emerald")) return Identifier.withDefaultNamespace("emerald_block");
        if (path.contains("copper")) return Identifier.withDefaultNamespace("copper_block");
        if (path.contains("quartz")) return Identifier.withDefaultNamespace("quartz_block");
        if (path.contains("redstone")) return Identifier.withDefaultNamespace("redstone_block");
        if (path.contains("gold")) return Identifier.withDefaultNamespace("gold_block");
        if (path.contains("iron")) return Identifier.withDefaultNamespace("iron_block");
        if (path.contains("crystal") || path.contains("gemstone")) return Identifier.withDefaultNamespace("amethyst_cluster");
        if (path.contains("quarry")) return Identifier.withDefaultNamespace("cobblestone");
        if (path.contains("sawmill")) return Identifier.withDefaultNamespace("stripped_oak_log");
        if (path.contains("lumber") || path.contains("woodcutter") || path.contains("logger_")) {
            return Identifier.withDefaultNamespace("oak_log");
        }
        if (path.contains("warehouse") || path.contains("storehouse") || path.contains("silo")) {
            return Identifier.withDefaultNamespace("barrel");
        }
        if (path.contains("factory") || path.contains("workshop_industrial")) {
            return Identifier.withDefaultNamespace("iron_block");
        }

        // Agriculture.
        if (path.contains("windmill")) return Identifier.withDefaultNamespace("wheat");
        // mill must stand as a whole word; windmill has its own check just above, and a path such
        // as mill_house reaches this one and gets wheat.
        if (hasWord(path, "mill")) return Identifier.withDefaultNamespace("wheat");
        // mud is also a whole-word test, so mud_hut matches here while mud_brick is caught by the
        // substring check in front of it.
        if (path.contains("mud_brick") || hasWord(path, "mud")) return Identifier.withDefaultNamespace("mud_bricks");

        // Factions / species.
        if (path.contains("dwarven") || path.contains("dwarf")) return Identifier.withDefaultNamespace("iron_ingot");
        if (path.contains("elven") || path.contains("elf")) return Identifier.withDefaultNamespace("birch_planks");
        if (path.contains("goblin") || path.contains("kobold")) return Identifier.withDefaultNamespace("emerald");
        if (path.contains("orc") || path.contains("ogre") || path.contains("troll")) return Identifier.withDefaultNamespace("mossy_cobblestone");
        if (path.contains("bandit") || path.contains("outlaw") || path.contains("robber")
                || path.contains("brigand") || path.contains("rogue")) {
            return Identifier.withDefaultNamespace("leather");
        }
        if (path.contains("viking") || path.contains("norse") || path.contains("nordic")) {
            return Identifier.withDefaultNamespace("spruce_planks");
        }
        if (path.contains("ranger") || path.contains("lodge")) return Identifier.withDefaultNamespace("spruce_planks");
        if (path.contains("halfling") || path.contains("hobbit")) return Identifier.withDefaultNamespace("oak_planks");
        if (path.contains("samurai") || path.contains("shogun") || path.contains("ronin")) {
            return Identifier.withDefaultNamespace("bamboo_planks");
        }
        if (path.contains("nomad") || path.contains("tribal")) return Identifier.withDefaultNamespace("white_wool");

        // Hideouts / dens / lairs.
        if (path.contains("hideout") || path.contains("hidden_base") || path.contains("safehouse")) {
            return Identifier.withDefaultNamespace("trapped_chest");
        }
        if (path.contains("thief") || path.contains("thieves") || path.contains("smuggler")) {
            return Identifier.withDefaultNamespace("trapped_chest");
        }
        if (path.contains("lair")) return Identifier.withDefaultNamespace("cobweb");
        // den is a whole-word test, so garden paths pass through here and go on to the poppy rule
        // further down.
        if (hasWord(path, "den") || path.contains("burrow")) return Identifier.withDefaultNamespace("dirt");
        if (path.contains("lookout") || path.contains("watchpost")) return Identifier.withDefaultNamespace("ladder");
        if (path.contains("bog") || path.contains("fen") || path.contains("marsh") || path.contains("moor")
                || path.contains("mire")) {
            return Identifier.withDefaultNamespace("mud");
        }
        if (path.contains("lagoon") || path.contains("estuary")) return Identifier.withDefaultNamespace("seagrass");
        if (path.contains("spider")) return Identifier.withDefaultNamespace("cobweb");
        if (path.contains("bee") || path.contains("hive")) return Identifier.withDefaultNamespace("beehive");

        // Mobs & animals.
        if (path.contains("wolf") || path.contains("lupine")) return Identifier.withDefaultNamespace("bone");
        if (path.contains("fox")) return Identifier.withDefaultNamespace("sweet_berries");
        if (path.contains("frog") || path.contains("toad")) return Identifier.withDefaultNamespace("lily_pad");
        if (path.contains("rabbit") || path.contains("bunny")) return Identifier.withDefaultNamespace("carrot");
        if (path.contains("axolotl")) return Identifier.withDefaultNamespace("axolotl_bucket");
        if (path.contains("bird") || path.contains("nest")) return Identifier.withDefaultNamespace("feather");
        if (path.contains("ghast")) return Identifier.withDefaultNamespace("ghast_tear");
        if (path.contains("phantom")) return Identifier.withDefaultNamespace("phantom_membrane");
        if (path.contains("vault")) return Identifier.withDefaultNamespace("vault");

        // Structure-type words.
        if (path.contains("treasure") || path.contains("loot") || path.contains("hoard")) {
            return Identifier.withDefaultNamespace("chest");
        }
        if (path.contains("library")) return Identifier.withDefaultNamespace("bookshelf");
        if (path.contains("tavern") || path.contains("inn") || path.contains("pub")) {
            return Identifier.withDefaultNamespace("barrel");
        }
        if (path.contains("shop") || path.contains("market") || path.contains("merchant")
                || path.contains("trader") || path.contains("bazaar")) {
            return Identifier.withDefaultNamespace("emerald");
        }
        if (path.contains("laboratory") || path.contains("lab_")) return Identifier.withDefaultNamespace("glass_bottle");
        if (path.contains("workshop")) return Identifier.withDefaultNamespace("crafting_table");
        if (path.contains("orchard")) return Identifier.withDefaultNamespace("apple");
        if (path.contains("ranch") || path.contains("pasture") || path.contains("barn") || path.contains("stable")) {
            return Identifier.withDefaultNamespace("hay_block");
        }
        if (path.contains("farm") || path.contains("granary") || path.contains("grange")) {
            return Identifier.withDefaultNamespace("wheat");
        }
        if (path.contains("garden")) return Identifier.withDefaultNamespace("poppy");
        if (path.contains("vineyard")) return Identifier.withDefaultNamespace("vine");
        if (path.contains("apiary")) return Identifier.withDefaultNamespace("beehive");
        if (path.contains("dungeon")) return Identifier.withDefaultNamespace("mossy_cobblestone");
        if (path.contains("cavern") || path.contains("grotto")) return Identifier.withDefaultNamespace("stone");
        if (path.contains("cave")) return Identifier.withDefaultNamespace("stone");
        // deep_ is checked just before the mine rule, so a deep_mine path gets deepslate rather
        // than coal_block.
        if (path.contains("deepslate") || path.contains("deep_")) return Identifier.withDefaultNamespace("deepslate");
        if (path.contains("mine") || path.contains("shaft")) return Identifier.withDefaultNamespace("coal_block");
        if (path.contains("airship") || path.contains("zeppelin") || path.contains("dirigible")) {
            return Identifier.withDefaultNamespace("white_wool");
        }
        if (path.contains("sky") || path.contains("cloud") || path.contains("floating") || path.contains("aerial")) {
            return Identifier.withDefaultNamespace("white_wool");
        }
        if (path.contains("balloon")) return Identifier.withDefaultNamespace("red_wool");
        // The ruin group sits late in the chain, so ruined_library has already matched the library
        // rule and gets a bookshelf; only paths with no earlier match fall to mossy cobblestone.
        if (path.contains("ruin") || path.contains("ruined") || path.contains("abandoned")
                || path.contains("derelict") || path.contains("decrepit") || path.contains("lost")) {
            return Identifier.withDefaultNamespace("mossy_cobblestone");
        }
        if (path.contains("ancient") || path.contains("monolith")) return Identifier.withDefaultNamespace("polished_andesite");
        if (path.contains("mountain") || path.contains("peak") || path.contains("cliff") || path.contains("summit")
                || path.contains("crag")) {
            return Identifier.withDefaultNamespace("stone");
        }
        if (path.contains("hill") || path.contains("knoll") || path.contains("mound")) {
            return Identifier.withDefaultNamespace("grass_block");
        }
        if (path.contains("valley") || path.contains("glade") || path.contains("meadow")) {
            return Identifier.withDefaultNamespace("grass_block");
        }
        if (path.contains("forest") || path.contains("woodland") || path.contains("grove") || path.contains("thicket")) {
            return Identifier.withDefaultNamespace("oak_log");
        }
        if (path.contains("treehouse") || path.contains("treetop")) return Identifier.withDefaultNamespace("oak_log");
        if (path.contains("village")) return Identifier.withDefaultNamespace("oak_planks");
        if (path.contains("settlement") || path.contains("hamlet") || path.contains("homestead")) {
            return Identifier.withDefaultNamespace("oak_planks");
        }
        if (path.contains("garrison") || path.contains("barracks") || path.contains("armory") || path.contains("armoury")) {
            return Identifier.withDefaultNamespace("iron_block");
        }
        if (path.contains("arsenal")) return Identifier.withDefaultNamespace("tnt");
        if (path.contains("bunker")) return Identifier.withDefaultNamespace("reinforced_deepslate");
        if (path.contains("prison") || path.contains("jail") || path.contains("dungeon_cell")) {
            return Identifier.withDefaultNamespace("iron_bars");
        }
        if (path.contains("gallows")) return Identifier.withDefaultNamespace("oak_fence");
        if (path.contains("gatehouse") || path.contains("portcullis")) return Identifier.withDefaultNamespace("iron_door");
        if (path.contains("castle") || path.contains("palace") || path.contains("citadel")) {
            return Identifier.withDefaultNamespace("stone_bricks");
        }
        if (path.contains("keep") || path.contains("fortress") || path.contains("fort_") || path.contains("stronghold")) {
            return Identifier.withDefaultNamespace("stone_bricks");
        }
        if (path.contains("watchtower")) return Identifier.withDefaultNamespace("cobblestone");
        if (path.contains("tower") || path.contains("spire") || path.contains("steeple") || path.contains("turret")) {
            return Identifier.withDefaultNamespace("cobblestone");
        }
        if (path.contains("outpost")) return Identifier.withDefaultNamespace("dark_oak_log");
        if (path.contains("camp") || path.contains("camping") || path.contains("encampment") || path.contains("bivouac")) {
            return Identifier.withDefaultNamespace("campfire");
        }
        if (path.contains("tent") || path.contains("yurt")) return Identifier.withDefaultNamespace("white_wool");
        if (path.contains("manor") || path.contains("estate") || path.contains("villa")) {
            return Identifier.withDefaultNamespace("dark_oak_planks");
        }
        // hall is a whole-word test while townhall is a substring check, so both great_hall and
        // townhall_square get oak_planks.
        if (path.contains("townhall") || hasWord(path, "hall")) return Identifier.withDefaultNamespace("oak_planks");
        if (path.contains("courthouse") || path.contains("court_") || hasWord(path, "court")) {
            return Identifier.withDefaultNamespace("bookshelf");
        }
        if (path.contains("embassy") || path.contains("consulate")) return Identifier.withDefaultNamespace("emerald_block");
        if (path.contains("guildhall") || path.contains("guild_") || hasWord(path, "guild")) {
            return Identifier.withDefaultNamespace("bookshelf");
        }
        if (path.contains("arena") || path.contains("coliseum") || path.contains("colosseum") || path.contains("amphitheater") || path.contains("amphitheatre")) {
            return Identifier.withDefaultNamespace("polished_andesite");
        }
        if (path.contains("theater") || path.contains("theatre")) return Identifier.withDefaultNamespace("smooth_stone");
        if (path.contains("pavilion") || path.contains("gazebo")) return Identifier.withDefaultNamespace("quartz_block");
        if (path.contains("carnival") || path.contains("circus") || path.contains("festival")) {
            return Identifier.withDefaultNamespace("red_wool");
        }
        if (path.contains("house") || path.contains("cottage") || path.contains("cabin") || path.contains("shack")
                || path.contains("hut") || path.contains("shed") || path.contains("dwelling")) {
            return Identifier.withDefaultNamespace("oak_planks");
        }
        if (path.contains("wagon") || path.contains("caravan")) return Identifier.withDefaultNamespace("oak_planks");
        // well and fountain map to water_bucket, an item, which iconFor renders through its item
        // lookup.
        if (path.contains("well") || path.contains("fountain")) return Identifier.withDefaultNamespace("water_bucket");
        if (path.contains("bridge") || path.contains("arch")) return Identifier.withDefaultNamespace("cobblestone_wall");
        if (path.contains("statue") || path.contains("monument")) return Identifier.withDefaultNamespace("smooth_stone");
        if (path.contains("city") || path.contains("metropolis")) return Identifier.withDefaultNamespace("stone_bricks");
        if (path.contains("town")) return Identifier.withDefaultNamespace("oak_planks");

        // Last keyword rule: planks or wood anywhere gives oak_planks, and a path that matched
        // nothing at all gets cobblestone.
        if (path.contains("planks") || path.contains("wood")) return Identifier.withDefaultNamespace("oak_planks");
        return Identifier.withDefaultNamespace("cobblestone");
    }

    /**
     * Draws stack at (x, y) in full color when collected and through dimItem otherwise; callers
     * pass the top-left of a 16x16 item area.
     */
    private static void drawItemIcon(final GuiGraphicsExtractor graphics, final ItemStack stack,
                                     final int x, final int y, final boolean collected) {
        // EMPTY stacks from the icon builders stop here, leaving only the slot background.
        if (stack.isEmpty()) return;
        if (collected) {
            // A throwing item render is swallowed, so the slot stays drawn without an icon;
            // drawIcon's placeholder is not used for this path.
            try {
                graphics.item(stack, x, y);
            } catch (final Throwable ignored) {
            }
            return;
        }
        dimItem(graphics, stack, x, y);
    }

    /**
     * Draws {@code stack} dimmed -- a full item render tinted with
     * {@link #DIM_TINT} -- so an uncollected entry still reads as known content
     * rather than an empty slot. Returns without drawing if the stack is empty
     * or the render setup throws.
     */
    public static void dimItem(final GuiGraphicsExtractor graphics, final ItemStack stack,
                               final int x, final int y) {
        if (stack.isEmpty()) return;
        try {
            // Builds the item's render state directly instead of calling graphics.item, so a tint
            // can be applied: model layers are resolved for the GUI display context with the
            // current level and player and a seed of 0.
            final Minecraft mc = Minecraft.getInstance();
            final ItemStackRenderState state =
                    new ItemStackRenderState();
            mc.getItemModelResolver().appendItemLayers(
                    state, stack,
                    ItemDisplayContext.GUI, mc.level, mc.player, 0);
            // The 16x16 rectangle matches the area a normal GUI item occupies at (x, y).
            final ScreenRectangle bounds =
                    new ScreenRectangle(x, y, 16, 16);
            // The scissor active right now is stored with the state, so a clipped, scrolled list
            // still clips the dimmed item.
            final ScreenRectangle scissor =
                    graphics.scissorStack.peek();
            // The pose is copied into a new matrix, so later changes to the live pose during this
            // frame do not move the queued item.
            final Matrix3x2f pose = new Matrix3x2f(graphics.pose());
            // The item is queued as a picture-in-picture state on the GUI render state, carrying
            // DIM_TINT, rather than drawn through graphics.item.
            graphics.guiRenderState.addPicturesInPictureState(
                    new DimItemRenderState(
                            state, pose, bounds, scissor, DIM_TINT));
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Draws the 3D in-world model for a mob entry, centered horizontally in the
     * cell whose origin is (x, y) and anchored near its bottom edge, at a fixed
     * scale of 24; the collected flag is passed through to the preview renderer.
     */
    private static void drawEntityIcon(final GuiGraphicsExtractor graphics, final Identifier id,
                                       final int x, final int y, final boolean collected, final float partialTick) {
        // Center x is x + CELL / 2 = x + 14 and the anchor y is y + CELL - 4 = y + 24, 4px above
        // the cell's bottom edge; the id, synthetic ones included, is passed on unchanged.
        EntityPreviewRenderer.renderById(graphics, id,
                x + CELL / 2, y + CELL - 4,
                24, partialTick, collected);
    }

    /**
     * Draws the vanilla mob effect icon sprite centered in the cell, at a fixed
     * 18px. When not collected the sprite is drawn translucent
     * ({@link #DIM_TINT_SPRITE}) via {@code blitSprite}'s color modulation.
     */
    public static void drawEffectIcon(final GuiGraphicsExtractor graphics, final Identifier id,
                                      final int x, final int y, final boolean collected) {
        // An id missing from the effect registry gives null and the early return below, so unknown
        // effects leave the slot empty instead of showing drawIcon's placeholder.
        final Holder.Reference<MobEffect> holder =
                BuiltInRegistries.MOB_EFFECT.get(id).orElse(null);
        if (holder == null) {
            return; // unknown effect: draw nothing
        }
        // Hud.getMobEffectSprite supplies the sprite id for the effect, the same lookup used to
        // pick effect sprites on the HUD.
        final Identifier spriteId = Hud.getMobEffectSprite(holder);
        final int iconSize = 18;
        // Centering: (CELL - iconSize) / 2 = (28 - 18) / 2 = 5, so the 18px sprite starts 5px in
        // from the left and top edges.
        final int iconX = x + (CELL - iconSize) / 2;
        final int iconY = y + (CELL - iconSize) / 2;
        // Undiscovered: a faint ghost at ~20% alpha.
        final int tint = collected ? 0xFFFFFFFF : DIM_TINT_SPRITE;
        // The tint multiplies the sprite's colors; an opaque white tint leaves the sprite
        // unchanged, and DIM_TINT_SPRITE mainly lowers its alpha.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                spriteId, iconX, iconY, iconSize, iconSize, tint);
    }

    /**
     * The tooltip shown for an entry: name, potion effects, internal id (with
     * advanced tooltips), and status -- or, in Together mode, who collected it.
     * Returns the lines so the caller decides how/where to render them.
     */
    public static List<Component> tooltip(final CollectionCategory category, final Identifier id,
                                          final boolean collected) {
        // The title comes from displayName, so the potion, synthetic entity and advancement naming
        // rules all apply here as well.
        final Component title = displayName(category, id);
        final Component status = collected
                ? Component.literal("Collected").withStyle(ChatFormatting.GREEN)
                : Component.literal("Not yet collected").withStyle(ChatFormatting.GRAY);

        Component byline = null;
        // A byline needs all three: the entry is collected, Together mode is on, and a collector
        // is known; missing any one leaves byline null.
        if (collected && ClientCollectionState.isTogetherMode()) {
            final ClientCollectionState.CollectorRef ref =
                    ClientCollectionState.collector(category, id);
            if (ref != null) {
                byline = Component.literal("Collected by " + ref.name())
                        .withStyle(ChatFormatting.AQUA);
            }
        }

        // Potions: show the actual effects (e.g. "Instant Health") right under
        // the name, so you know what you've found.
        final List<Component> lines = new ArrayList<>(4);
        // Line order is fixed: name, then any potion effect lines, then the raw id when advanced
        // tooltips are on, then either the byline or the status. A collected tipped arrow outside
        // Together mode with advanced tooltips off gives name, effect lines, Collected.
        lines.add(title);
        // Effect lines are only asked for ITEMS in the collect_everything namespace;
        // potionEffectLines returns an empty list for paths that aren't potion or arrow forms, so
        // nothing is added for them.
        if (category == CollectionCategory.ITEMS && "collect_everything".equals(id.getNamespace())) {
            lines.addAll(potionEffectLines(id));
        }
        if (ClientSettings.advancedTooltips()) {
            // The id is shown in its full namespace:path form.
            lines.add(Component.literal(id.toString()).withStyle(ChatFormatting.DARK_GRAY));
        }
        // In Together mode the "Collected by X" attribution takes the place of
        // the generic Collected status line; otherwise show the status.
        if (byline != null) {
            lines.add(byline);
        }
        // The two checks are exclusive, so exactly one of byline and status ends every tooltip.
        if (byline == null) {
            lines.add(status);
        }
        return lines;
    }

    /** The human-facing name for an entry: the translated block/item/entity name. */
    public static Component displayName(final CollectionCategory category, final Identifier id) {
        return switch (category) {
            // Blocks use their translation key; an id missing from the block registry shows as its
            // raw namespace:path string.
            case BLOCKS -> {
                final Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
                yield block != null
                        ? Component.translatable(block.getDescriptionId())
                        : Component.literal(id.toString());
            }
            case ITEMS -> {
                // Synthetic potions/arrows: show the real potion name
                // ("Potion of Healing") rather than the opaque generated id.
                // See potionDisplayName() above.
                if ("collect_everything".equals(id.getNamespace())) {
                    // potionDisplayName returns null for paths outside the four potion and arrow
                    // forms, and those fall through to the item registry like any other id.
                    final Component potionName = potionDisplayName(id);
                    if (potionName != null) {
                        yield potionName;
                    }
                }
                final Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                yield item != null
                        ? Component.translatable(item.getDescriptionId())
                        : Component.literal(id.toString());
            }
            case ENTITIES -> {
                // Synthetic ids (sheep colors, fish patterns, villager biomes,
                // ...) don't exist in the entity registry -- name them via the
                // derivation table instead.
                if ("collect_everything".equals(id.getNamespace())) {
                    // A null from syntheticEntityName means the path matched no known form; the id
                    // is then looked up in the entity registry.
                    final Component synthetic = syntheticEntityName(id);
                    if (synthetic != null) {
                        yield synthetic;
                    }
                }
                final EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
                // translatableWithFallback shows the prettified path when the entity's description
                // key has no translation.
                yield et != null
                        ? Component.translatableWithFallback(et.getDescriptionId(),
                                prettifyPathStr(id))
                        : Component.literal(id.toString());
            }
            // Keys are built from the id: minecraft:cherry_grove gives
            // biome.minecraft.cherry_grove, with Cherry Grove as the fallback text when no
            // translation exists; structures, effects and enchantments follow the same pattern
            // with their own prefix.
            case BIOMES -> Component.translatableWithFallback(
                    "biome." + id.getNamespace() + "." + id.getPath(), prettifyPathStr(id));
            case STRUCTURES -> Component.translatableWithFallback(
                    "structure." + id.getNamespace() + "." + id.getPath(), prettifyPathStr(id));
            case EFFECTS -> Component.translatableWithFallback(
                    "effect." + id.getNamespace() + "." + id.getPath(), prettifyPathStr(id));
            case ENCHANTMENTS -> Component.translatableWithFallback(
                    "enchantment." + id.getNamespace() + "." + id.getPath(), prettifyPathStr(id));
            case ADVANCEMENTS -> {
                // The advancement's own display title (e.g. "Monster Hunter"),
                // else a name derived from the path.
                final Component title = advancementTitle(id);
                // Without a resolved title the path is title-cased, so story/mine_stone becomes
                // Story Mine Stone.
                yield title != null ? title : prettifyPath(id);
            }
            // Fallback for any category without its own case: the raw id string.
            default -> Component.literal(id.toString());
        };
    }

    /**
     * Display name for a synthetic entity id (sheep colors, tropical fish,
     * horse variants, villager professions, babies, ...), or null when the path
     * isn't one of these forms.
     */
    private static Component syntheticEntityName(final Identifier id) {
        final String path = id.getPath();
        // The baby_ prefix is stripped first, so later checks work on the parent path p while
        // babyPrefix carries Baby into the name; baby_cat_tabby continues as cat_tabby.
        final boolean baby = path.startsWith("baby_");
        final String p = baby ? path.substring("baby_".length()) : path;
        final String babyPrefix = baby ? "Baby " : "";

        // The sheep check receives the whole id, not p; a non-null color decides the name before
        // any other form is tried.
        final DyeColor sheepColor =
                EntityPreviewRenderer.sheepColorFor(id);
        if (sheepColor != null) {
            return Component.literal(babyPrefix + prettifyName(sheepColor.getName()) + " Sheep");
        }
        // tropical_fish_ is followed by a packed variant int, which tropicalFishName turns into a
        // name; the baby flag is not applied to fish names.
        if (p.startsWith("tropical_fish_")) {
            return tropicalFishName(p.substring("tropical_fish_".length()));
        }
        // babyPrefix is passed only as a flag: horseVariantName checks whether it is empty and
        // uses the noun Foal instead of printing it.
        if (p.startsWith("horse_")) {
            return horseVariantName(babyPrefix, p.substring("horse_".length()));
        }
        if (p.startsWith("parrot_")) {
            return Component.literal(parrotColorName(p.substring("parrot_".length())) + " Parrot");
        }
        if (p.startsWith("goat_")) {
            // Only the exact suffix screaming gives Screaming Goat; any other suffix reads Goat.
            final boolean screaming = "screaming".equals(p.substring("goat_".length()));
            return Component.literal(babyPrefix + (screaming ? "Screaming Goat" : "Goat"));
        }
        // The cube IS the block, so its name is the block's ("Sulfur Cube
        // (Acacia Planks)").
        if (p.startsWith("sulfur_cube_block_")) {
            // This check must stay ahead of the sulfur_cube_ one, whose prefix also matches these
            // paths. Example: sulfur_cube_block_minecraft.acacia_planks gives itemPath
            // minecraft.acacia_planks, dot = 9, shown acacia_planks and the name Sulfur Cube
            // (Acacia Planks).
            final String itemPath = p.substring("sulfur_cube_block_".length());
            final int dot = itemPath.indexOf('.');
            final String shown = dot > 0 ? itemPath.substring(dot + 1) : itemPath;
            return Component.literal("Sulfur Cube (" + prettifyName(shown) + ")");
        }
        // Any other sulfur cube suffix is title-cased and placed in front, so sulfur_cube_large
        // reads Large Sulfur Cube.
        if (p.startsWith("sulfur_cube_")) {
            return Component.literal(prettifyName(p.substring("sulfur_cube_".length()))
                    + " Sulfur Cube");
        }
        // Rows of COMPOUND_PREFIXES are tried in array order, and the first prefix that p starts
        // with decides the name.
        for (final String[] entry : COMPOUND_PREFIXES) {
            final String prefix = entry[0];
            final String entityName = entry[1];
            if (p.startsWith(prefix)) {
                final String variant = p.substring(prefix.length());
                // Villagers and zombie villagers keep the generic Baby prefix and read their
                // variant as biome plus profession: baby_villager_plains_farmer gives Baby Plains
                // Farmer Villager.
                if ("Villager".equals(entityName) || "Zombie Villager".equals(entityName)) {
                    return Component.literal(babyPrefix + villagerLabel(variant) + " " + entityName);
                }
                // Babies of these have their own dedicated names rather
                // than the generic "Baby X" form.
                final String cute = baby ? cuteBabyName(entityName) : null;
                if (cute != null) {
                    return Component.literal(prettifyName(variant) + " " + cute);
                }
                // Other compound entities read prefix, variant, entity name: cow_warm gives Warm
                // Cow and baby_cow_warm gives Baby Warm Cow.
                return Component.literal(babyPrefix + prettifyName(variant) + " " + entityName);
            }
        }
        // Some babies get a unique name (e.g. a baby happy ghast is a
        // "Ghastling") instead of the generic "Baby X".
        if (baby) {
            // Only reached for baby paths that matched no earlier form, so baby_sniffer gives
            // Snifflet.
            final String cuteSolo = cuteSoloBabyName(p);
            if (cuteSolo != null) {
                return Component.literal(cuteSolo);
            }
        }
        // Babies: name them off the parent's real display name so every
        // baby is covered without listing anything ("Baby " + the parent
        // entity's name).
        if (baby) {
            // p is looked up in the minecraft namespace whatever the id's own namespace; baby_pig
            // resolves to the pig type and reads Baby followed by its translated name.
            final Identifier baseId = Identifier.withDefaultNamespace(p);
            final EntityType<?> baseType =
                    BuiltInRegistries.ENTITY_TYPE.getOptional(baseId).orElse(null);
            if (baseType != null) {
                return Component.literal("Baby ").append(baseType.getDescription());
            }
            // A parent missing from the registry still gets a name, from the title-cased path.
            return Component.literal("Baby " + prettifyName(p));
        }
        // A non-baby path that matched nothing returns null, and displayName falls back to the
        // entity registry.
        return null;
    }

    /**
     * The dedicated baby name for a compound entity's display name (e.g. Cat ->
     * Kitten).
     *
     * @return the display name, or {@code null} for "use the generic Baby X"
     */
    private static String cuteBabyName(final String parent) {
        // Keys are the display names from COMPOUND_PREFIXES, not registry paths, so they must
        // match that table's spelling exactly.
        return switch (parent) {
            case "Cat" -> "Kitten";
            case "Wolf" -> "Puppy";
            case "Chicken" -> "Chick";
            default -> null;
        };
    }

    /**
     * The unique baby name for a plain entity path (e.g. happy_ghast ->
     * Ghastling), or {@code null} for the generic "Baby X" form.
     */
    private static String cuteSoloBabyName(final String parentPath) {
        // Keys are bare entity paths; horse only applies to a baby_horse path with no variant,
        // because horse_ paths are named by horseVariantName before this is reached.
        return switch (parentPath) {
            case "happy_ghast" -> "Ghastling";
            case "sniffer" -> "Snifflet";
            case "horse" -> "Foal";
            default -> null;
        };
    }

    /**
     * Name for a tropical-fish variant from its packed variant int: the vanilla
     * predefined-variant name when common names are enabled and the variant is
     * one of the common ones, else "Pattern Tropical Fish (Base / Pattern
     * Color)". Falls back to "Tropical Fish" if the id can't be decoded.
     */
    private static Component tropicalFishName(final String variantStr) {
        try {
            // A suffix that isn't a valid int throws NumberFormatException, caught below, which
            // gives the plain Tropical Fish name.
            final TropicalFish.Variant variant =
                    new TropicalFish.Variant(Integer.parseInt(variantStr));
            if (ClientCollectionState
                    .useTropicalFishCommonNames()) {
                // indexOf compares by equality, so the decoded variant must match a common variant
                // exactly; its index selects the predefined translation key.
                final int commonId = TropicalFish.COMMON_VARIANTS.indexOf(variant);
                if (commonId >= 0) {
                    return Component.translatable(
                            "entity.minecraft.tropical_fish.predefined." + commonId);
                }
            }
            // The fallback is built from the pattern and both colors, e.g. a kob pattern with a
            // white base and orange pattern reads Kob Tropical Fish (White / Orange).
            final String pattern = prettifyName(variant.pattern().getSerializedName());
            final String base = prettifyName(variant.baseColor().getName());
            final String patternColor = prettifyName(variant.patternColor().getName());
            return Component.literal(pattern + " Tropical Fish (" + base + " / " + patternColor + ")");
        } catch (final Throwable t) {
            return Component.literal("Tropical Fish");
        }
    }

    /**
     * Wording for a horse variant ("Brown Horse (Black Dots)"). The payload is
     * the color ordinal, optionally followed by {@code '_'} and the marking
     * ordinal; babies are called "Foal".
     */
    private static Component horseVariantName(final String prefix, final String payload) {
        // syntheticEntityName passes either Baby or an empty string, so any non-empty prefix means
        // a foal.
        final boolean baby = !prefix.isEmpty();
        final String noun = baby ? "Foal" : "Horse";
        try {
            // Payload forms: 3 gives color ordinal 3 and no marking; 3_2 gives color 3 and marking
            // 2.
            final int sep = payload.indexOf('_');
            final int colorOrd = sep < 0 ? Integer.parseInt(payload)
                    : Integer.parseInt(payload.substring(0, sep));
            final int markOrd = sep < 0 ? -1
                    : Integer.parseInt(payload.substring(sep + 1));
            final Variant[] colors =
                    Variant.values();
            // floorMod wraps any ordinal into range, so -1 picks the last color instead of
            // throwing; only parse errors reach the catch below.
            final String color = prettifyName(colors[Math.floorMod(colorOrd, colors.length)]
                    .getSerializedName());
            if (markOrd < 0) {
                return Component.literal(color + " " + noun);
            }
            final Markings[] marks =
                    Markings.values();
            final Markings marking =
                    marks[Math.floorMod(markOrd, marks.length)];
            // A NONE marking reads the same as no marking at all.
            if (marking == Markings.NONE) {
                return Component.literal(color + " " + noun);
            }
            // The marking text comes from the enum constant's name, lower-cased and then
            // title-cased, rather than from a serialized name.
            return Component.literal(color + " " + noun + " ("
                    + prettifyName(marking.name().toLowerCase(Locale.ROOT)) + ")");
        } catch (final Throwable t) {
            // A payload that isn't numeric falls back to the bare noun, Horse or Foal.
            return Component.literal(noun);
        }
    }

    /**
     * Parrot display name -- vanilla's scheme is just the color word plus
     * "Parrot" (red_blue -> Red Parrot ...).
     */
    private static String parrotColorName(final String id) {
        // Listed variant ids map to a single color word; any other id is title-cased, so an
        // unlisted deep_red would read Deep Red.
        return switch (id) {
            case "red_blue" -> "Red";
            case "blue" -> "Blue";
            case "green" -> "Green";
            case "yellow_blue" -> "Cyan";
            case "gray" -> "Gray";
            default -> prettifyName(id);
        };
    }

    /**
     * Entity-path prefixes that carry a variant after the entity name, paired
     * with the entity's display name.
     */
    private static final String[][] COMPOUND_PREFIXES = {
            {"zombie_villager_", "Zombie Villager"},
            {"zombie_nautilus_", "Zombie Nautilus"},
            {"trader_llama_", "Trader Llama"},
            {"villager_", "Villager"},
            {"cow_", "Cow"},
            {"chicken_", "Chicken"},
            {"pig_", "Pig"},
            {"frog_", "Frog"},
            {"cat_", "Cat"},
            {"wolf_", "Wolf"},
            {"axolotl_", "Axolotl"},
            {"rabbit_", "Rabbit"},
            {"mooshroom_", "Mooshroom"},
            {"llama_", "Llama"},
            {"panda_", "Panda"},
            {"fox_", "Fox"},
            {"slime_", "Slime"},
            {"magma_cube_", "Magma Cube"},
    };

    /**
     * Label for a villager variant: {@code biome_profession} becomes "Biome
     * Profession", and a {@code none} profession reads "Unemployed".
     */
    private static String villagerLabel(final String variant) {
        // The variant is split at the first underscore only: plains_farmer reads Plains Farmer,
        // none alone reads Unemployed, and desert_none reads Desert Unemployed.
        final int sep = variant.indexOf('_');
        if (sep < 0) {
            return "none".equals(variant) ? "Unemployed" : prettifyName(variant);
        }
        final String biome = variant.substring(0, sep);
        final String profession = variant.substring(sep + 1);
        final String profLabel = "none".equals(profession)
                ? "Unemployed" : prettifyName(profession);
        return prettifyName(biome) + " " + profLabel;
    }

    /** {@code light_gray} -> {@code Light Gray}. */
    private static String prettifyName(final String name) {
        // split drops trailing empty parts, but an inner empty part still adds a space: a__b gives
        // A  B with two spaces.
        final String[] parts = name.split("_");
        final StringBuilder sb = new StringBuilder(name.length() + parts.length);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            final String p = parts[i];
            if (!p.isEmpty()) {
                // Only the first letter of each part is upper-cased and the rest is forced to
                // lower case with Locale.ROOT, so LIGHT_GRAY also gives Light Gray whatever the
                // default locale.
                sb.append(Character.toUpperCase(p.charAt(0)));
                if (p.length() > 1) {
                    sb.append(p.substring(1).toLowerCase(Locale.ROOT));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Last-resort name when an entry has no translation/registry entry: the
     * id's path, split on {@code '/'} and {@code '_'} and title-cased.
     */
    public static Component prettifyPath(final Identifier id) {
        // Wraps prettifyPathStr in a literal component, so no translation lookup takes place.
        return Component.literal(prettifyPathStr(id));
    }

    /** Raw title-cased form of {@link #prettifyPath} (string used as a translation fallback). */
    public static String prettifyPathStr(final Identifier id) {
        final String path = id.getPath();
        // Splits on both / and _, so husbandry/tame_an_animal gives Husbandry Tame An Animal.
        final String[] parts = path.split("[/_]");
        final StringBuilder sb = new StringBuilder(path.length() + parts.length);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            final String p = parts[i];
            if (!p.isEmpty()) {
                // Same casing rule as prettifyName, including the locale-independent lower-casing
                // of everything after the first letter.
                sb.append(Character.toUpperCase(p.charAt(0)));
                if (p.length() > 1) {
                    sb.append(p.substring(1).toLowerCase(Locale.ROOT));
                }
            }
        }
        return sb.toString();
    }
}

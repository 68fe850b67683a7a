package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.client.BiomeOrder;
import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.CollectSounds;
import com.pelneto.collecteverything.client.CreativeOrder;
import com.pelneto.collecteverything.client.EntitySpawnEggOrder;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.fish.TropicalFish;

import org.joml.Matrix3x2fStack;

/** Cell-based grid showing one category at a time. Scrolls vertically using mouse wheel,
 * scrollbar dragging or dragging inside the grid. */
public class CollectionGridWidget extends AbstractWidget {

    public static final int CELL = 28;
    public static final int GAP = 6;
    /**
     * 28 + 6 = 34 px per row and per column. Content height, cell positions and cluster frames all
     * step by this pitch.
     */
    public static final int CELL_PITCH = CELL + GAP;
    private int cols = ClientSettings.gridWidth();

    private CollectionCategory category;
    private List<Identifier> entries = new ArrayList<>();
    /** Flat display order. Normally one slot per entry; for entities a group of variants can be
     * folded into ONE cluster slot (its members are shown as tiles only while expanded). */
    private List<Slot> slots = new ArrayList<>();
    /** Snapshot of {@link ClientSettings#collapsibleVariantGroups()} at the last {@link #buildSlots}.
     * Lets {@link #extractWidgetRenderState} rebuild if the setting toggles between frames. */
    private boolean builtWithCollapsible = true;
    // Parallel to slots, rebuilt by layoutSlots(); read by the cell position helpers.
    private int[] slotCol = new int[0];
    private int[] slotRow = new int[0];
    /** One {firstRow,lastRow} per contiguous cluster run: a cluster frame box is derived from it. */
    private final List<int[]> blockRegions = new ArrayList<>();
    private int totalRows = 0;

    /**
     * Kept as a float so momentum can move it by fractions of a pixel; drawing truncates it.
     */
    private float scroll = 0; // pixels scrolled
    private float scrollVelocity = 0; // pixels per frame
    private int hoveredSlot = -1;
    private boolean draggingScrollbar = false;
    private float scrollbarGrabOffset = 0; // pixel offset within handle where user grabbed

    /** Cluster keys the player has expanded out into individual sub-tiles (session-only). */
    private static final Set<String> EXPANDED = new HashSet<>();

    /**
     * One drawn cell. A normal entry slot has {@code clusterKey == null} and renders its own
     * {@code id}. A cluster slot carries the group's {@code members} and its own {@code clusterKey}.
     * While cluster {@code C} is expanded, its header and its sub-tiles all have {@code blockKey == C}.
     *
     * <p>Each contiguous run of slots sharing the same non-null {@code blockKey} is one cluster's
     * block, and the widget outlines its whole cell bounding box so the tiles read as one unit instead
     * of being mistaken for neighbouring top-level items.
     */
    private record Slot(Identifier id, String clusterKey, List<Identifier> members,
                        String blockKey) {
        boolean isCluster() { return clusterKey != null; }
    }
    private static final int BAR_WIDTH = 4;
    /**
     * Widens the scrollbar's hit area by 4 px on each side, so a 4 px bar takes clicks across 12
     * px.
     */
    private static final int BAR_HIT_PAD = 4;

    public CollectionGridWidget(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    public void setCategory(CollectionCategory category) {
        this.category = category;
        this.scroll = 0;
        this.scrollVelocity = 0;
        // Re-read in case the grid-width setting changed since construction.
        this.cols = ClientSettings.gridWidth();
        // The copy lets the sorts below reorder only this widget's list. Categories not named
        // below keep the registered order.
        entries = new ArrayList<>(ClientCollectionState.registered(category));
        if (category == CollectionCategory.BLOCKS || category == CollectionCategory.ITEMS) {
            CreativeOrder.sort(entries);
        } else if (category == CollectionCategory.ENTITIES) {
            EntitySpawnEggOrder.sort(entries);
        } else if (category == CollectionCategory.BIOMES) {
            BiomeOrder.sort(entries);
        } else if (category == CollectionCategory.EFFECTS || category == CollectionCategory.ENCHANTMENTS) {
            entries.sort(Comparator.comparing(id ->
                EntryRenderer.displayName(category, id).getString(),
                String.CASE_INSENSITIVE_ORDER));
        }
        // Slots and layout depend on the sorted order, so they are built only after sorting.
        buildSlots();
    }

    private void buildSlots() {
        final boolean collapsible = ClientSettings.collapsibleVariantGroups();
        builtWithCollapsible = collapsible;
        final List<Slot> out = new ArrayList<>();
        // Clustering groups ids by key across namespaces, so it's built from all ids + keyed grouping.
        // Only ENTITIES is eligible.
        if (category == CollectionCategory.ENTITIES && collapsible) {
            final LinkedHashMap<String, List<Identifier>> clusters = new LinkedHashMap<>();
            // Walk the ordered entries; a key's group is emitted at its FIRST occurrence, so members
            // sorted further down still land in the same cluster. Unkeyed entries emit inline.
            final List<Object> sequence = new ArrayList<>(); // entries: Identifier singleton | String key
            for (Identifier id : entries) {
                final String key = clusterKeyFor(id);
                if (key == null) {
                    sequence.add(id);
                    continue;
                }
                List<Identifier> list = clusters.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    clusters.put(key, list);
                    sequence.add(key); // first member: emit the whole group here
                }
                // Members keep entry order inside their group. For example, entries A1, X, A2 give
                // the sequence [A, X], and A's group is [A1, A2].
                list.add(id);
            }
            for (Object o : sequence) {
                if (o instanceof Identifier id) {
                    out.add(new Slot(id, null, null, null));
                } else {
                    final String key = (String) o;
                    final List<Identifier> members = clusters.get(key);
                    // Fold any multi-member group, except a sulfur cube group holding only the
                    // base and baby forms, which emits flat.
                    if (members.size() > 1 && !isBaseAndBabyOnlySulfurGroup(key, members)) {
                        final boolean expanded = EXPANDED.contains(key);
                        // The header comes before its members and gets blockKey = key only while
                        // expanded, so the header and its member tiles form one contiguous run
                        // that layoutSlots frames as one block. The representative is itself a
                        // member, so it shows twice while expanded: once as the header and once as
                        // a tile.
                        out.add(new Slot(clusterRepresentative(key, members), key, members,
                                expanded ? key : null));
                        if (expanded) {
                            for (Identifier m : members) out.add(new Slot(m, null, null, key));
                        }
                    } else {
                        // Not a cluster: emit its members as plain tiles.
                        for (Identifier m : members) out.add(new Slot(m, null, null, null));
                    }
                }
            }
            // slotCol and slotRow are indexed in parallel with slots, so they must be rebuilt
            // whenever slots is replaced.
            slots = out;
            layoutSlots();
            return;
        }
        for (Identifier id : entries) out.add(new Slot(id, null, null, null));
        slots = out;
        layoutSlots();
    }

    /** Computes each slot's column/row once here (not per frame). Slots with a {@code blockKey} start
     * on a fresh row and flow across the full grid width; the row after them starts fresh too.
     * Each contiguous run of slots with the same {@code blockKey} yields one {@code {firstRow,lastRow}}
     * pair, whose bounding box {@link #extractWidgetRenderState} outlines once as that cluster's block frame. */
    private void layoutSlots() {
        final int n = slots.size();
        slotCol = new int[n];
        slotRow = new int[n];
        blockRegions.clear();
        int col = 0;
        int row = 0;
        int i = 0;
        while (i < n) {
            final String bk = slots.get(i).blockKey();
            if (bk != null) {
                // One cluster's run: flow it across the full grid width, wrapping at cols.
                if (col != 0) { col = 0; row++; }
                final int firstRow = row;
                int lastRow = row;
                // The run ends at the first slot whose blockKey differs, so two adjacent expanded
                // clusters yield two separate regions and two frames.
                for (; i < n && bk.equals(slots.get(i).blockKey()); i++) {
                    slotCol[i] = col;
                    slotRow[i] = row;
                    lastRow = row;
                    if (++col >= cols) { col = 0; row++; }
                }
                // With cols = 9, an expanded header plus 12 members (13 slots) that starts mid-row
                // moves to a fresh row r, fills rows r and r+1 (9 + 4), records {r, r+1}, and the
                // next slot starts at row r+2.
                blockRegions.add(new int[]{firstRow, lastRow});
                // Next block (or a plain tile) starts on a fresh row.
                if (col != 0) { col = 0; row++; }
            } else {
                slotCol[i] = col;
                slotRow[i] = row;
                if (++col >= cols) { col = 0; row++; }
                i++;
            }
        }
        // A partly filled last row still counts. With cols = 9, 10 plain slots end at row 1, col
        // 1, giving 2 rows; exactly 9 slots end at row 1, col 0, giving 1 row.
        totalRows = col == 0 ? row : row + 1;
    }

    /**
     * Cluster key for an entry, or {@code null} to show it individually. Vanilla boats and rafts
     * share the "boat" key; the mod's own variant ids are keyed by their species prefix.
     */
    private static String clusterKeyFor(Identifier id) {
        // Vanilla ids cluster only as the sulfur cube or as boats and rafts; every other vanilla
        // id stays on its own tile.
        if ("minecraft".equals(id.getNamespace())) {
            final String p = id.getPath();
            if (p.equals("sulfur_cube")) return "sulfur_cube"; // vanilla sulfur cube
            return p.endsWith("_boat") || p.endsWith("_raft") ? "boat" : null;
        }
        // Ids from any other namespace are never clustered.
        if (!"collect_everything".equals(id.getNamespace())) return null;
        // Strip the age prefix so "baby_foo" shares a key with "foo".
        final String path = id.getPath();
        // For example, "baby_villager_plains_none" becomes core "villager_plains_none" and then
        // key "v:plains".
        final String core = path.startsWith("baby_") ? path.substring("baby_".length()) : path;
        // Villagers and zombie villagers are each grouped by biome (the first token after the prefix),
        // under separate "v:" and "zv:" keys.
        if (core.startsWith("zombie_villager_")) {
            return "zv:" + firstToken(core.substring("zombie_villager_".length()));
        }
        if (core.startsWith("villager_")) {
            return "v:" + firstToken(core.substring("villager_".length()));
        }
        if (core.startsWith("tropical_fish_")) {
            return "tropical_fish";
        }
        if (core.startsWith("horse_")) {
            return "horse";
        }
        // The mod's sulfur cubes share one key with vanilla's "minecraft:sulfur_cube".
        if (core.equals("sulfur_cube") || core.startsWith("sulfur_cube_")) {
            return "sulfur_cube";
        }
        if (core.startsWith("trader_llama_")) return "trader_llama";
        if (core.startsWith("llama_")) return "llama";
        if (core.startsWith("cow_")) return "cow";
        if (core.startsWith("pig_")) return "pig";
        if (core.startsWith("chicken_")) return "chicken";
        if (core.startsWith("rabbit_")) return "rabbit";
        if (core.startsWith("axolotl_")) return "axolotl";
        if (core.startsWith("panda_")) return "panda";
        if (core.startsWith("wolf_")) return "wolf";
        if (core.startsWith("cat_")) return "cat";
        if (core.startsWith("parrot_")) return "parrot";
        if (core.startsWith("fox_")) return "fox";
        // Any id the preview renderer can read a wool color from is a sheep.
        if (EntityPreviewRenderer.sheepColorFor(id) != null) return "sheep";
        return null;
    }

    /** True for a "sulfur_cube" group that has no mod variant beyond the base and baby forms;
     * such a group is shown flat instead of as a cluster. */
    private static boolean isBaseAndBabyOnlySulfurGroup(String key, List<Identifier> members) {
        if (!"sulfur_cube".equals(key)) return false;
        for (Identifier m : members) {
            // Only a path starting with "sulfur_cube_" counts. A "baby_"-prefixed path never
            // matches, so baby forms of variants alone do not keep the group.
            if ("collect_everything".equals(m.getNamespace()) && m.getPath().startsWith("sulfur_cube_")) {
                return false; // a real variant keeps the group
            }
        }
        return true;
    }

    /** First {@code _}-delimited token ("plains_butcher" → "plains"). */
    private static String firstToken(String s) {
        final int u = s.indexOf('_');
        // With no underscore, the whole string comes back, so "plains" stays "plains".
        return u < 0 ? s : s.substring(0, u);
    }

    /** Representative member to render as a cluster's closed-state icon. Prefers an adult
     * over a baby so the group never reads "babies only". */
    private static Identifier clusterRepresentative(String key, List<Identifier> members) {
        // Villager groups prefer the unemployed villager of their biome.
        if (key.startsWith("v:") || key.startsWith("zv:")) {
            final boolean zombie = key.startsWith("zv:");
            // 3 and 2 are the lengths of "zv:" and "v:". For example, "v:plains" looks for
            // "collect_everything:villager_plains_none".
            final String biome = key.substring(zombie ? 3 : 2);
            final Identifier unemployed = Identifier.fromNamespaceAndPath("collect_everything",
                "%s_%s_none".formatted(zombie ? "zombie_villager" : "villager", biome));
            if (members.contains(unemployed)) return unemployed;
        }
        final Identifier preferred = preferredRepresentative(key);
        // A pinned id is used only when it is actually a member; otherwise the default rule
        // applies.
        if (preferred != null && members.contains(preferred)) return preferred;
        for (Identifier m : members) {
            if (!m.getPath().startsWith("baby_")) return m;
        }
        // members is never empty, because a group is created together with its first member. If
        // every member is a baby, the first one is used.
        return members.get(0);
    }

    /**
     * Keys whose representative (the member that stands in for the cluster) is pinned to a
     * specific id, or {@code null} to use the default rule.
     */
    private static Identifier preferredRepresentative(String key) {
        return switch (key) {
            case "wolf" -> Identifier.fromNamespaceAndPath("collect_everything", "wolf_pale");
            case "panda" -> Identifier.fromNamespaceAndPath("collect_everything", "panda_normal");
            case "parrot" -> Identifier.fromNamespaceAndPath("collect_everything", "parrot_red_blue");
            case "fox" -> Identifier.fromNamespaceAndPath("collect_everything", "fox_red");
            case "axolotl" -> Identifier.fromNamespaceAndPath("collect_everything", "axolotl_lucy");
            case "boat" -> Identifier.withDefaultNamespace("oak_boat");
            // The common variant at index 11.
            case "tropical_fish" -> {
                try {
                    final var commons = TropicalFish.COMMON_VARIANTS;
                    // The size guard keeps get(11) in range, and the catch turns any failure into
                    // null, so the first-member rule applies.
                    if (commons.size() <= 11) yield null;
                    yield Identifier.fromNamespaceAndPath("collect_everything",
                        "tropical_fish_" + commons.get(11).getPackedId());
                } catch (Throwable e) {
                    yield null; // degrade to the first-member rule rather than crash the grid
                }
            }
            default -> null;
        };
    }

    private static Component clusterLabel(String key) {
        if (key.startsWith("v:")) return Component.literal(cap(key.substring(2)) + " Villager");
        if (key.startsWith("zv:")) return Component.literal(cap(key.substring(3)) + " Zombie Villager");
        return switch (key) {
            case "sulfur_cube" -> Component.literal("Sulfur Cube");
            case "sheep" -> Component.literal("Sheep");
            case "fox" -> Component.literal("Fox");
            case "parrot" -> Component.literal("Parrot");
            case "wolf" -> Component.literal("Wolf");
            case "panda" -> Component.literal("Panda");
            case "axolotl" -> Component.literal("Axolotl");
            case "boat" -> Component.literal("Boat");
            case "cat" -> Component.literal("Cat");
            case "llama" -> Component.literal("Llama");
            case "trader_llama" -> Component.literal("Trader Llama");
            case "cow" -> Component.literal("Cow");
            case "pig" -> Component.literal("Pig");
            case "chicken" -> Component.literal("Chicken");
            case "rabbit" -> Component.literal("Rabbit");
            case "horse" -> Component.literal("Horse");
            case "tropical_fish" -> Component.literal("Tropical Fish");
            // Keys not listed above are capitalised as they are, so "goat" becomes "Goat".
            default -> Component.literal(cap(key));
        };
    }

    private static String cap(String s) {
        if (s.isEmpty()) return s;
        // The rest of the string is lowercased with Locale.ROOT, so the label does not depend on
        // the default locale; "PLAINS" becomes "Plains".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
    }

    private int clusterCollected(List<Identifier> members) {
        int n = 0;
        for (Identifier m : members) {
            if (ClientCollectionState.isCollected(category, m)) n++;
        }
        return n;
    }

    public CollectionCategory getCategory() {
        return category;
    }

    public int contentHeight() {
        return totalRows * CELL_PITCH;
    }

    public int viewportHeight() {
        return this.getHeight();
    }

    public int maxScroll() {
        return Math.max(0, contentHeight() - viewportHeight());
    }

    /** X offset to center the grid within its allocated width. */
    private int gridOffsetX() {
        int gridW = cols * CELL_PITCH - GAP;
        // The grid width leaves out the trailing gap: with cols = 9 it is 9*34 - 6 = 300, so in a
        // 320 px widget the offset is 10. The offset goes negative when the widget is narrower
        // than the grid.
        return (this.getWidth() - gridW) / 2;
    }

    private int cellX(int index) {
        return this.getX() + slotCol[index] * CELL_PITCH + gridOffsetX();
    }

    private int cellY(int index) {
        // scroll is truncated to whole pixels. The frame regions use the same truncation, so
        // frames and tiles move together.
        return this.getY() + slotRow[index] * CELL_PITCH - (int) scroll;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (category == null) return;

        // If the collapse mode flipped since the last build, rebuild before drawing so the grid
        // never shows a mix.
        if (builtWithCollapsible != ClientSettings.collapsibleVariantGroups()) {
            // Clamp because the rebuild can shrink the content below the current scroll position.
            buildSlots();
            scroll = Math.max(0, Math.min(scroll, maxScroll()));
        }

        // Apply scroll velocity & friction (momentum)
        scroll += scrollVelocity;
        // Velocity is multiplied by 0.85 once per frame, so how far it coasts depends on frame
        // rate. Hitting either end zeroes the velocity so it stops pushing.
        scrollVelocity *= 0.85f; // friction
        int max = maxScroll();
        if (scroll < 0) { scroll = 0; scrollVelocity = 0; }
        else if (scroll > max) { scroll = max; scrollVelocity = 0; }

        // Scissor to grid area, padded above and below so cluster frames aren't clipped.
        final int OUTLINE_PAD = 2; // cluster-frame overshoot above AND below the cells
        // The scissor reaches 2 px above and below the widget so frames on the first and last
        // visible rows are not cut off. Tiles that stick out further are clipped here.
        graphics.enableScissor(this.getX(), this.getY() - OUTLINE_PAD,
            this.getX() + this.getWidth(), this.getY() + this.getHeight() + OUTLINE_PAD);

        // Cluster frames under the tiles: ONE 1px outline around each expanded cluster's whole run,
        // spanning the full grid width, so the block reads as a unit.
        final int blockLeft = this.getX() + gridOffsetX() - OUTLINE_PAD;
        // The frame spans all columns however few tiles its last row holds. With cols = 9 it runs
        // from 2 px left of the grid to 8*34 + 28 + 2 = 302 px right of the grid start.
        final int blockRight = this.getX() + (cols - 1) * CELL_PITCH + gridOffsetX() + CELL + OUTLINE_PAD;
        final int FRAME_COLOR = 0x88FFFFFF; // translucent white outline
        for (int[] region : blockRegions) {
            final int top = this.getY() + region[0] * CELL_PITCH - (int) scroll - OUTLINE_PAD;
            final int bottom = this.getY() + region[1] * CELL_PITCH - (int) scroll + CELL + OUTLINE_PAD;
            // Frames lying wholly outside the viewport are skipped.
            if (bottom < this.getY() || top > this.getY() + this.getHeight()) continue; // fully off-screen
            graphics.fill(blockLeft, top, blockRight, top + 1, FRAME_COLOR); // top
            graphics.fill(blockLeft, bottom - 1, blockRight, bottom, FRAME_COLOR); // bottom
            graphics.fill(blockLeft, top, blockLeft + 1, bottom, FRAME_COLOR); // left
            graphics.fill(blockRight - 1, top, blockRight, bottom, FRAME_COLOR); // right
        }

        // Reset every frame so a stale index does not survive a scroll or a rebuild.
        hoveredSlot = -1;
        for (int i = 0; i < slots.size(); i++) {
            final int x = cellX(i);
            final int y = cellY(i);
            // Cells that are only partly visible are still drawn, and the scissor clips them.
            if (y + CELL < this.getY() || y > this.getY() + this.getHeight()) continue;

            final boolean inRect = mouseX >= x && mouseX < x + CELL && mouseY >= y && mouseY < y + CELL;
            // The mouse must also be inside the widget vertically, so the clipped part of a cell
            // beyond the viewport does not register a hover.
            final boolean hovered = inRect && mouseY >= this.getY() && mouseY < this.getY() + this.getHeight();
            if (hovered) hoveredSlot = i;

            final Slot slot = slots.get(i);
            if (slot.isCluster()) {
                renderClusterHeader(graphics, slot, x, y, hovered, partialTick);
            } else {
                final boolean collected = ClientCollectionState.isCollected(category, slot.id());
                EntryRenderer.render(graphics, category, slot.id(), x, y, collected, partialTick, mouseX, mouseY, hovered);
            }
        }

        // The scrollbar is drawn after the scissor is disabled, so it is never clipped.
        graphics.disableScissor();

        // Draw scrollbar (only when content overflows).
        final int scrollMax = maxScroll();
        if (scrollMax > 0) {
            final int barX = scrollBarX();
            final int barY = this.getY();
            final int barH = this.getHeight();
            // Track
            graphics.fill(barX, barY, barX + BAR_WIDTH, barY + barH, 0x44FFFFFF);
            // Handle
            final int handleY = handleTopY();
            final int handleH = handleHeight();
            // Dim the handle while not grabbed/hovered; brighten on hover.
            final int handleColor = draggingScrollbar
                ? 0xFFFFFFFF
                : (mouseOverHandle(mouseX, mouseY) ? 0xFFFFFFFF : 0xCCFFFFFF);
            graphics.fill(barX, handleY, barX + BAR_WIDTH, handleY + handleH, handleColor);
        }
    }

    /**
     * Renders a cluster header tile: bottom-right badge reading "collected/total" (count green when any
     * are collected, white otherwise), plus a chevron in the top-left indicating expand state. A green
     * outline marks a fully-collected group. The representative member's icon is drawn as collected
     * only when every member is.
     */
    private void renderClusterHeader(GuiGraphicsExtractor graphics, Slot slot, int x, int y, boolean hovered,
                                     float partialTick) {
        final int collected = clusterCollected(slot.members());
        final int total = slot.members().size();
        final boolean full = collected >= total;
        final boolean expanded = EXPANDED.contains(slot.clusterKey());
        final int bg = hovered ? 0x66FFFFFF : 0x33000000;
        graphics.fill(x, y, x + CELL, y + CELL, bg);
        final int border = full
            ? 0xCC4CAF50 // green when the whole group is collected
            : ClientSettings.menuColor().borderColor();
        // The border sits 1 px outside the cell on every side.
        graphics.fill(x - 1, y - 1, x + CELL + 1, y, border);
        graphics.fill(x - 1, y + CELL, x + CELL + 1, y + CELL + 1, border);
        graphics.fill(x - 1, y, x, y + CELL, border);
        graphics.fill(x + CELL, y, x + CELL + 1, y + CELL, border);
        // Representative icon, drawn as collected only once every member is.
        EntryRenderer.drawIcon(graphics, category, slot.id(), x, y, full, partialTick);

        final Font font = Minecraft.getInstance().font;
        final Matrix3x2fStack pose = graphics.pose();
        // Expand/collapse chevron, top-left: up = expanded, down = collapsed.
        final Component chevron = Component.literal(expanded ? "\u25b4" : "\u25bf");
        graphics.text(font, chevron, x + 2, y - 1, 0xFFFFFFFF, true);

        // Half-scale bottom-right "collected/total" badge on a dark backing fill, drawn with shadow.
        final int badgeW = (int) Math.ceil(font.width(collected + "/" + total) * 0.5f);
        final int badgeX = x + CELL - 1 - badgeW;
        final int badgeY = y + CELL - 1 - 4; // 2 rows at 0.5
        graphics.fill(badgeX - 1, badgeY - 1, x + CELL, y + CELL, 0xAA000000);
        final Component badge = Component.literal(Integer.toString(collected))
            .withStyle(s -> s.withColor(collected > 0 ? 0x7CFF7C : 0xFFFFFF))
            .append(Component.literal("/" + total).withStyle(s -> s.withColor(0xFFFFFF)));
        // Push and pop must stay paired so the translate and scale affect only the badge.
        pose.pushMatrix();
        pose.translate(badgeX, badgeY);
        pose.scale(0.5f, 0.5f);
        graphics.text(font, badge, 0, 0, 0xFFFFFFFF, true);
        pose.popMatrix();
    }

    private int scrollBarX() {
        return this.getX() + this.getWidth() - BAR_WIDTH;
    }

    /** Height of the draggable scrollbar handle, proportional to visible portion. */
    private int handleHeight() {
        final int barH = this.getHeight();
        // Math.max(1, ...) avoids dividing by zero when there are no rows.
        final float visibleFrac = (float) viewportHeight() / Math.max(1, contentHeight());
        // The handle is never shorter than 20 px. For example, height 200 with content 800 gives a
        // 50 px handle.
        return Math.max(20, (int) (barH * visibleFrac));
    }

    /** Top y of the draggable scrollbar handle. */
    private int handleTopY() {
        final int max = maxScroll();
        // With no scroll range the handle sits at the top, which also avoids dividing by zero.
        if (max <= 0) return this.getY();
        final int barH = this.getHeight();
        final int handleH = handleHeight();
        // For example, barH 200, handle 50 and scroll 300 of max 600 put the handle top at getY()
        // + 75.
        return this.getY() + (int) ((barH - handleH) * (scroll / max));
    }

    private boolean mouseOverScrollBar(double mx, double my) {
        final int barX = scrollBarX();
        final int barY = this.getY();
        final int barH = this.getHeight();
        return mx >= barX - BAR_HIT_PAD && mx < barX + BAR_WIDTH + BAR_HIT_PAD
            && my >= barY && my < barY + barH;
    }

    private boolean mouseOverHandle(double mx, double my) {
        final int barX = scrollBarX();
        final int handleY = handleTopY();
        final int handleH = handleHeight();
        return mx >= barX - BAR_HIT_PAD && mx < barX + BAR_WIDTH + BAR_HIT_PAD
            && my >= handleY && my < handleY + handleH;
    }

    private void scrollHandleTo(double mouseY) {
        final int barH = this.getHeight();
        final int handleH = handleHeight();
        // At least 1, so a handle as tall as the bar does not cause a division by zero.
        final int trackLen = Math.max(1, barH - handleH);
        final double targetTop = mouseY - this.getY() - scrollbarGrabOffset;
        // Clamped to 0..1, so dragging past the track pins the handle to an end.
        final float frac = (float) Math.max(0, Math.min(1, targetTop / trackLen));
        scroll = frac * maxScroll();
        scrollVelocity = 0;
    }

    public Identifier hoveredId() {
        if (hoveredSlot >= 0 && hoveredSlot < slots.size()) {
            final Slot slot = slots.get(hoveredSlot);
            // Cluster headers return null; their tooltip comes from hoveredClusterTooltip.
            return slot.isCluster() ? null : slot.id();
        }
        return null;
    }

    /** Tooltip lines for a hovered cluster header ("Sheep" / "2 / 5 collected" / hint), or
     * {@code null} when the hovered slot is not a cluster. */
    public List<Component> hoveredClusterTooltip() {
        if (hoveredSlot >= 0 && hoveredSlot < slots.size()) {
            final Slot slot = slots.get(hoveredSlot);
            if (!slot.isCluster()) return null;
            final int collected = clusterCollected(slot.members());
            final int total = slot.members().size();
            final boolean expanded = EXPANDED.contains(slot.clusterKey());
            final List<Component> lines = new ArrayList<>(3);
            lines.add(clusterLabel(slot.clusterKey()).copy().withStyle(ChatFormatting.WHITE));
            lines.add(Component.literal(collected + " / " + total + " collected").withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal(expanded ? "Click to collapse" : "Click to expand").withStyle(ChatFormatting.DARK_GRAY));
            return lines;
        }
        return null;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Adds to the velocity; the 0.85 friction per frame eases it out.
        scrollVelocity -= (float) scrollY * 6f;
        return true;
    }

    /** Index of the slot under {@code (mx,my)}, or -1. Mirrors the per-slot hit
     * rect in {@link #extractWidgetRenderState}. */
    private int slotAt(double mx, double my) {
        // These are the same outer bounds as the hover check, so clicks on clipped parts of cells
        // outside the widget miss.
        if (mx < this.getX() || mx >= this.getX() + this.getWidth()
            || my < this.getY() || my >= this.getY() + this.getHeight()) return -1;
        for (int i = 0; i < slots.size(); i++) {
            final int x = cellX(i);
            final int y = cellY(i);
            if (mx >= x && mx < x + CELL && my >= y && my < y + CELL) return i;
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The scrollbar is tested first, and only when content overflows, because otherwise it is
        // not drawn and clicks go to the cells. The handle is tested before the track because it
        // lies inside the track.
        if (event.button() == 0 && maxScroll() > 0) {
            if (mouseOverHandle(event.x(), event.y())) {
                draggingScrollbar = true;
                // The grab offset keeps the handle fixed relative to the cursor while dragging.
                scrollbarGrabOffset = (float) (event.y() - handleTopY());
                return true;
            }
            if (mouseOverScrollBar(event.x(), event.y())) {
                // Click on track — jump to that position, then start dragging.
                draggingScrollbar = true;
                // A track click centres the handle on the cursor.
                scrollbarGrabOffset = handleHeight() / 2f;
                scrollHandleTo(event.y());
                return true;
            }
        }
        // Left-click a cluster header to toggle its expansion (session-only state).
        if (event.button() == 0) {
            final int idx = slotAt(event.x(), event.y());
            if (idx >= 0) {
                final Slot slot = slots.get(idx);
                if (slot.isCluster()) {
                    // remove returns false when the key is absent, so this one call toggles the
                    // key. EXPANDED is static, so an expansion carries over to later widget
                    // instances for the rest of the session.
                    if (!EXPANDED.remove(slot.clusterKey())) EXPANDED.add(slot.clusterKey());
                    CollectSounds.playClick();
                    buildSlots(); // reflow, then clamp the scroll to the new content height
                    scroll = Math.max(0, Math.min(scroll, maxScroll()));
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingScrollbar) {
            // Releasing any button ends a scrollbar drag.
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScrollbar && event.button() == 0) {
            scrollHandleTo(event.y());
            return true;
        }
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            // Subtracting dy makes the content follow the cursor.
            scroll -= dy;
            scroll = Math.max(0f, Math.min(scroll, maxScroll()));
            return true;
        }
        // Only consume drags when we're using them; otherwise let the parent handle them.
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {}

    /**
     * The empty override suppresses the default press sound; cluster toggles play their own click.
     */
    @Override public void playDownSound(SoundManager soundManager) {}
}

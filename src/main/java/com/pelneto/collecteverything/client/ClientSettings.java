/*
 * Holds the client's UI settings in static fields and keeps them in a JSON file in the Fabric
 * config folder. Every getter and setter first calls ensureLoaded, which reads the file once,
 * clamps numeric values into range and resolves enum names. Setters clamp or reject their input,
 * return early when the value is unchanged, and otherwise update the field and rewrite the whole
 * file through save. The file is read only once per run, because loaded is set even when the file
 * is missing or cannot be parsed.
 */
package com.pelneto.collecteverything.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelneto.collecteverything.CollectEverything;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-only UI settings, persisted to a JSON file in the config folder.
 */
public final class ClientSettings {
    /**
     * Bounds for the grid width, applied both on load and in setGridWidth; for example, 12 becomes
     * 9 and 1 becomes 4.
     */
    public static final int MIN_GRID_WIDTH = 4;
    public static final int MAX_GRID_WIDTH = 9;
    public static final int DEFAULT_GRID_WIDTH = 5;

    /**
     * Bounds for the GUI scale cap, enforced the same way, so -1 is stored as 0 and 20 as 8.
     */
    public static final int MIN_GUI_SCALE_CAP = 0;
    public static final int MAX_GUI_SCALE_CAP = 8;
    public static final int DEFAULT_GUI_SCALE_CAP = 4;

    /**
     * Durations are kept in tenths of a second, so 5..50 covers 0.5 s to 5.0 s and the default of
     * 20 is 2 s.
     */
    public static final int MIN_NOTIFICATION_DURATION_TENTHS = 5;
    public static final int MAX_NOTIFICATION_DURATION_TENTHS = 50;
    public static final int NOTIFICATION_DURATION_STEP_TENTHS = 5;
    public static final int DEFAULT_NOTIFICATION_DURATION_TENTHS = 20;
    public static final boolean DEFAULT_NOTIFICATIONS_ENABLED = true;
    public static final boolean DEFAULT_SOUNDS_ENABLED = true;

    public static final boolean DEFAULT_ADVANCED_TOOLTIPS = false;
    public static final boolean DEFAULT_COLLAPSIBLE_VARIANT_GROUPS = true;
    public static final TabIconStyle DEFAULT_TAB_ICON_STYLE = TabIconStyle.DEFAULT;

    /**
     * Marked volatile so that a value written on one thread is seen by readers on other threads;
     * each field holds its default until ensureLoaded overrides it from the file.
     */
    private static volatile int gridWidth = DEFAULT_GRID_WIDTH;
    private static volatile int guiScaleCap = DEFAULT_GUI_SCALE_CAP;
    private static volatile MenuColor menuColor = MenuColor.DEFAULT;
    private static volatile boolean notificationsEnabled = DEFAULT_NOTIFICATIONS_ENABLED;
    private static volatile boolean soundsEnabled = DEFAULT_SOUNDS_ENABLED;
    private static volatile int notificationDurationTenths = DEFAULT_NOTIFICATION_DURATION_TENTHS;
    private static volatile boolean advancedTooltips = DEFAULT_ADVANCED_TOOLTIPS;
    private static volatile boolean collapsibleVariantGroups = DEFAULT_COLLAPSIBLE_VARIANT_GROUPS;
    private static volatile TabIconStyle tabIconStyle = DEFAULT_TAB_ICON_STYLE;
    /**
     * Read and written only inside the synchronized ensureLoaded, which guards it.
     */
    private static boolean loaded = false;

    private ClientSettings() {
    }

    /** Reads the current grid width, lazily loading the config file on first access. */
    public static int gridWidth() {
        ensureLoaded();
        return gridWidth;
    }

    /** Reads the stored menu color. */
    public static MenuColor menuColor() {
        ensureLoaded();
        return menuColor;
    }

    /** Sets the grid width, clamping to the supported range, and persists the change. */
    public static void setGridWidth(int w) {
        ensureLoaded();
        // Clamping comes before the equality check, so asking for 12 while the width is already 9
        // saves nothing. Returning early skips a needless disk write.
        int clamped = Math.max(MIN_GRID_WIDTH, Math.min(MAX_GRID_WIDTH, w));
        if (clamped == gridWidth) return;
        gridWidth = clamped;
        save();
    }

    public static int guiScaleCap() {
        ensureLoaded();
        return guiScaleCap;
    }

    public static void setGuiScaleCap(int v) {
        ensureLoaded();
        int clamped = Math.max(MIN_GUI_SCALE_CAP, Math.min(MAX_GUI_SCALE_CAP, v));
        if (clamped == guiScaleCap) return;
        guiScaleCap = clamped;
        save();
    }

    /** Sets the stored menu color and persists the change. */
    public static void setMenuColor(MenuColor c) {
        ensureLoaded();
        // Null is ignored, so menuColor is never null; save depends on this when it calls name().
        if (c == null || c == menuColor) return;
        menuColor = c;
        save();
    }

    public static boolean notificationsEnabled() {
        ensureLoaded();
        return notificationsEnabled;
    }

    public static void setNotificationsEnabled(boolean v) {
        ensureLoaded();
        if (v == notificationsEnabled) return;
        notificationsEnabled = v;
        save();
    }

    public static boolean soundsEnabled() {
        ensureLoaded();
        return soundsEnabled;
    }

    public static void setSoundsEnabled(boolean v) {
        ensureLoaded();
        if (v == soundsEnabled) return;
        soundsEnabled = v;
        save();
    }

    /** Notification hold duration in tenths of a second (5..50). */
    public static int notificationDurationTenths() {
        ensureLoaded();
        return notificationDurationTenths;
    }

    public static void setNotificationDurationTenths(int v) {
        ensureLoaded();
        // Clamped like the other numbers, so 60 becomes 50 and 3 becomes 5.
        int clamped = Math.max(MIN_NOTIFICATION_DURATION_TENTHS,
                Math.min(MAX_NOTIFICATION_DURATION_TENTHS, v));
        if (clamped == notificationDurationTenths) return;
        notificationDurationTenths = clamped;
        save();
    }

    /** {@link #notificationDurationTenths()} expressed in milliseconds. */
    public static long notificationDurationMs() {
        // Multiplies by a long literal so the result is a long; the default of 20 tenths gives
        // 2000 ms.
        return notificationDurationTenths() * 100L;
    }

    public static boolean advancedTooltips() {
        ensureLoaded();
        return advancedTooltips;
    }

    public static void setAdvancedTooltips(boolean v) {
        ensureLoaded();
        if (v == advancedTooltips) return;
        advancedTooltips = v;
        save();
    }

    public static boolean collapsibleVariantGroups() {
        ensureLoaded();
        return collapsibleVariantGroups;
    }

    public static void setCollapsibleVariantGroups(boolean v) {
        ensureLoaded();
        if (v == collapsibleVariantGroups) return;
        collapsibleVariantGroups = v;
        save();
    }

    public static TabIconStyle tabIconStyle() {
        ensureLoaded();
        return tabIconStyle;
    }

    public static void setTabIconStyle(TabIconStyle s) {
        ensureLoaded();
        // Null is ignored, which keeps tabIconStyle non-null for the serializedName call in save.
        if (s == null || s == tabIconStyle) return;
        tabIconStyle = s;
        save();
    }

    /**
     * Synchronized so that callers racing on first access load the file only once. Each key is
     * optional, and a missing key keeps the field's current value.
     */
    private static synchronized void ensureLoaded() {
        if (loaded) return;
        Path path = path();
        if (Files.exists(path)) {
            try {
                String text = Files.readString(path, StandardCharsets.UTF_8);
                // getAsJsonObject throws if the top-level value is not an object; the
                // RuntimeException catch below handles that.
                JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
                if (obj.has("grid_width")) {
                    int w = obj.get("grid_width").getAsInt();
                    gridWidth = Math.max(MIN_GRID_WIDTH, Math.min(MAX_GRID_WIDTH, w));
                }
                if (obj.has("gui_scale_cap")) {
                    int c = obj.get("gui_scale_cap").getAsInt();
                    guiScaleCap = Math.max(MIN_GUI_SCALE_CAP, Math.min(MAX_GUI_SCALE_CAP, c));
                }
                if (obj.has("menu_color")) {
                    menuColor = MenuColor.byNameOrDefault(obj.get("menu_color").getAsString());
                }
                if (obj.has("notifications_enabled")) {
                    notificationsEnabled = obj.get("notifications_enabled").getAsBoolean();
                }
                if (obj.has("sounds_enabled")) {
                    soundsEnabled = obj.get("sounds_enabled").getAsBoolean();
                }
                // The tenths key takes priority over the older seconds key. A seconds value of 3
                // becomes 30 tenths, and 10 becomes 100, which is clamped to 50.
                if (obj.has("notification_duration_tenths")) {
                    int v = obj.get("notification_duration_tenths").getAsInt();
                    notificationDurationTenths = clampTenths(v);
                } else if (obj.has("notification_duration_seconds")) {
                    int v = obj.get("notification_duration_seconds").getAsInt();
                    notificationDurationTenths = clampTenths(v * 10);
                }
                if (obj.has("advanced_tooltips")) {
                    advancedTooltips = obj.get("advanced_tooltips").getAsBoolean();
                }
                if (obj.has("collapsible_variant_groups")) {
                    collapsibleVariantGroups = obj.get("collapsible_variant_groups").getAsBoolean();
                }
                if (obj.has("tab_icon_style")) {
                    tabIconStyle = TabIconStyle.byNameOrDefault(obj.get("tab_icon_style").getAsString());
                }
            } catch (IOException | RuntimeException ex) {
                CollectEverything.LOGGER.error("Failed to load client settings", ex);
            }
        }
        // Set outside the existence check, so a missing file is not checked again on every getter
        // call.
        loaded = true;
    }

    private static int clampTenths(int v) {
        return Math.max(MIN_NOTIFICATION_DURATION_TENTHS,
                Math.min(MAX_NOTIFICATION_DURATION_TENTHS, v));
    }

    /**
     * Writes every field on each call and always uses the tenths key, so a seconds key disappears
     * from the file after the first save. Callers run ensureLoaded first; otherwise the defaults
     * would overwrite the stored file.
     */
    private static synchronized void save() {
        Path path = path();
        try {
            // Creates the config folder when it is absent, so the write below does not fail on a
            // fresh setup.
            Files.createDirectories(path.getParent());
            JsonObject obj = new JsonObject();
            obj.addProperty("grid_width", gridWidth);
            obj.addProperty("gui_scale_cap", guiScaleCap);
            obj.addProperty("menu_color", menuColor.name());
            obj.addProperty("notifications_enabled", notificationsEnabled);
            obj.addProperty("sounds_enabled", soundsEnabled);
            obj.addProperty("notification_duration_tenths", notificationDurationTenths);
            obj.addProperty("advanced_tooltips", advancedTooltips);
            obj.addProperty("collapsible_variant_groups", collapsibleVariantGroups);
            // For settings to survive a restart, these strings must be names that the lookups in
            // ensureLoaded accept.
            obj.addProperty("tab_icon_style", tabIconStyle.serializedName());
            String text = new GsonBuilder().setPrettyPrinting().create().toJson(obj);
            Files.writeString(path, text, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // A failed write is only logged; the in-memory value stays changed for the rest of the
            // session.
            CollectEverything.LOGGER.error("Failed to save client settings", ex);
        }
    }

    /**
     * Resolved on each call from Fabric's config directory.
     */
    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("collect_everything_client.json");
    }
}

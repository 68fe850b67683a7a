package com.pelneto.collecteverything.client.gui;

import com.pelneto.collecteverything.CollectEverything;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;

// Measures how much vertical space the boss health bars occupy, so the mod UI can be pushed
// below them. The bar count is read by reflection from the private `events` map in
// BossHealthOverlay.
public final class BossBarSpace {
    // Vertical space taken per stacked boss bar.
    private static final int BAR_ADVANCE = 19;

    // Trimmed from the last bar's advance.
    private static final int LAST_BAR_TRAILING = 2;

    // Extra clearance between the bottom-most boss bar and the mod UI underneath.
    private static final int NOTIFICATION_GAP = 4;

    /**
     * Stays null when reflection fails. countBossBars then always reports 0 and the UI is not
     * shifted.
     */
    private static final Field EVENTS_FIELD;

    static {
        Field f = null;
        try {
            f = BossHealthOverlay.class.getDeclaredField("events");
            f.setAccessible(true);
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Couldn't access BossHealthOverlay.events; falling back to no offset", t);
        }
        EVENTS_FIELD = f;
    }

    private BossBarSpace() {}

    // Number of active boss bars, or 0 when it can't be read.
    public static int countBossBars() {
        if (EVENTS_FIELD == null) return 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gui == null) return 0;
        BossHealthOverlay overlay = mc.gui.hud.getBossOverlay();
        if (overlay == null) return 0;
        try {
            Object value = EVENTS_FIELD.get(overlay);
            // Anything other than a Map counts as no bars.
            if (!(value instanceof Map<?, ?> events)) return 0;
            return events.size();
        } catch (Throwable t) {
            return 0;
        }
    }

    // Pixels to push the mod UI down so it does not collide with any active boss health bars.
    // Returns 0 when no boss bars are visible.
    public static int topOffset() {
        int count = countBossBars();
        if (count <= 0) return 0;
        // Example: one bar gives 19 - 2 + 4 = 21, returned as 13; two bars give 40, returned as
        // 32. Never negative once count is at least 1.
        int stackHeight = count * BAR_ADVANCE - LAST_BAR_TRAILING + NOTIFICATION_GAP;
        // Less 8 px of space the UI already leaves above itself.
        return stackHeight - 8;
    }
}

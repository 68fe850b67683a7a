/*
 * Keeps a bounded, newest-first feed of timestamped events in one shared static list. Each record
 * method stamps the current wall-clock time and passes one Entry to add, which inserts it at the
 * front and trims the oldest. Every method that reads or changes the list synchronizes on the
 * class. snapshot hands out a copy that later changes to the log do not affect.
 */
package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * In-memory activity feed, newest entry first.
 *
 * <p>Records state transitions (items collected / added / removed,
 * mode changes, resets) with millisecond timestamps. Only the most recent
 * entries are kept.</p>
 */
public final class ActivityLog {
    public enum Type { COLLECTED, ADDED, REMOVED, MODE_CHANGED, RESET }

    /**
     * Only COLLECTED fills collectorName, and only MODE_CHANGED fills detail; MODE_CHANGED and
     * RESET leave category and id null.
     */
    public record Entry(long timestamp, Type type, CollectionCategory category, Identifier id, String collectorName, String detail) {
    }

    private static final int MAX_ENTRIES = 100;
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private ActivityLog() {}

    public static synchronized void recordCollected(CollectionCategory category, Identifier id, String collectorName) {
        add(new Entry(System.currentTimeMillis(), Type.COLLECTED, category, id, collectorName, null));
    }

    public static synchronized void recordAdded(CollectionCategory category, Identifier id) {
        add(new Entry(System.currentTimeMillis(), Type.ADDED, category, id, null, null));
    }

    public static synchronized void recordRemoved(CollectionCategory category, Identifier id) {
        add(new Entry(System.currentTimeMillis(), Type.REMOVED, category, id, null, null));
    }

    public static synchronized void recordModeChanged(String detail) {
        add(new Entry(System.currentTimeMillis(), Type.MODE_CHANGED, null, null, null, detail));
    }

    public static synchronized void recordReset() {
        add(new Entry(System.currentTimeMillis(), Type.RESET, null, null, null, null));
    }

    /**
     * Only the synchronized record methods call this, so it relies on their class lock. Inserting
     * at index 0 keeps the newest entry first, and the loop drops tail entries until the size is
     * back at MAX_ENTRIES (a 101st entry removes exactly one).
     */
    private static void add(Entry e) {
        ENTRIES.add(0, e);
        while (ENTRIES.size() > MAX_ENTRIES) {
            ENTRIES.remove(ENTRIES.size() - 1);
        }
    }

    public static synchronized List<Entry> snapshot() {
        return new ArrayList<>(ENTRIES);
    }

    public static synchronized void clear() {
        ENTRIES.clear();
    }

    public static synchronized boolean isEmpty() {
        return ENTRIES.isEmpty();
    }

    /**
     * Truncates to whole seconds and clamps a negative gap to 0; e.g. a gap of 7,250,000 ms gives
     * 7250 s, then 7250/3600 = 2, so "2h ago", while 59,999 ms gives "59s ago".
     */
    public static String relativeTime(long now, long then) {
        long delta = Math.max(0L, (now - then) / 1000L);
        if (delta < 60L) return delta + "s ago";
        if (delta < 3600L) return (delta / 60L) + "m ago";
        if (delta < 86400L) return (delta / 3600L) + "h ago";
        return (delta / 86400L) + "d ago";
    }

    /**
     * Returns an immutable empty list that has no tie to the log's contents.
     */
    public static List<Entry> empty() {
        return Collections.emptyList();
    }
}

/*
 * Holds advancement titles and icons keyed by advancement id. apply replaces the whole map with a
 * payload's entries by clearing first and then copying every entry. title and icon look an id up
 * and return null when it is unknown.
 */
package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.network.AdvancementDisplayPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side cache of advancement display metadata (title + icon), replaced
 * wholesale by each {@link AdvancementDisplayPayload}.
 */
public final class ClientAdvancementDisplay {
    private static final Map<Identifier, AdvancementDisplayPayload.Entry> ENTRIES = new ConcurrentHashMap<>();

    private ClientAdvancementDisplay() {}

    public static void apply(AdvancementDisplayPayload payload) {
        ENTRIES.clear();
        ENTRIES.putAll(payload.entries());
    }

    public static void clear() {
        ENTRIES.clear();
    }

    public static Component title(Identifier id) {
        AdvancementDisplayPayload.Entry entry = ENTRIES.get(id);
        return entry == null ? null : entry.title();
    }

    public static ItemStack icon(Identifier id) {
        AdvancementDisplayPayload.Entry entry = ENTRIES.get(id);
        if (entry == null) return null;
        ItemStack stack = entry.icon();
        // A missing entry, a null stack and an empty stack all come back as null, so callers only
        // have to handle one absence case.
        return (stack == null || stack.isEmpty()) ? null : stack;
    }
}

/*
 * Declares the mod's key-mapping category and the key that opens the collection screen, which
 * defaults to backslash. register() must run once at client startup for Fabric to add the mapping
 * to the controls list.
 */
package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.CollectEverything;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class KeyBindings {
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(CollectEverything.id("main"));

    // GLFW_KEY_BACKSLASH (92). Rebindable in Options → Controls.
    public static final KeyMapping OPEN_COLLECTION = new KeyMapping(
        "key.collect_everything.open",
        GLFW.GLFW_KEY_BACKSLASH,
        CATEGORY
    );

    private KeyBindings() {}

    public static void register() {
        KeyMappingHelper.registerKeyMapping(OPEN_COLLECTION);
    }
}

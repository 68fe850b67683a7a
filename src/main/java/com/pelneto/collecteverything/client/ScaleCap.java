package com.pelneto.collecteverything.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

// Client-side GUI-scale cap for the mod's menus.
public final class ScaleCap {
    /**
     * volatile so a write on one thread is seen by readers on others without locking.
     */
    public static volatile boolean active = false;

    private ScaleCap() {}

    public static int cap() {
        return ClientSettings.guiScaleCap();
    }

    // True for screens whose class lives in the mod's own package.
    public static boolean isModScreen(net.minecraft.client.gui.screens.Screen screen) {
        // Any class under the mod's package prefix counts, subpackages included. A subclass
        // declared elsewhere does not.
        return screen != null
            && screen.getClass().getName().startsWith("com.pelneto.collecteverything.");
    }

    // Recompute the window's GUI scale from Options and resize the open screen to the new
    // dimensions if one is passed.
    public static void reapply(net.minecraft.client.gui.screens.Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        Window window = mc.getWindow();
        if (window == null) return;
        int target = window.calculateScale(mc.options.guiScale().get(), mc.isEnforceUnicode());
        // Returns early when the scale is unchanged, so the screen is not resized needlessly.
        if (window.getGuiScale() == target) return;
        window.setGuiScale(target);
        if (screen != null) {
            // Uses the scaled size read after setGuiScale, so the screen lays out for the new
            // scale.
            screen.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}

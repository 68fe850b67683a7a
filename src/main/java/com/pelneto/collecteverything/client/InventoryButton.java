/*
 * Adds a centered "Collection" button along the bottom edge of the survival and creative inventory
 * screens. Clicking it opens CollectionScreen with the inventory as its parent. The button is
 * attached by a Fabric screen-init hook, so it must be registered once during client setup.
 */
package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.client.gui.CollectionScreen;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

public final class InventoryButton {
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BOTTOM_MARGIN = 6;

    private InventoryButton() {}

    public static void register() {
        // AFTER_INIT runs after every screen init, so each inventory init gets its own button.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof InventoryScreen) && !(screen instanceof CreativeModeInventoryScreen)) {
                return;
            }

            // For a 427x240 scaled screen, x = (427 - 100) / 2 = 163 and y = 240 - 20 - 6 = 214.
            int x = (scaledWidth - BUTTON_WIDTH) / 2;
            int y = scaledHeight - BUTTON_HEIGHT - BOTTOM_MARGIN;

            Button button = Button.builder(
                Component.translatable("collect_everything.button.collection"),
                b -> openCollection(client, screen)
            ).bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).build();

            Screens.getWidgets(screen).add(button);
        });
    }

    private static void openCollection(Minecraft client, Screen parent) {
        // The inventory screen becomes the collection screen's parent.
        client.setScreenAndShow(new CollectionScreen(parent));
    }
}

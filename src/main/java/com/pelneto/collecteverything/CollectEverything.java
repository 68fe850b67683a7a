/*
 * Entry point that Fabric calls once at startup; it registers the mod's items, networking, event
 * hooks, commands and fanfare, then attaches a server-data reload listener. MOD_ID is the shared
 * namespace for every identifier built through id().
 */
package com.pelneto.collecteverything;

import com.pelneto.collecteverything.badge.BadgeItems;
import com.pelneto.collecteverything.command.CollectionCommands;
import com.pelneto.collecteverything.data.EntityVariantSourcesLoader;
import com.pelneto.collecteverything.event.CollectionEvents;
import com.pelneto.collecteverything.fanfare.Fanfare;
import com.pelneto.collecteverything.network.CollectionNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectEverything implements ModInitializer {
    public static final String MOD_ID = "collect_everything";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in the mod's namespace, e.g. id("block_badge") gives
     * collect_everything:block_badge.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        LOGGER.info("[Collect Everything] booting");

        BadgeItems.register();
        GuiItems.register();
        CollectionNetworking.registerCommon();
        CollectionEvents.register();
        CollectionCommands.register();
        Fanfare.register();
        // The listener is attached to server data packs, so the loader runs whenever that data is
        // loaded or reloaded, not just once here.
        ResourceManagerHelper.get(PackType.SERVER_DATA)
                .registerReloadListener(new EntityVariantSourcesLoader());
    }
}

// Stand-in for Minecraft's BossHealthOverlay: the boss bars shown, by id; the stand-in world sends none; not the game.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public class BossHealthOverlay {
    private final Map<UUID, Component> events = new LinkedHashMap<>();
}

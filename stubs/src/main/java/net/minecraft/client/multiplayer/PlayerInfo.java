// Stand-in for Minecraft's PlayerInfo: a listed player; offline players wear a default skin; not the game.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final UUID id;

    public PlayerInfo(UUID id) {
        this.id = id;
    }

    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(id);
    }
}

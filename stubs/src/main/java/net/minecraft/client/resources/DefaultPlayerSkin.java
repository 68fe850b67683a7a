// Stand-in for Minecraft's DefaultPlayerSkin: picks one of the default skins from a player's id; not the game.
package net.minecraft.client.resources;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final List<String> SKINS = List.of("alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri");

    private DefaultPlayerSkin() {
    }

    public static PlayerSkin get(UUID id) {
        String name = SKINS.get(Math.floorMod(id.hashCode(), SKINS.size()));
        return new PlayerSkin(Identifier.withDefaultNamespace("entity/player/wide/" + name));
    }
}

// Stand-in for Minecraft's ClientAdvancements: the advancement tree the server sent (its loaded advancements); not the game.
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class ClientAdvancements {
    private final MinecraftServer server;

    public ClientAdvancements(MinecraftServer server) {
        this.server = server;
    }

    @Nullable
    public AdvancementHolder get(Identifier id) {
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (holder.id().equals(id)) {
                return holder;
            }
        }
        return null;
    }
}

// Stand-in for Minecraft's NameAndId: only what Collect Everything calls; not the game.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id) {
}

// Stand-in for Minecraft's Permission: only what Collect Everything calls; not the game.
package net.minecraft.server.permissions;

/** A permission granted from a command permission level (0 all players .. 4 owners). */
public record Permission(int level) {
}

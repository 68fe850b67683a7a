// Stand-in for Minecraft's Permissions: only what Collect Everything calls; not the game.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
}

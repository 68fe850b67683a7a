// Stand-in for Minecraft's PermissionSet: only what Collect Everything calls; not the game.
package net.minecraft.server.permissions;

/** The permissions held at one command permission level. */
public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}

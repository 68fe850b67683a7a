// Stand-in for Minecraft's Level: only what Collect Everything calls; not the game.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

/** A world: the server's levels and the client's level share this base. */
public abstract class Level {
    private final RegistryAccess registryAccess;

    protected Level(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}

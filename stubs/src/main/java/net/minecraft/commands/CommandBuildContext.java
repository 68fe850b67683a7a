// Stand-in for Minecraft's CommandBuildContext: only what Collect Everything calls; not the game.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

/** The registries command arguments may look things up in. */
public record CommandBuildContext(RegistryAccess registries) {
}

// Stand-in for Minecraft's CommandBuildContext: only what Collect Everything calls; not the game.
package net.minecraft.commands;

public record CommandBuildContext() {
}

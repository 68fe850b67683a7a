// Stand-in for Minecraft's EntityDataAccessor: the slot of a synced entity field; not the game.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}

// Stand-in for Minecraft's Packet: a message from server to client; not the game.
package net.minecraft.network.protocol;

public interface Packet<T> {
}

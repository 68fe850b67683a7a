// Stand-in for Minecraft's ClientGamePacketListener: the side that receives game packets; not the game.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}

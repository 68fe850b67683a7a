// Stand-in for Minecraft's TextColor: an RGB text colour; not the game.
package net.minecraft.network.chat;

public record TextColor(int value) {
}

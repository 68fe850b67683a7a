// Stand-in for Minecraft's KeyEvent: only what Collect Everything calls; not the game.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}

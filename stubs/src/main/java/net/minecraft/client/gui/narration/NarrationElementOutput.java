// Stand-in for Minecraft's NarrationElementOutput: widgets only override the hook; not the game.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}

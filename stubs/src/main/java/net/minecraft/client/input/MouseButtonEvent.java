// Stand-in for Minecraft's MouseButtonEvent: only what Collect Everything calls; not the game.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}

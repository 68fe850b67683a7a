// Stand-in for Minecraft's Fireworks component of a rocket; not the game.
package net.minecraft.world.item.component;

import java.util.List;

public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
}

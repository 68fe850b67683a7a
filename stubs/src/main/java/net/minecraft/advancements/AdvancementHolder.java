// Stand-in for Minecraft's AdvancementHolder: an advancement with its id; not the game.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
}

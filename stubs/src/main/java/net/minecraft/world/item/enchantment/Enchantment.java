// Stand-in for Minecraft's Enchantment: an entry of the enchantment registry (its id is all the mod reads); not the game.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}

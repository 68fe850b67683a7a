// Stand-in for Minecraft's FeatureFlagSet: the enabled experimental features (none here); not the game.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}

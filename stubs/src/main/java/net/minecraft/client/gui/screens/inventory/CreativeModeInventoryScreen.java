// Stand-in for Minecraft's CreativeModeInventoryScreen: the creative inventory, shown by its title and widgets; not the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeInventoryScreen extends Screen {
    public CreativeModeInventoryScreen(Player player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
        super(Component.literal("Creative Inventory"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

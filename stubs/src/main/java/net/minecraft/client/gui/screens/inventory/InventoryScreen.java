// Stand-in for Minecraft's InventoryScreen: the survival inventory, shown by its title and widgets; not the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        // A literal title, unlike the game's translatable container.crafting; the player gives no
        // menu here.
        super(Component.literal("Crafting"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

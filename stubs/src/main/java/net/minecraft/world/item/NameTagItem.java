// Stand-in for Minecraft's NameTagItem; not the game.
package net.minecraft.world.item;

public class NameTagItem extends Item {
    public NameTagItem(Properties properties) {
        super(properties);
    }
}

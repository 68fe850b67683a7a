// Stand-in for Minecraft's Sheep: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/** Console key: {@code color=<dye>}. */
public class Sheep extends Animal {
    private DyeColor color = DyeColor.WHITE;

    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    public DyeColor getColor() {
        return color;
    }

    public void setColor(DyeColor color) {
        this.color = color;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("color")) return super.applyKey(key, value);
        setColor(parseDye(value));
        return true;
    }
}

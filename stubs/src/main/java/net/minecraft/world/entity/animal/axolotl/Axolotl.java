// Stand-in for Minecraft's Axolotl: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console key: {@code variant=<lucy|wild|gold|cyan|blue>}. */
public class Axolotl extends Animal {
    public enum Variant {
        LUCY, WILD, GOLD, CYAN, BLUE
    }

    private Variant variant = Variant.LUCY;

    public Axolotl(EntityType<? extends Axolotl> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() {
        return variant;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("variant")) return super.applyKey(key, value);
        setVariant(parseEnum(Variant.class, value));
        return true;
    }
}

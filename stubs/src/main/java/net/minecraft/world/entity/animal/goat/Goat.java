// Stand-in for Minecraft's Goat: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.goat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console keys: {@code screaming}, or {@code variant=screaming|normal}. */
public class Goat extends Animal {
    /**
     * The game keeps this flag in synced entity data; this stub holds it in a plain field.
     */
    private boolean screaming;

    public Goat(EntityType<? extends Goat> type, Level level) {
        super(type, level);
    }

    public boolean isScreamingGoat() {
        return screaming;
    }

    public void setScreamingGoat(boolean screaming) {
        this.screaming = screaming;
    }

    @Override
    public boolean applyKey(String key, String value) {
        switch (key) {
            case "screaming" -> setScreamingGoat(Boolean.parseBoolean(value));
            case "variant" -> {
                if (!value.equals("screaming") && !value.equals("normal")) {
                    throw new IllegalArgumentException("Unknown goat variant " + value);
                }
                setScreamingGoat(value.equals("screaming"));
            }
            default -> {
                return super.applyKey(key, value);
            }
        }
        return true;
    }
}

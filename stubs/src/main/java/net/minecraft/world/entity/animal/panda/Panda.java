// Stand-in for Minecraft's Panda: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal.panda;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Console keys: {@code variant=<gene>} (both genes), {@code main=<gene>}, {@code hidden=<gene>}. */
public class Panda extends Animal {
    public enum Gene {
        NORMAL(false), LAZY(false), WORRIED(false), PLAYFUL(false), BROWN(true), WEAK(true), AGGRESSIVE(false);

        private final boolean recessive;

        Gene(boolean recessive) {
            this.recessive = recessive;
        }
    }

    private Gene mainGene = Gene.NORMAL;
    private Gene hiddenGene = Gene.NORMAL;

    public Panda(EntityType<? extends Panda> type, Level level) {
        super(type, level);
    }

    /** The gene that shows: a recessive main gene shows only when the hidden gene matches it. */
    public Gene getVariant() {
        return mainGene.recessive && hiddenGene != mainGene ? Gene.NORMAL : mainGene;
    }

    public void setMainGene(Gene gene) {
        mainGene = gene;
    }

    public void setHiddenGene(Gene gene) {
        hiddenGene = gene;
    }

    @Override
    public boolean applyKey(String key, String value) {
        switch (key) {
            case "variant" -> {
                setMainGene(parseEnum(Gene.class, value));
                setHiddenGene(mainGene);
            }
            case "main" -> setMainGene(parseEnum(Gene.class, value));
            case "hidden" -> setHiddenGene(parseEnum(Gene.class, value));
            default -> {
                return super.applyKey(key, value);
            }
        }
        return true;
    }
}

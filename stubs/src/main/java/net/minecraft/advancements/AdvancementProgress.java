// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has met; not the game.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

/** Done once any criterion is met (the stand-in does not model AND-requirements). */
public class AdvancementProgress {
    private final Set<String> granted = new HashSet<>();

    /** Meets a criterion; false if it was already met. */
    public boolean grantProgress(String criterion) {
        return granted.add(criterion);
    }

    public boolean isDone() {
        return !granted.isEmpty();
    }
}

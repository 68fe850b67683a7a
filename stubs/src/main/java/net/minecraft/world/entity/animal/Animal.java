// Stand-in for Minecraft's Animal: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A breedable animal; stands for the animals (ocelot, bee...) without a class here. */
public class Animal extends AgeableMob {
    private Player loveCause;

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public void setInLove(Player player) {
        loveCause = player;
    }

    public ServerPlayer getLoveCause() {
        return loveCause instanceof ServerPlayer sp ? sp : null;
    }

    /** After {@code baby} was born of this animal and {@code partner}: both parents fall out of love. */
    public void finalizeSpawnChildFromBreeding(ServerLevel level, Animal partner, AgeableMob baby) {
        resetLove();
        if (partner != null) partner.resetLove();
    }

    private void resetLove() {
        loveCause = null;
    }
}

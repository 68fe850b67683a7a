// Stand-in for Minecraft's Villager: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Console keys: {@code type=<villager type id>} (plains, desert...), {@code profession=<id>}. */
public class Villager extends AgeableMob {
    /**
     * In the game, getting and setting villager data goes through synced entity data; this stub
     * only reads and replaces this field.
     */
    private VillagerData data;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        data = new VillagerData(defaultVariant(Registries.VILLAGER_TYPE, "plains"),
                defaultVariant(Registries.VILLAGER_PROFESSION, "none"), 1);
    }

    public VillagerData getVillagerData() {
        return data;
    }

    public void setVillagerData(VillagerData data) {
        this.data = data;
    }

    @Override
    public boolean applyKey(String key, String value) {
        switch (key) {
            case "type" -> data = data.withType(lookup(Registries.VILLAGER_TYPE, value));
            case "profession" -> data = data.withProfession(lookup(Registries.VILLAGER_PROFESSION, value));
            default -> {
                return super.applyKey(key, value);
            }
        }
        return true;
    }
}

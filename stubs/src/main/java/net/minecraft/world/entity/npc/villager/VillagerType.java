// Stand-in for Minecraft's VillagerType: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A villager's home biome kind; its registry key names it. The vanilla ones register when this class loads. */
public final class VillagerType {
    static {
        for (String id : new String[] {"desert", "jungle", "plains", "savanna", "snow", "swamp", "taiga"}) {
            Registry.register(BuiltInRegistries.VILLAGER_TYPE, Identifier.withDefaultNamespace(id), new VillagerType());
        }
    }

    private VillagerType() {
    }
}

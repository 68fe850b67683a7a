// Stand-in for Minecraft's VillagerProfession: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A villager's job; its registry key names it. The vanilla ones register when this class loads. */
public final class VillagerProfession {
    static {
        for (String id : new String[] {"none", "armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman",
                "fletcher", "leatherworker", "librarian", "mason", "nitwit", "shepherd", "toolsmith", "weaponsmith"}) {
            Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(id),
                    new VillagerProfession());
        }
    }

    private VillagerProfession() {
    }
}

// Stand-in for Minecraft's SpawnEggItem: an item naming the entity type it spawns; not the game.
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final Identifier entityTypeId;

    public SpawnEggItem(Identifier entityTypeId, Properties properties) {
        super(properties);
        this.entityTypeId = entityTypeId;
    }

    public static Optional<Holder<Item>> byId(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof SpawnEggItem egg && egg.entityTypeId.equals(id)) {
                return Optional.of(item.builtInRegistryHolder());
            }
        }
        return Optional.empty();
    }

    public static EntityType<?> getType(ItemStack stack) {
        return stack.getItem() instanceof SpawnEggItem egg ? BuiltInRegistries.ENTITY_TYPE.getValue(egg.entityTypeId) : null;
    }
}

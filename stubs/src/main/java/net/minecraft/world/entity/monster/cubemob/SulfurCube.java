// Stand-in for Minecraft's SulfurCube: only what Collect Everything calls; not the game.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A cube that swallows a block, kept in its body slot. Console key: {@code body=<item id>} (besides size, baby). */
public class SulfurCube extends AbstractCubeMob {
    public SulfurCube(EntityType<? extends SulfurCube> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean applyKey(String key, String value) {
        if (!key.equals("body")) return super.applyKey(key, value);
        setItemSlot(EquipmentSlot.BODY, new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(value))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + value))));
        return true;
    }
}

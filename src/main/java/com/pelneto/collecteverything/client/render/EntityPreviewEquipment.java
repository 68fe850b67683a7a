package com.pelneto.collecteverything.client.render;

import com.pelneto.collecteverything.CollectEverything;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Gives mobs that normally carry a weapon a default held item for the
 * entity preview, unless a per-entity equipment override exists.
 */
public final class EntityPreviewEquipment {

    private EntityPreviewEquipment() { }

    /**
     * Gives the preview entity held items. A per-entity override is used first. Otherwise the
     * hardcoded main-hand default applies, and every other type is left unchanged.
     */
    public static void equipForPreview(LivingEntity living) {
        EntityType<?> type = living.getType();

        // A per-entity override takes precedence over the hardcoded
        // defaults. Hands whose item id is missing or unknown are left
        // untouched.
        Identifier entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (entityId != null) {
            EntityTuningOverrides.Equipment ovr = EntityTuningOverrides.equipmentFor(entityId);
            if (ovr != null) {
                applyHand(living, EquipmentSlot.MAINHAND, ovr.mainHand());
                applyHand(living, EquipmentSlot.OFFHAND, ovr.offHand());
                // An override replaces the defaults entirely. If both of its hands are null,
                // nothing is equipped.
                return;
            }
        }

        // Hardcoded defaults for vanilla mobs that should look
        // weapon-armed.
        ItemStack held;
        // Only the main hand gets a default. The offhand is never touched on this path.
        if (type == EntityTypes.SKELETON || type == EntityTypes.STRAY
                || type == EntityTypes.BOGGED || type == EntityTypes.PARCHED) {
            held = new ItemStack(Items.BOW);
        } else if (type == EntityTypes.WITHER_SKELETON) {
            held = new ItemStack(Items.STONE_SWORD);
        } else if (type == EntityTypes.PILLAGER) {
            held = new ItemStack(Items.CROSSBOW);
        } else if (type == EntityTypes.PIGLIN || type == EntityTypes.ZOMBIFIED_PIGLIN) {
            held = new ItemStack(Items.GOLDEN_SWORD);
        } else if (type == EntityTypes.PIGLIN_BRUTE) {
            held = new ItemStack(Items.GOLDEN_AXE);
        } else if (type == EntityTypes.VEX) {
            held = new ItemStack(Items.IRON_SWORD);
        } else {
            return;
        }
        // A failure is logged at debug and swallowed, so the preview still renders unarmed.
        try {
            living.setItemSlot(EquipmentSlot.MAINHAND, held);
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Failed to equip preview weapon for {}", type, t);
        }
    }

    /** Applies {@code itemId}'s item to {@code slot}, or logs and skips on
     *  unknown id. Used by {@link #equipForPreview} for both mainhand and
     *  offhand from the per-mob override path. */
    private static void applyHand(LivingEntity living, EquipmentSlot slot, Identifier itemId) {
        // A null id leaves the slot as it is.
        if (itemId == null) return;
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (item == null) {
            CollectEverything.LOGGER.warn(
                    "[Collect Everything] Entity tuning equipment for {} references unknown item {} \u2014 slot {} left unchanged",
                    living.getType(), itemId, slot);
            return;
        }
        try {
            living.setItemSlot(slot, new ItemStack(item));
        } catch (Throwable t) {
            CollectEverything.LOGGER.warn(
                    "[Collect Everything] Failed to set {} slot to {} for entity {}",
                    slot, itemId, living.getType(), t);
        }
    }

    /** Sets a flopper-pattern purple/yellow {@link TropicalFish.Variant} on
     *  the fish for the preview. Calls {@code setPackedVariant} via
     *  reflection. */
    public static void applyFancyTropicalFishVariant(TropicalFish fish) {
        try {
            TropicalFish.Variant variant = new TropicalFish.Variant(
                TropicalFish.Pattern.FLOPPER, DyeColor.PURPLE, DyeColor.YELLOW);
            // The method is looked up by name. If it is absent or its signature differs, the catch
            // below logs at debug and the fish keeps its current variant.
            Method setter = TropicalFish.class.getDeclaredMethod("setPackedVariant", int.class);
            setter.setAccessible(true);
            setter.invoke(fish, variant.getPackedId());
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Failed to set fancy tropical fish variant", t);
        }
    }
}

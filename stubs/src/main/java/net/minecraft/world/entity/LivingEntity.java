// Stand-in for Minecraft's LivingEntity: only what Collect Everything calls; not the game.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health, effects and equipment. */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20f;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public boolean isBaby() {
        return false;
    }

    @Override
    protected float dimensionScale() {
        return isBaby() ? 0.5f : 1f;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /**
     * An active effect is simply overwritten and true is always returned; vanilla merges into the
     * existing instance and returns false when nothing changed or the entity cannot take it.
     */
    public boolean addEffect(MobEffectInstance instance) {
        if (activeEffects.put(instance.getEffect(), instance) == null) {
            onEffectAdded(instance, null);
        }
        return true;
    }

    /** Called when an effect not yet active is added (a mixin hooks here). */
    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void heal(float amount) {
        // Health is capped at a fixed 20 here, whereas vanilla caps it at the max-health
        // attribute.
        if (!dead) health = Math.min(20f, health + amount);
    }

    /** Takes damage; at zero health asks ALLOW_DEATH, then dies (AFTER_DEATH). Returns true if it was hurt. */
    public boolean hurtServer(DamageSource source, float amount) {
        if (dead || isInvulnerable()) return false;
        health -= amount;
        if (health <= 0f) {
            if (ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
                dead = true;
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
            } else {
                health = 1f;
            }
        }
        return true;
    }
}

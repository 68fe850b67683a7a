// Stand-in for Minecraft's EntityRenderer: builds render states from entities; no model is drawn; not the game.
package net.minecraft.client.renderer.entity;

import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    private final Supplier<S> stateFactory;

    public EntityRenderer(Supplier<S> stateFactory) {
        this.stateFactory = stateFactory;
    }

    /**
     * This stub fills only the type, box size and baby flag; Minecraft's renderer also records
     * position, light and name tag.
     */
    public S createRenderState(T entity, float partialTick) {
        S state = stateFactory.get();
        state.entityType = entity.getType();
        AABB box = entity.getBoundingBox();
        state.boundingBoxWidth = (float) box.getXsize();
        state.boundingBoxHeight = (float) box.getYsize();
        if (state instanceof LivingEntityRenderState living && entity instanceof LivingEntity mob) {
            living.isBaby = mob.isBaby();
        }
        return state;
    }
}

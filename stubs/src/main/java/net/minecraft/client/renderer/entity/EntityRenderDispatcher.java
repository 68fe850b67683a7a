// Stand-in for Minecraft's EntityRenderDispatcher: picks a renderer per entity type and records submitted entities; not the game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BatRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.GuardianRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.entity.state.ShulkerRenderState;
import net.minecraft.client.renderer.entity.state.WitherRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Vector3f;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<Entity, ?>> renderers = new HashMap<>();

    public EntityRenderer<Entity, ?> getRenderer(Entity entity) {
        // This stub makes a renderer for each type on first request; Minecraft builds them all on
        // resource reload.
        return renderers.computeIfAbsent(entity.getType(), type -> new EntityRenderer<>(stateFactory(type)));
    }

    private static Supplier<? extends EntityRenderState> stateFactory(EntityType<?> type) {
        return switch (String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type))) {
            case "minecraft:bat" -> BatRenderState::new;
            case "minecraft:guardian", "minecraft:elder_guardian" -> GuardianRenderState::new;
            case "minecraft:shulker" -> ShulkerRenderState::new;
            case "minecraft:wither" -> WitherRenderState::new;
            default -> LivingEntityRenderState::new;
        };
    }

    /**
     * Nothing is drawn: this stub submits one text line with the type key, a baby flag and the
     * pose's x scale.
     */
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack poseStack, SubmitNodeCollector collector) {
        boolean baby = state instanceof LivingEntityRenderState living && living.isBaby;
        float scale = poseStack.pose().getScale(new Vector3f()).x;
        collector.submit(String.format(Locale.ROOT, "entity %s%s scale %.1f",
                BuiltInRegistries.ENTITY_TYPE.getKey(state.entityType), baby ? " baby" : "", scale));
    }
}

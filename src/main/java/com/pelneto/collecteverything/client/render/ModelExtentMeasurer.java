package com.pelneto.collecteverything.client.render;

import com.pelneto.collecteverything.CollectEverything;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Measures the visual bounding box of a living entity by walking the parts of
 * its renderer's {@link EntityModel} via {@link ModelPart#getExtentsForGui}.
 *
 * <p>Results are cached per (entity type, isBaby) for the lifetime of the
 * client.
 */
public final class ModelExtentMeasurer {

    /** Min/max bounds in model space. */
    public record Extent(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
        /**
         * Example: with minX -0.5 and maxX 0.5, width is 1.0 and centerX is 0.
         */
        public float width() { return maxX - minX; }
        public float height() { return maxY - minY; }
        public float depth() { return maxZ - minZ; }
        public float centerX() { return (minX + maxX) * 0.5f; }
        public float centerY() { return (minY + maxY) * 0.5f; }
        public float centerZ() { return (minZ + maxZ) * 0.5f; }
    }

    private record Key(EntityType<?> type, boolean baby) {}

    /**
     * Values are Optional because a ConcurrentHashMap cannot hold null. Storing empty also stops a
     * failed measurement from being retried every frame.
     */
    private static final ConcurrentMap<Key, Optional<Extent>> CACHE = new ConcurrentHashMap<>();
    /**
     * Volatile so a field resolved on one thread is visible to others. Concurrent first lookups
     * may each resolve the field, and they all store the same Field.
     */
    private static volatile Field MODEL_FIELD;

    private ModelExtentMeasurer() {}

    /**
     * @return extents for the given entity, or empty if measurement isn't
     *         possible (renderer is not a living renderer, no model field, no
     *         geometry, or an exception inside the model). Exceptions are
     *         logged at DEBUG.
     */
    public static Optional<Extent> measure(LivingEntity living) {
        // Only type and age form the key, so the first entity measured for a given type and age
        // decides the extent for every later one.
        Key key = new Key(living.getType(), living.isBaby());
        Optional<Extent> cached = CACHE.get(key);
        // A null here means the key was never measured. A cached empty Optional is returned as is.
        if (cached != null) return cached;

        Optional<Extent> result;
        try {
            result = Optional.ofNullable(doMeasure(living));
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug(
                    "Visual extent measurement failed for {}", living.getType(), t);
            result = Optional.empty();
        }
        // Two threads missing the cache at the same time may both measure. The later put wins.
        CACHE.put(key, result);
        return result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Extent doMeasure(LivingEntity living) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        EntityRenderer renderer = dispatcher.getRenderer(living);
        // Non-living renderers yield null, which is cached as empty.
        if (!(renderer instanceof LivingEntityRenderer<?, ?, ?>)) {
            return null;
        }
        EntityModel<?> model = getModelField(renderer);
        if (model == null) {
            return null;
        }

        // Some models populate bone visibility from the entity's render state
        // during setupAnim; without it the extents may not match the renderer's.
        try {
            // Partial tick 0 measures the state at the start of the tick.
            EntityRenderState state = renderer.createRenderState(living, 0f);
            ((Model) model).setupAnim(state);
        } catch (Throwable ignored) {
            // Some renderers throw on unhandled state types during a headless
            // measurement context. Fall through with default animation.
        }

        ModelPart root = model.root();
        // Layout is minX, maxX, minY, maxY, minZ, maxZ. The infinities let the first point set
        // every bound.
        float[] bounds = new float[]{
                Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY,
                Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY,
                Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY
        };
        PoseStack poseStack = new PoseStack();
        // Bounds are held in an array because the lambda cannot assign to captured locals.
        root.getExtentsForGui(poseStack, p -> {
            bounds[0] = Math.min(bounds[0], p.x());
            bounds[1] = Math.max(bounds[1], p.x());
            bounds[2] = Math.min(bounds[2], p.y());
            bounds[3] = Math.max(bounds[3], p.y());
            bounds[4] = Math.min(bounds[4], p.z());
            bounds[5] = Math.max(bounds[5], p.z());
        });
        // If minX is still +infinity, no point was visited and there is no geometry to report.
        if (bounds[0] == Float.POSITIVE_INFINITY) {
            return null;
        }
        return new Extent(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
    }

    private static EntityModel<?> getModelField(EntityRenderer<?, ?> renderer) {
        Field f = MODEL_FIELD;
        if (f == null) {
            try {
                // Only a field declared directly on LivingEntityRenderer with this name is looked
                // up. If it isn't found, every renderer is reported as unmeasurable.
                f = LivingEntityRenderer.class.getDeclaredField("model");
                f.setAccessible(true);
                MODEL_FIELD = f;
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
        try {
            return (EntityModel<?>) f.get(renderer);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}

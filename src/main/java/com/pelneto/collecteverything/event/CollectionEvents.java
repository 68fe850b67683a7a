/*
 * Records what each player discovers on the server by hooking lifecycle, connection, tick, death
 * and interaction events and routing every find into mark(). There are two feeds. A per-level
 * sweep every 10 game ticks polls each player's biome, structure, inventory, effects, enchantments
 * and advancements. Entity callbacks turn killed, used or hit entities into an id through
 * idForEntity and an optional finest-variant raw record. Per-player inventory and advancement
 * snapshots live in concurrent maps keyed by UUID and are dropped on disconnect. Advancement
 * polling starts only after the queued join backfill stores a snapshot, and a datapack reload sets
 * a flag that the server-tick handler consumes.
 */
package com.pelneto.collecteverything.event;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionRegistry;
import com.pelneto.collecteverything.data.CollectionState;
import com.pelneto.collecteverything.data.EntityVariantSources;
import com.pelneto.collecteverything.network.CollectionNetworking;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.cow.MushroomCow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.animal.equine.TraderLlama;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.entity.animal.fox.Fox;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.animal.nautilus.ZombieNautilus;
import net.minecraft.world.entity.animal.panda.Panda;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.NameTagItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * All members are static, so every level and player handled by the running server shares the maps
 * and flags below; the private constructor only prevents instances.
 */
public final class CollectionEvents {
    // Item ids from the previous and the current inventory scan; rotate() swaps them and clears the new scratch set.
    private static final class InventoryBuffer {
        Set<Identifier> previous = new java.util.HashSet<>(64);
        Set<Identifier> scratch = new java.util.HashSet<>(64);

        /**
         * After the swap, previous holds what the last sweep gathered, and the old previous set is
         * reused as the new scratch, so no sets are allocated per sweep. Callers must rotate
         * before filling scratch; rotating afterwards would compare a sweep with itself.
         */
        void rotate() {
            Set<Identifier> tmp = previous;
            previous = scratch;
            scratch = tmp;
            // Clearing after the swap matters: without it, ids from two sweeps ago would stay in
            // scratch and be treated as already seen.
            scratch.clear();
        }
    }

    /**
     * Entries are created lazily by tickPickups and removed on disconnect. A player who rejoins
     * therefore starts with an empty previous set, and every item they hold is passed to mark once
     * on the first sweep.
     */
    private static final Map<UUID, InventoryBuffer> LAST_INVENTORY_SNAPSHOT = new ConcurrentHashMap<>();

    /**
     * A missing entry means the join backfill has not run yet, and checkAdvancements skips that
     * player. An entry is replaced wholesale on each check and removed on disconnect.
     */
    private static final Map<UUID, java.util.Set<Identifier>> LAST_ADVANCEMENT_SNAPSHOT = new ConcurrentHashMap<>();

    /**
     * Set by the datapack-sync callback and read and cleared by tickDeferredWork; volatile makes a
     * write from one thread visible to the tick handler. Several syncs before the next tick
     * collapse into a single reseed.
     */
    private static volatile boolean advancementReloadPending = false;

    /**
     * UUIDs are enqueued on join and drained one per server tick, so five players joining together
     * are backfilled over five ticks. A player who rejoins before their turn is queued twice, and
     * each run rebuilds the snapshot from scratch.
     */
    private static final Queue<UUID> PENDING_BACKFILL = new ConcurrentLinkedQueue<>();

    private CollectionEvents() {
    }

    /**
     * Each call adds another full set of listeners, so this must run once during initialization; a
     * second call would make every event mark and sync twice.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The steps keep a fixed order: tracking levels from the attached state reach the
            // registry before any seeding, then dynamic entries and advancements are seeded, the
            // seeded defaults are snapshotted, and only then is the config loaded or written.
            CollectionState state = CollectionState.attach(server);
            CollectionRegistry.setVariantLevels(state.tropicalFishLevel(), state.horseLevel(), state.sulfurCubeLevel());
            CollectionRegistry.seedDynamic(server.registryAccess());
            CollectionRegistry.seedAdvancements(server);
            CollectionRegistry.snapshotSeededDefaults();
            CollectionRegistry.loadOrWriteConfig();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(CollectionState::detach);

        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((player, joined) -> {
            // A sync with joined set goes to one joining player and is not a reload. Only non-join
            // syncs, sent on a datapack reload, request the advancement reseed.
            if (joined) {
                return;
            }
            advancementReloadPending = true;
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // The name is recorded and the full sync is sent immediately, but the advancement
            // backfill is deferred to tickDeferredWork instead of running inside the join
            // callback.
            CollectionState.get(server).recordPlayerName(player.getUUID(), player.getName().getString());
            CollectionNetworking.sendFullSync(player);

            PENDING_BACKFILL.add(player.getUUID());
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // PENDING_BACKFILL is not cleaned here; a queued UUID whose player has left resolves
            // to no player in tickDeferredWork and is dropped.
            UUID uuid = handler.getPlayer().getUUID();
            LAST_INVENTORY_SNAPSHOT.remove(uuid);
            LAST_ADVANCEMENT_SNAPSHOT.remove(uuid);
        });

        ServerTickEvents.END_LEVEL_TICK.register(CollectionEvents::onWorldTick);

        // Both END_SERVER_TICK listeners run every tick, with the autosave registered first.
        ServerTickEvents.END_SERVER_TICK.register(CollectionState::tickAutosave);

        ServerTickEvents.END_SERVER_TICK.register(CollectionEvents::tickDeferredWork);

        // AFTER_DEATH handles every entity type, so a sulfur cube killed by a player reaches
        // markEntity from both this listener and the ALLOW_DEATH listener below.
        ServerLivingEntityEvents.AFTER_DEATH.register(CollectionEvents::onEntityKilled);

        // Sulfur cubes are recorded while still alive, with their body slot intact.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            // The killer is chosen the same way as in onEntityKilled: the causing entity first,
            // then the direct entity. Returning true on every path means this listener never
            // cancels a death.
            if (entity instanceof SulfurCube cube) {
                ServerPlayer killer = null;
                Entity src = source.getEntity();
                if (src instanceof ServerPlayer sp) killer = sp;
                else {
                    Entity direct = source.getDirectEntity();
                    if (direct instanceof ServerPlayer directKiller) killer = directKiller;
                }
                if (killer != null) {
                    markEntity(killer, cube);
                }
            }
            return true;
        });

        UseEntityCallback.EVENT.register(CollectionEvents::onUseEntity);
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Spectators are excluded. Attacks mark any minecart, but only armor stands that are
            // not markers, not invulnerable and not invisible. Returning PASS leaves the attack
            // itself unchanged.
            if (player instanceof ServerPlayer sp && !sp.isSpectator()) {
                if (entity instanceof AbstractMinecart) {
                    markEntity(sp, entity);
                } else if (entity instanceof ArmorStand stand
                        && !stand.isMarker() && !stand.isInvulnerable() && !stand.isInvisible()) {
                    markEntity(sp, stand);
                }
            }
            return InteractionResult.PASS;
        });

        EntityTrackingEvents.START_TRACKING.register((trackedEntity, player) -> {
            // When a player begins tracking a zombie villager, its villager data is pushed to that
            // player's client.
            if (trackedEntity instanceof ZombieVillager zv) {
                resyncZombieVillagerProfession(player, zv);
            }
        });
    }

    // Handles at most one queued advancement backfill per server tick.
    private static void tickDeferredWork(MinecraftServer server) {
        // At most one backfill runs per tick. The reload check below runs independently in the
        // same tick.
        UUID next = PENDING_BACKFILL.poll();
        if (next != null) {
            // The lookup returns null if the player disconnected before their turn; that UUID is
            // then discarded without a retry.
            ServerPlayer player = server.getPlayerList().getPlayer(next);
            if (player != null) {
                silentBackfillAdvancements(player);
            }
        }

        if (advancementReloadPending) {
            // The flag is cleared before the work starts, so a reload that throws is logged once
            // and not retried on every following tick.
            advancementReloadPending = false;
            try {
                // Clearing before reseeding drops advancements that the reload removed. The full
                // broadcast then sends the updated set to every connected client.
                CollectionRegistry.clearAdvancements();
                CollectionRegistry.seedAdvancements(server);
                CollectionNetworking.broadcastFullSync(server);
            } catch (Throwable t) {
                CollectEverything.LOGGER.warn("Datapack-reload advancement resync failed", t);
            }
        }
    }

    private static void resyncZombieVillagerProfession(ServerPlayer player, ZombieVillager zv) {
        try {
            // The packet carries a single entry, the current villager data under the zombie
            // villager's data accessor, addressed by entity id. It is sent only to the tracking
            // player, and any failure is logged at debug and swallowed.
            SynchedEntityData.DataValue<?> villagerData =
                    SynchedEntityData.DataValue.create(ZombieVillager.DATA_VILLAGER_DATA, zv.getVillagerData());
            player.connection.send(new ClientboundSetEntityDataPacket(zv.getId(),
                    java.util.List.of(villagerData)));
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Zombie villager profession resync failed", t);
        }
    }

    private static void onWorldTick(ServerLevel level) {
        // The modulo gate runs each check once every 10 ticks of this level's game time. For
        // example, time 30 runs the sweep and 35 skips it. Each level iterates only its own
        // players.
        if (level.getGameTime() % 10L != 0L) return;
        for (ServerPlayer player : level.players()) {
            checkBiome(player);
            checkStructure(player);
            tickPickups(player);
            checkActiveEffects(player);
            checkInventoryEnchantments(player);
            checkAdvancements(player);
        }
    }

    /**
     * Polls the server's advancement list and marks only advancements that have completed since
     * this player's last snapshot. Recipe unlocks, advancements without display info and root
     * advancements without a parent are skipped. The snapshot is then replaced with the current
     * set, so an advancement that is revoked and completed again is passed to mark again.
     */
    private static void checkAdvancements(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        PlayerAdvancements pa = player.getAdvancements();
        UUID uuid = player.getUUID();
        Set<Identifier> last = LAST_ADVANCEMENT_SNAPSHOT.get(uuid);
        if (last == null) return; // not backfilled yet: the silent backfill takes the snapshot
        // The set is presized from the previous count plus a little headroom, because the
        // completed set usually grows by at most a few entries between checks.
        Set<Identifier> current = new java.util.HashSet<>(last.size() + 4);
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            Identifier id = holder.id();
            if (id == null) continue;
            if (id.getPath().startsWith("recipes/")) continue;
            if (holder.value().display().isEmpty()) continue;
            if (holder.value().parent().isEmpty()) continue;
            AdvancementProgress progress = pa.getOrStartProgress(holder);
            if (!progress.isDone()) continue;
            current.add(id);
            if (!last.contains(id)) {
                mark(player, CollectionCategory.ADVANCEMENTS, id);
            }
        }
        LAST_ADVANCEMENT_SNAPSHOT.put(uuid, current);
    }

    /**
     * On join, every qualifying completed advancement is written straight into the state with
     * state.mark. This bypasses mark(), so no announcement is sent and there is no per-id badge
     * call. The snapshot stored afterwards is what enables checkAdvancements for this player. If
     * anything throws, no snapshot is stored and the player stays unpolled until the next join.
     */
    private static void silentBackfillAdvancements(ServerPlayer player) {
        try {
            MinecraftServer server = player.level().getServer();
            if (server == null) return;
            PlayerAdvancements pa = player.getAdvancements();
            UUID uuid = player.getUUID();
            Set<Identifier> snapshot = new java.util.HashSet<>();
            CollectionState state = CollectionState.get(player);
            for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
                Identifier id = holder.id();
                if (id == null) continue;
                if (id.getPath().startsWith("recipes/")) continue;
                if (holder.value().display().isEmpty()) continue;
                if (holder.value().parent().isEmpty()) continue;
                AdvancementProgress progress = pa.getOrStartProgress(holder);
                if (!progress.isDone()) continue;
                // The filters match checkAdvancements exactly. If they differed, the first poll
                // after the backfill would announce the difference as new.
                snapshot.add(id);
                state.mark(uuid, CollectionCategory.ADVANCEMENTS, id);
            }
            LAST_ADVANCEMENT_SNAPSHOT.put(uuid, snapshot);
            // Badges are evaluated once for every category, not only advancements, since the join
            // is the first badge pass after the player connects.
            for (CollectionCategory category : CollectionCategory.values()) {
                com.pelneto.collecteverything.badge.BadgeAwarder.onMark(player, category);
            }
        } catch (Exception ex) {
            CollectEverything.LOGGER.warn("Silent advancement backfill failed for {}",
                    player.getName().getString(), ex);
        }
    }

    private static void checkActiveEffects(ServerPlayer player) {
        // Every active effect is passed to mark on every sweep without any snapshot. Repeat visits
        // are resolved by the freshness result from the state, which gates the announcement.
        for (MobEffectInstance effectInstance : player.getActiveEffects()) {
            Identifier id = effectInstance.getEffect().unwrapKey()
                    .map(net.minecraft.resources.ResourceKey::identifier)
                    .orElse(null);
            if (id != null) mark(player, CollectionCategory.EFFECTS, id);
        }
    }

    /**
     * Every slot of the player's inventory is scanned on every sweep. Unlike tickPickups there is
     * no snapshot, so each enchantment id present reaches mark again on each sweep.
     */
    private static void checkInventoryEnchantments(ServerPlayer player) {
        Inventory inv = player.getInventory();
        int size = inv.getContainerSize();
        for (int i = 0; i < size; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            markEnchantmentsOf(player, stack);
        }
    }

    private static void markEnchantmentsOf(ServerPlayer player, ItemStack stack) {
        // Both applied enchantments and stored ones, as carried by enchanted books, count toward
        // the collection. Holders without a registry key are skipped.
        var live = stack.get(DataComponents.ENCHANTMENTS);
        if (live != null && !live.isEmpty()) {
            for (Holder<Enchantment> holder : live.keySet()) {
                Identifier id = holder.unwrapKey()
                        .map(net.minecraft.resources.ResourceKey::identifier)
                        .orElse(null);
                if (id != null) mark(player, CollectionCategory.ENCHANTMENTS, id);
            }
        }
        var stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (stored != null && !stored.isEmpty()) {
            for (Holder<Enchantment> holder : stored.keySet()) {
                Identifier id = holder.unwrapKey()
                        .map(net.minecraft.resources.ResourceKey::identifier)
                        .orElse(null);
                if (id != null) mark(player, CollectionCategory.ENCHANTMENTS, id);
            }
        }
    }

    private static void checkBiome(ServerPlayer player) {
        // The biome is sampled at the player's block position. A biome holder with no registry key
        // is ignored.
        Holder<Biome> holder = player.level().getBiome(player.blockPosition());
        Optional<ResourceKey<Biome>> key = holder.unwrapKey();
        if (key.isEmpty()) return;
        mark(player, CollectionCategory.BIOMES, key.get().identifier());
    }

    private static void checkStructure(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos pos = player.blockPosition();
        StructureManager structureManager = level.structureManager();
        // Only the structure keys of this map are used; the per-structure start references are
        // ignored. Each candidate then needs a second check before it is marked.
        Map<Structure, LongSet> starts = structureManager.getAllStructuresAt(pos);
        starts.forEach((structure, ignored) -> {
            Identifier id = level.registryAccess().lookup(Registries.STRUCTURE)
                    .flatMap(reg -> reg.getResourceKey(structure))
                    .map(ResourceKey::identifier)
                    .orElse(null);
            if (id == null) return;
            // The normal path marks a structure only when the position lies inside one of its
            // pieces, according to a valid start from getStructureWithPieceAt.
            StructureStart start = structureManager.getStructureWithPieceAt(pos, structure);
            if (start != null && start.isValid()) {
                mark(player, CollectionCategory.STRUCTURES, id);
                return;
            }

            // Only the igloo gets a fallback when the piece check fails: a column and height-band
            // match instead of the full piece test.
            if (IGLOO_STRUCTURE_ID.equals(id) && iglooPieceColumnMatch(level, structureManager, structure, pos)) {
                mark(player, CollectionCategory.STRUCTURES, id);
            }
        });
    }

    private static final Identifier IGLOO_STRUCTURE_ID = Identifier.withDefaultNamespace("igloo");

    // Matches the player's column against igloo piece bounds, within a height band around the surface.
    private static boolean iglooPieceColumnMatch(ServerLevel level, StructureManager structureManager, Structure structure, BlockPos pos) {
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        // The band runs from 48 blocks below the motion-blocking surface to 2 blocks above it.
        // With a surface height of 70, only y from 22 to 72 is accepted.
        if (pos.getY() > surface + 2 || pos.getY() < surface - 48) return false;
        // Only starts in the player's own section are examined. Just the X and Z extents of each
        // piece's box are tested, so the height band above stands in for the Y check.
        for (StructureStart s : structureManager.startsForStructure(SectionPos.of(pos), structure)) {
            if (!s.isValid()) continue;
            for (StructurePiece piece : s.getPieces()) {
                BoundingBox box = piece.getBoundingBox();
                if (pos.getX() >= box.minX() && pos.getX() <= box.maxX()
                        && pos.getZ() >= box.minZ() && pos.getZ() <= box.maxZ()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes to mark only item ids absent from the previous sweep. scratch.add also collapses
     * duplicates within one sweep: three stacks of the same item yield one check. An item that
     * leaves the inventory for at least one sweep and returns is passed to mark again.
     */
    private static void tickPickups(ServerPlayer player) {
        InventoryBuffer buf = LAST_INVENTORY_SNAPSHOT.computeIfAbsent(player.getUUID(), k -> new InventoryBuffer());
        buf.rotate();
        Set<Identifier> last = buf.previous;
        Set<Identifier> scratch = buf.scratch;
        Inventory inv = player.getInventory();
        int size = inv.getContainerSize();
        for (int i = 0; i < size; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            // One id can belong to both ITEMS and BLOCKS, and it is marked in each category whose
            // registry contains it.
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id != null && scratch.add(id) && !last.contains(id)) {
                if (CollectionRegistry.contains(CollectionCategory.ITEMS, id)) {
                    mark(player, CollectionCategory.ITEMS, id);
                }
                if (CollectionRegistry.contains(CollectionCategory.BLOCKS, id)) {
                    mark(player, CollectionCategory.BLOCKS, id);
                }
            }

            // Potion variants share the scratch set with plain item ids, so a potion stack yields
            // both the base item id and its synthetic potion-form id. Stacks without potion
            // contents give null and skip this step.
            Identifier potionSynth = potionSyntheticIdFor(stack);
            if (potionSynth != null && scratch.add(potionSynth) && !last.contains(potionSynth)) {
                if (CollectionRegistry.contains(CollectionCategory.ITEMS, potionSynth)) {
                    mark(player, CollectionCategory.ITEMS, potionSynth);
                }
            }
        }
    }

    /**
     * Returns null for stacks without potion contents, for contents with no registered potion, for
     * potions without a registry key, and for any item other than the four potion forms. Otherwise
     * it asks the registry for the id that combines the form name with the potion id.
     */
    private static Identifier potionSyntheticIdFor(ItemStack stack) {
        var contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return null;
        Optional<net.minecraft.core.Holder<net.minecraft.world.item.alchemy.Potion>> potion = contents.potion();
        if (potion.isEmpty()) return null;
        Identifier potionId = potion.get().unwrapKey()
                .map(k -> k.identifier())
                .orElse(null);
        if (potionId == null) return null;
        net.minecraft.world.item.Item item = stack.getItem();
        String form;
        if (item == net.minecraft.world.item.Items.POTION) form = "potion";
        else if (item == net.minecraft.world.item.Items.SPLASH_POTION) form = "splash_potion";
        else if (item == net.minecraft.world.item.Items.LINGERING_POTION) form = "lingering_potion";
        else if (item == net.minecraft.world.item.Items.TIPPED_ARROW) form = "tipped_arrow";
        else return null;
        return CollectionRegistry.potionVariantId(form, potionId);
    }

    private static void onEntityKilled(LivingEntity entity, DamageSource source) {
        ServerPlayer player = null;
        // The causing entity is preferred and the direct entity is the fallback. Deaths with no
        // player involved are ignored.
        if (source.getEntity() instanceof ServerPlayer sp) player = sp;
        else if (source.getDirectEntity() instanceof ServerPlayer dsp) player = dsp;
        if (player == null) return;
        markEntity(player, entity);
    }

    private static final net.minecraft.resources.Identifier GOLDEN_DANDELION_ID =
            net.minecraft.resources.Identifier.fromNamespaceAndPath("minecraft", "golden_dandelion");

    private static InteractionResult onUseEntity(net.minecraft.world.entity.player.Player player,
                                                 Level level, InteractionHand hand, Entity target,
                                                 net.minecraft.world.phys.EntityHitResult hit) {
        // The branches below are independent, so one interaction can mark several times; a sulfur
        // cube used with a bucket, for example, passes both the bucket branch and any matching
        // item branch. The method always returns PASS, so vanilla handling continues.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        // A name tag only counts if it carries a custom name, and minecarts are excluded from this
        // branch.
        if (held.getItem() instanceof NameTagItem && held.has(DataComponents.CUSTOM_NAME)
                && !(target instanceof AbstractMinecart)) {
            markEntity(sp, target);
        }

        if (target instanceof AbstractBoat) {
            markEntity(sp, target);
        }

        if (target instanceof TropicalFish && held.getItem() == Items.WATER_BUCKET) {
            markEntity(sp, target);
        }

        if (target instanceof SulfurCube && held.getItem() == Items.BUCKET) {
            markEntity(sp, target);
        }

        if (target instanceof SulfurCube cube
                && !cube.isBaby()
                && held.is(ItemTags.SULFUR_CUBE_SWALLOWABLE)) {

            // The id is built from the held item rather than the body slot, because the cube has
            // not swallowed the item at this point.
            Identifier displayId = sulfurCubeId(cube, held);
            if (displayId != null) {
                mark(sp, CollectionCategory.ENTITIES, displayId);
            }

            Identifier itemId = BuiltInRegistries.ITEM.getKey(held.getItem());
            if (itemId != null) {
                // The finest raw record uses the per-block id of the held item, whatever the
                // current tracking level.
                recordFinest(sp, CollectionRegistry.sulfurCubeBlockId(itemId));
            }
        }

        // Only baby animals fed a golden dandelion are marked here; the held item is compared by
        // registry id.
        if (target instanceof Animal animal && animal.isBaby()) {
            Identifier heldId = BuiltInRegistries.ITEM.getKey(held.getItem());
            if (GOLDEN_DANDELION_ID.equals(heldId)) {
                markEntity(sp, target);
            }
        }
        return InteractionResult.PASS;
    }

    public static void markEntity(ServerPlayer player, Entity target) {
        // A null id skips only the entity mark. The finest variant is still recorded, so a
        // registry-unknown tropical fish pattern still reaches the raw record.
        Identifier id = idForEntity(target);
        if (id != null) {
            mark(player, CollectionCategory.ENTITIES, id);
        }

        recordFinest(player, finestVariantId(target));
    }

    /**
     * The first matching branch wins, so the order matters. Configured variant sources come first,
     * mooshrooms are kept out of the cow branch, magma cubes out of the slime branch, and trader
     * llamas are tested before plain llamas. Branches whose variant has no key fall through to the
     * later checks and, in the end, to the plain entity type id.
     */
    private static Identifier idForEntity(Entity entity) {
        Identifier fromSource = variantSourceId(entity);
        if (fromSource != null) {
            return fromSource;
        }
        if (entity instanceof Cow cow && !(entity instanceof MushroomCow)) {
            String variant = variantPath(cow.getVariant());
            if (variant != null) {
                return cow.isBaby()
                        ? CollectionRegistry.babyClimateVariantId("cow", variant)
                        : CollectionRegistry.climateVariantId("cow", variant);
            }
        }
        if (entity instanceof Chicken chicken) {
            String variant = variantPath(chicken.getVariant());
            if (variant != null) {
                return chicken.isBaby()
                        ? CollectionRegistry.babyClimateVariantId("chicken", variant)
                        : CollectionRegistry.climateVariantId("chicken", variant);
            }
        }
        if (entity instanceof Pig pig) {
            String variant = variantPath(pig.getVariant());
            if (variant != null) {
                return pig.isBaby()
                        ? CollectionRegistry.babyClimateVariantId("pig", variant)
                        : CollectionRegistry.climateVariantId("pig", variant);
            }
        }
        if (entity instanceof Frog frog) {
            String variant = variantPath(frog.getVariant());
            if (variant != null) {
                return CollectionRegistry.climateVariantId("frog", variant);
            }
        }
        if (entity instanceof Sheep sheep) {
            return sheep.isBaby()
                    ? CollectionRegistry.babySheepVariantId(sheep.getColor())
                    : CollectionRegistry.sheepVariantId(sheep.getColor());
        }
        if (entity instanceof Cat cat) {
            String variant = variantPath(cat.getVariant());
            if (variant != null) {
                return cat.isBaby()
                        ? CollectionRegistry.babyClimateVariantId("cat", variant)
                        : CollectionRegistry.climateVariantId("cat", variant);
            }
        }
        if (entity instanceof Wolf wolf) {
            String variant = wolfVariantPath(wolf);
            if (variant != null) {
                return wolf.isBaby()
                        ? CollectionRegistry.babyClimateVariantId("wolf", variant)
                        : CollectionRegistry.climateVariantId("wolf", variant);
            }
        }
        if (entity instanceof Axolotl ax) {
            // Enum variants never leave this branch; a null enum maps to "default" instead of
            // falling through.
            String variant = enumVariantName(ax.getVariant());
            return ax.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("axolotl", variant)
                    : CollectionRegistry.climateVariantId("axolotl", variant);
        }
        if (entity instanceof Rabbit rabbit) {
            String variant = enumVariantName(rabbit.getVariant());
            return rabbit.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("rabbit", variant)
                    : CollectionRegistry.climateVariantId("rabbit", variant);
        }
        if (entity instanceof MushroomCow mc) {
            String variant = enumVariantName(mc.getVariant());
            return mc.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("mooshroom", variant)
                    : CollectionRegistry.climateVariantId("mooshroom", variant);
        }
        if (entity instanceof Panda panda) {
            String variant = enumVariantName(panda.getVariant());
            return panda.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("panda", variant)
                    : CollectionRegistry.climateVariantId("panda", variant);
        }
        if (entity instanceof Parrot parrot) {
            return CollectionRegistry.climateVariantId("parrot", enumVariantName(parrot.getVariant()));
        }
        if (entity instanceof Fox fox) {
            String variant = enumVariantName(fox.getVariant());
            return fox.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("fox", variant)
                    : CollectionRegistry.climateVariantId("fox", variant);
        }
        if (entity instanceof Goat goat) {
            // Baby goats share one baby id whatever their screaming state. Adults split into
            // screaming and normal.
            if (goat.isBaby()) {
                return CollectionRegistry.babyVariantId(
                        net.minecraft.resources.Identifier.withDefaultNamespace("goat"));
            }
            return goat.isScreamingGoat()
                    ? CollectionRegistry.climateVariantId("goat", "screaming")
                    : CollectionRegistry.climateVariantId("goat", "normal");
        }
        if (entity instanceof Slime slime && !(entity instanceof MagmaCube)) {
            // Sizes other than 1, 2 and 4 give null and fall through to the plain type id.
            String size = slimeSizeName(slime.getSize());
            if (size != null) {
                return CollectionRegistry.climateVariantId("slime", size);
            }
        }
        if (entity instanceof MagmaCube magma) {
            String size = slimeSizeName(magma.getSize());
            if (size != null) {
                return CollectionRegistry.climateVariantId("magma_cube", size);
            }
        }
        if (entity instanceof SulfurCube cube) {
            return sulfurCubeId(cube);
        }
        if (entity instanceof TraderLlama tl) {
            String variant = enumVariantName(tl.getVariant());
            return tl.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("trader_llama", variant)
                    : CollectionRegistry.climateVariantId("trader_llama", variant);
        }
        if (entity instanceof Llama llama) {
            String variant = enumVariantName(llama.getVariant());
            return llama.isBaby()
                    ? CollectionRegistry.babyClimateVariantId("llama", variant)
                    : CollectionRegistry.climateVariantId("llama", variant);
        }
        if (entity instanceof ZombieNautilus zn) {
            String variant = variantPath(zn.getVariant());
            if (variant != null) {
                return zn.isBaby()
                        ? CollectionRegistry.babyClimateVariantId("zombie_nautilus", variant)
                        : CollectionRegistry.climateVariantId("zombie_nautilus", variant);
            }
        }
        if (entity instanceof ZombieVillager zv) {
            // Baby villagers are keyed by biome type only, while adults are keyed by biome type
            // and profession.
            if (zv.isBaby()) {
                return babyVillagerBiomeId("zombie_villager", zv.getVillagerData());
            }
            return villagerBiomeProfId("zombie_villager", zv.getVillagerData());
        }
        if (entity instanceof Villager v) {
            if (v.isBaby()) {
                return babyVillagerBiomeId("villager", v.getVillagerData());
            }
            return villagerBiomeProfId("villager", v.getVillagerData());
        }
        if (entity instanceof TropicalFish fish) {
            return tropicalFishId(fish);
        }
        if (entity instanceof Horse horse) {
            return horseId(horse);
        }

        // This generic baby fallback is used only when the registry holds a baby id for the type.
        // A baby of any other type gets the plain type id.
        if (entity instanceof net.minecraft.world.entity.LivingEntity living && living.isBaby()) {
            Identifier base = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (base != null) {
                Identifier candidate = CollectionRegistry.babyVariantId(base);
                if (CollectionRegistry.contains(CollectionCategory.ENTITIES, candidate)) {
                    return candidate;
                }
            }
        }
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
    }

    /**
     * The cache is keyed by concrete class. An empty Optional is cached for classes without
     * getVariant, so the superclass walk runs once per class.
     */
    private static final Map<Class<?>, Optional<java.lang.reflect.Method>> GET_VARIANT_CACHE = new ConcurrentHashMap<>();

    /**
     * Resolved lazily by wolfVariantPath. Two threads racing here would both resolve the same
     * method, which is harmless.
     */
    private static volatile java.lang.reflect.Method WOLF_GET_VARIANT;

    // Looks up getVariant() reflectively on the entity class hierarchy and builds a synthetic id from the variant key.
    private static Identifier variantSourceId(Entity entity) {
        Identifier entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (entityId == null) return null;
        EntityVariantSources.Source source = EntityVariantSources.forEntity(entityId);
        // Types without a configured source return before any reflection happens.
        if (source == null) return null;
        Optional<java.lang.reflect.Method> getter = GET_VARIANT_CACHE.computeIfAbsent(entity.getClass(), cls -> {
            Class<?> c = cls;
            while (c != null) {
                try {
                    java.lang.reflect.Method m = c.getDeclaredMethod("getVariant");
                    m.setAccessible(true);
                    return Optional.of(m);
                } catch (NoSuchMethodException ex) {
                    c = c.getSuperclass();
                } catch (Throwable t) {
                    CollectEverything.LOGGER.debug("getVariant lookup failed for {}: {}", cls, t.getMessage());
                    return Optional.empty();
                }
            }
            return Optional.empty();
        });
        if (getter.isEmpty()) return null;
        Identifier variantId;
        try {
            Object holder = getter.get().invoke(entity);
            // Getters that return something other than a Holder, such as enum variants, yield null
            // here, and the caller moves on to its explicit branches.
            if (!(holder instanceof Holder<?> h)) {
                return null;
            }
            variantId = h.unwrapKey().map(ResourceKey::identifier).orElse(null);
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("getVariant invocation failed for {}: {}", entity.getType(), t.getMessage());
            return null;
        }
        if (variantId == null) return null;
        String entityPath = EntityVariantSources.syntheticPathFor(entityId);
        String suffix = EntityVariantSources.encodeVariantSuffix(entityId, variantId);
        boolean baby = entity instanceof net.minecraft.world.entity.LivingEntity living && living.isBaby();
        // The path is the synthetic entity path, an underscore and the encoded suffix. It gets a
        // "baby_" prefix only when the entity is a baby and the source declares baby variants.
        String path = (baby && source.hasBabies() ? "baby_" : "") + entityPath + "_" + suffix;
        Identifier candidate = Identifier.fromNamespaceAndPath("collect_everything", path);
        // The candidate is returned only if the registry knows it. A null return sends the caller
        // on to its other branches.
        return CollectionRegistry.contains(CollectionCategory.ENTITIES, candidate) ? candidate : null;
    }

    private static <T> String variantPath(Holder<T> variant) {
        // Only the key's path is kept and its namespace is dropped; a holder or key that is
        // missing gives null.
        return variant == null ? null : variant.unwrapKey().map(k -> k.identifier().getPath()).orElse(null);
    }

    private static String enumVariantName(Enum<?> v) {
        // Locale.ROOT keeps the lowercasing independent of the server's locale, so an enum
        // constant RED always becomes "red".
        return v == null ? "default" : v.name().toLowerCase(java.util.Locale.ROOT);
    }

    private static String slimeSizeName(int slimeSize) {
        // Only sizes 1, 2 and 4 have names. Size 3, or any larger size, returns null.
        return switch (slimeSize) {
            case 1 -> "small";
            case 2 -> "medium";
            case 4 -> "big";
            default -> null;
        };
    }

    private static Identifier tropicalFishId(TropicalFish fish) {
        // At SINGLE every fish shares the plain type id. Otherwise the pattern and both colors are
        // packed into one int, and the variant id is returned only if the registry contains it; if
        // not, the fish gets no entity mark.
        if (CollectionRegistry.tropicalFishLevel() == com.pelneto.collecteverything.data.VariantTrackingLevel.SINGLE) {
            return Identifier.withDefaultNamespace("tropical_fish");
        }
        int packed = new TropicalFish.Variant(fish.getPattern(), fish.getBaseColor(), fish.getPatternColor()).getPackedId();
        Identifier vid = CollectionRegistry.tropicalFishVariantId(packed);
        return CollectionRegistry.contains(CollectionCategory.ENTITIES, vid) ? vid : null;
    }

    private static Identifier horseId(Horse horse) {
        com.pelneto.collecteverything.data.VariantTrackingLevel level = CollectionRegistry.horseLevel();
        boolean baby = horse.isBaby();
        // At SINGLE an adult gets the plain id, and a baby gets the baby id only when the registry
        // holds it.
        if (level == com.pelneto.collecteverything.data.VariantTrackingLevel.SINGLE) {
            if (!baby) return Identifier.withDefaultNamespace("horse");
            Identifier babyId = CollectionRegistry.babyVariantId(Identifier.withDefaultNamespace("horse"));
            return CollectionRegistry.contains(CollectionCategory.ENTITIES, babyId)
                    ? babyId : Identifier.withDefaultNamespace("horse");
        }
        int color = horse.getVariant().ordinal();

        // At COMMON a marking value of -1 tells horseVariantId to ignore markings. A horse with
        // color ordinal 2 and marking ordinal 3 then yields horseVariantId(baby, 2, -1), and a
        // finer level passes 3.
        int mark = (level == com.pelneto.collecteverything.data.VariantTrackingLevel.COMMON)
                ? -1 : horse.getMarkings().ordinal();
        return CollectionRegistry.horseVariantId(baby, color, mark);
    }

    private static Identifier sulfurCubeId(SulfurCube cube) {
        // The id is taken from whatever currently sits in the body slot.
        return sulfurCubeId(cube, cube.getItemBySlot(EquipmentSlot.BODY));
    }

    private static Identifier sulfurCubeId(SulfurCube cube, ItemStack body) {
        // The baby check comes before the body check, so a baby always gets the baby id. An adult
        // with an empty body slot gets the plain id at every tracking level.
        if (cube.isBaby()) {
            return CollectionRegistry.babyVariantId(Identifier.withDefaultNamespace("sulfur_cube"));
        }
        if (body.isEmpty()) return Identifier.withDefaultNamespace("sulfur_cube");
        com.pelneto.collecteverything.data.VariantTrackingLevel level = CollectionRegistry.sulfurCubeLevel();
        if (level == com.pelneto.collecteverything.data.VariantTrackingLevel.SINGLE) {
            return Identifier.withDefaultNamespace("sulfur_cube");
        }
        if (level == com.pelneto.collecteverything.data.VariantTrackingLevel.COMMON) {
            // At COMMON the body item is mapped to an archetype, and an item without one gives
            // null, which means no entity mark.
            String archetype = CollectionRegistry.sulfurCubeArchetypeFor(body.getItem());
            return archetype == null ? null : CollectionRegistry.sulfurCubeArchetypeId(archetype);
        }
        Identifier itemId = BuiltInRegistries.ITEM.getKey(body.getItem());
        return itemId == null ? null : CollectionRegistry.sulfurCubeBlockId(itemId);
    }

    /**
     * Builds the full-detail id for tropical fish, horses and sulfur cubes regardless of the
     * tracking level, with horse markings always included. Every other entity, and a sulfur cube
     * that is a baby or has an empty body slot, gives null, so no raw record is written.
     */
    private static Identifier finestVariantId(Entity entity) {
        if (entity instanceof TropicalFish fish) {
            int packed = new TropicalFish.Variant(fish.getPattern(), fish.getBaseColor(), fish.getPatternColor()).getPackedId();
            return CollectionRegistry.tropicalFishVariantId(packed);
        }
        if (entity instanceof Horse horse) {
            return CollectionRegistry.horseVariantId(horse.isBaby(),
                    horse.getVariant().ordinal(), horse.getMarkings().ordinal());
        }
        if (entity instanceof SulfurCube cube) {
            if (cube.isBaby()) return null;
            ItemStack body = cube.getItemBySlot(EquipmentSlot.BODY);
            if (body.isEmpty()) return null;
            Identifier itemId = BuiltInRegistries.ITEM.getKey(body.getItem());
            return itemId == null ? null : CollectionRegistry.sulfurCubeBlockId(itemId);
        }

        return null;
    }

    private static void recordFinest(ServerPlayer player, Identifier finest) {
        // A null id is a silent no-op. Failures are logged and swallowed so an event callback
        // never throws.
        if (finest == null) return;
        try {
            CollectionState.get(player).recordRaw(player.getUUID(), finest);
        } catch (Exception ex) {
            CollectEverything.LOGGER.error("recordRaw {} failed for {}",
                    finest, player.getName().getString(), ex);
        }
    }

    private static Identifier villagerBiomeProfId(String entityPath, VillagerData data) {
        // A missing villager data, type or profession key falls back to "plains" and "none". An
        // adult villager of biome type desert and profession farmer becomes
        // collect_everything:villager_desert_farmer.
        String biome = data == null ? null : variantPath(data.type());
        String prof = data == null ? null : variantPath(data.profession());
        if (biome == null) biome = "plains";
        if (prof == null) prof = "none";
        return Identifier.fromNamespaceAndPath("collect_everything", entityPath + "_" + biome + "_" + prof);
    }

    private static Identifier babyVillagerBiomeId(String entityPath, VillagerData data) {
        // Baby ids leave out the profession, giving for example
        // collect_everything:baby_villager_desert for a baby villager of biome type desert.
        String biome = data == null ? null : variantPath(data.type());
        if (biome == null) biome = "plains";
        return Identifier.fromNamespaceAndPath("collect_everything", "baby_" + entityPath + "_" + biome);
    }

    private static String wolfVariantPath(Wolf wolf) {
        java.lang.reflect.Method m = WOLF_GET_VARIANT;
        // A failed lookup returns null without caching anything, so the resolution is attempted
        // again on every later call.
        if (m == null) {
            try {
                m = Wolf.class.getDeclaredMethod("getVariant");
                m.setAccessible(true);
                WOLF_GET_VARIANT = m;
            } catch (Throwable t) {
                return null;
            }
        }
        try {
            Object holder = m.invoke(wolf);
            // A return value that is not a Holder, or a holder without a key, gives null, and the
            // wolf then falls through to the plain type id.
            if (!(holder instanceof Holder<?> h)) return null;
            return h.unwrapKey().map(k -> k.identifier().getPath()).orElse(null);
        } catch (Throwable t) {
            CollectEverything.LOGGER.debug("Wolf variant reflection failed", t);
            return null;
        }
    }

    /**
     * Returns the freshness result from the state. Only a fresh id is announced and triggers the
     * badge check for its category. Any exception is logged and reported as false, so callers
     * never see a failure.
     */
    public static boolean mark(ServerPlayer player, CollectionCategory category, Identifier id) {
        try {
            boolean fresh = CollectionState.get(player).mark(player.getUUID(), category, id);
            if (fresh) {
                CollectionNetworking.announceCollect(player, category, id, true);

                com.pelneto.collecteverything.badge.BadgeAwarder.onMark(player, category);
            }
            return fresh;
        } catch (Exception ex) {
            CollectEverything.LOGGER.error("Failed to mark {}/{} for {}", category, id, player.getName().getString(), ex);
            return false;
        }
    }

    /**
     * Credits only server players, using the effect's key in the built-in effect registry; an
     * effect with no key there is ignored.
     */
    public static void markInstantEffectFor(MobEffect effect, LivingEntity affected) {
        if (affected instanceof ServerPlayer sp) {
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
            if (id != null) mark(sp, CollectionCategory.EFFECTS, id);
        }
    }
}

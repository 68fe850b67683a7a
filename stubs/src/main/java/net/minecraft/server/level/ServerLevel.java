// Stand-in for Minecraft's ServerLevel: only what Collect Everything calls; not the game.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/** The overworld: flat ground at {@link #SURFACE_Y}, a biome per column (plains unless set), placed structures. */
public class ServerLevel extends Level {
    public static final int SURFACE_Y = 64;
    private static final ResourceKey<Biome> DEFAULT_BIOME =
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));

    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess());
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.level() == this) list.add(p);
        }
        return list;
    }

    public long getGameTime() {
        return gameTime;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        // Always 64 here, whatever the heightmap type or column; Minecraft reads the height from
        // the chunk's heightmap.
        return SURFACE_Y;
    }

    public void setBiome(int x, int z, ResourceKey<Biome> biome) {
        biomes.put(BlockPos.asLong(x, 0, z), biome);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes are kept per column here, the same at every height, and default to plains;
        // Minecraft stores them per 4x4x4 cell.
        ResourceKey<Biome> key = biomes.getOrDefault(BlockPos.asLong(pos.getX(), 0, pos.getZ()), DEFAULT_BIOME);
        return registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(key);
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // This only prints; Minecraft sends the sound to nearby players.
        System.out.println("[sound] " + sound.location() + " at " + at(x, y, z));
    }

    public int sendParticles(SimpleParticleType particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        System.out.println("[particles] " + BuiltInRegistries.PARTICLE_TYPE.getKey(particle) + " x" + count + " at " + at(x, y, z));
        // Returns the particle count; Minecraft returns how many players the particles were sent
        // to.
        return count;
    }

    /** Spawns the entity; every player in the level starts tracking it. */
    public boolean addFreshEntity(Entity entity) {
        System.out.println("[spawn] " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at "
                + at(entity.getX(), entity.getY(), entity.getZ()));
        for (ServerPlayer p : players()) {
            EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, p);
        }
        return true;
    }

    public void tick() {
        gameTime++;
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    private static String at(double x, double y, double z) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
    }
}

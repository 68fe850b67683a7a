/*
 * Plays a celebration of chat lines, titles, sounds, particles and random firework rockets spread
 * over roughly six seconds of server ticks. celebrate queues every step at once into a static map
 * keyed by absolute tick number, and the end-of-tick listener installed by register advances a
 * shared counter and runs whatever is due. register must therefore be called before any
 * celebration can play. Each step looks the triggering player up again by UUID, so a step does
 * nothing for a player who is offline by then. The isTogether flag decides whether text goes to
 * every online player or only the triggerer, while effects always play at the triggerer's
 * position.
 */
package com.pelneto.collecteverything.fanfare;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;

/**
 * Celebratory fireworks, sounds, titles and chat messages played over several
 * server ticks once a player (or the team) has collected everything.
 */
public final class Fanfare {
    /**
     * Only static members are used, so no instance is ever created.
     */
    private Fanfare() {}

    /**
     * One deferred action, handed the live server on the tick it fires rather than the server
     * captured when it was queued.
     */
    private interface Step {
        void run(MinecraftServer server);
    }

    /**
     * Keys are absolute tick numbers from currentTick. An ArrayDeque keeps steps for the same tick
     * in the order they were scheduled, so they run in that order.
     */
    private static final Map<Integer, Deque<Step>> SCHEDULE = new HashMap<>();
    /**
     * Counts end-of-server-tick callbacks since register. schedule reads it to turn a relative
     * delay into an absolute key.
     */
    private static int currentTick = 0;

    /**
     * Each call adds another listener, and each listener increments currentTick. Calling it once
     * keeps one counter step per server tick and delays measured in real ticks.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Incrementing before the lookup means a step keyed to currentTick + 1 at scheduling
            // time runs on the very next callback.
            currentTick++;
            // Removing rather than reading the entry means each tick's steps run once, and
            // finished ticks do not pile up in the map.
            Deque<Step> tasks = SCHEDULE.remove(currentTick);
            if (tasks == null) return;
            // A step that schedules more work with delay 0 targets currentTick + 1, a different
            // deque, so the one being iterated is never changed during the loop.
            for (Step s : tasks) {
                try {
                    // Catching per step means one failing step still lets the rest of the same
                    // tick run.
                    s.run(server);
                } catch (Throwable ignored) {
                    // a cosmetic step should never crash the tick loop
                }
            }
        });
    }

    /**
     * With currentTick at 100, delay 0 gives key 101 and delay 4 gives key 105. The callback
     * increments to 101 first, then runs the first step.
     */
    private static void schedule(int delayTicks, Step step) {
        // the tick counter is incremented before lookup, so the earliest runnable tick is the next one
        SCHEDULE.computeIfAbsent(currentTick + delayTicks + 1, k -> new ArrayDeque<>()).add(step);
    }

    /**
     * Only the UUID is captured, never the ServerPlayer, so every step fetches the player current
     * at that tick. A call made while an earlier sequence is still queued adds its steps alongside
     * and both play overlapped. Delays run from 0 to 125 ticks after this call.
     */
    public static void celebrate(MinecraftServer server, ServerPlayer triggerer, boolean isTogether) {
        UUID who = triggerer.getUUID();

        // Beat 1 — marquee
        schedule(0, srv -> withPlayer(srv, who, p -> {
            // The same banner is sent again as the final step at delay 125, bracketing the whole
            // sequence in chat.
            Component banner = Component.literal("✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦")
                    .withStyle(ChatFormatting.GOLD);
            // In team mode this line reaches every online player; otherwise only the triggerer
            // sees it.
            broadcast(srv, isTogether, p, banner);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.5f, 0.9f);
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 30, 0.5, 0.8, 0.5, 0.3);
            launchFirework(p.level(), p);
            launchFirework(p.level(), p);
        }));
        schedule(4, srv -> withPlayer(srv, who, p -> {
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.5f, 1.1f);
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 40, 0.7, 1.0, 0.7, 0.35);
            launchFirework(p.level(), p);
        }));
        schedule(8, srv -> withPlayer(srv, who, p -> {
            Component title = Component.literal("✨ COMPLETE ✨")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            Component sub = isTogether
                    ? Component.literal("The team collected EVERYTHING").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                    : Component.literal("You collected EVERYTHING").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
            // The timings 10, 70 and 20 ticks add up to 100 ticks of title on screen, about five
            // seconds at 20 ticks per second.
            sendTitleToAll(srv, isTogether, p, title, sub, 10, 70, 20);
            playGlobal(p, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.5f, 1.0f);
            playGlobal(p, SoundEvents.PLAYER_LEVELUP, 1.3f, 1.0f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.4f, 1.0f);
            // The growl is kept quiet and pitched up, at 0.5 volume and 1.6 pitch, so it sits
            // under the other sounds.
            playGlobal(p, SoundEvents.ENDER_DRAGON_GROWL, 0.5f, 1.6f);
            // Particle counts here are the largest in the opening, so this tick is the visual peak
            // of the first beat.
            particleBurst(p.level(), p, ParticleTypes.TOTEM_OF_UNDYING, 350, 1.4, 1.8, 1.4, 0.55);
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 200, 1.5, 2.0, 1.5, 0.5);
            particleBurst(p.level(), p, ParticleTypes.EXPLOSION_EMITTER, 5, 1.5, 1.5, 1.5, 0.0);
            // Each launch builds its own random rocket, so these five differ in shape, colour and
            // height.
            for (int i = 0; i < 5; i++) launchFirework(p.level(), p);
        }));

        // Beat 2 — hooks
        schedule(12, srv -> withPlayer(srv, who, p -> {
            Component msg = Component.literal("🎉 ACHIEVEMENT UNLOCKED 🎉")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            broadcast(srv, isTogether, p, msg);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 1.0f, 1.0f);
            launchFirework(p.level(), p);
            launchFirework(p.level(), p);
        }));
        schedule(16, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 120, 1.3, 1.5, 1.3, 0.45);
            particleBurst(p.level(), p, ParticleTypes.HAPPY_VILLAGER, 100, 1.0, 1.3, 1.0, 0.35);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_BLAST, 1.0f, 0.9f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.8f, 1.1f);
            launchFirework(p.level(), p);
            launchFirework(p.level(), p);
            launchFirework(p.level(), p);
        }));
        schedule(22, srv -> withPlayer(srv, who, p -> {
            // An empty root component lets the player's display name keep its own styling while
            // only the appended suffix is gold.
            Component msg = Component.literal("")
                    .append(p.getDisplayName())
                    .append(Component.literal(isTogether ? " just collected EVERYTHING — the team did it!"
                            : " just collected EVERYTHING — you legend!").withStyle(ChatFormatting.GOLD));
            broadcast(srv, isTogether, p, msg);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.2f, 1.2f);
        }));
        schedule(26, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 140, 1.5, 1.7, 1.5, 0.5);
            particleBurst(p.level(), p, ParticleTypes.EXPLOSION_EMITTER, 4, 1.4, 1.4, 1.4, 0.0);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.0f, 1.1f);
            for (int i = 0; i < 4; i++) launchFirework(p.level(), p);
        }));

        // Beat 3 — escalation
        schedule(30, srv -> withPlayer(srv, who, p ->
                broadcast(srv, isTogether, p, Component.literal("◆ Every block. Every item. Every entity. ◆")
                        .withStyle(ChatFormatting.AQUA))));
        schedule(34, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.ENCHANT, 200, 1.0, 1.5, 1.0, 1.0);
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 100, 1.4, 1.5, 1.4, 0.4);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.9f, 1.3f);
            playGlobal(p, SoundEvents.PLAYER_LEVELUP, 0.8f, 1.4f);
            for (int i = 0; i < 3; i++) launchFirework(p.level(), p);
        }));
        schedule(40, srv -> withPlayer(srv, who, p -> {
            broadcast(srv, isTogether, p, Component.literal("◆ Every biome. Every structure. ◆")
                    .withStyle(ChatFormatting.AQUA));
            particleBurst(p.level(), p, ParticleTypes.HEART, 60, 1.0, 1.2, 1.0, 0.3);
        }));
        schedule(44, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 130, 1.4, 1.6, 1.4, 0.45);
            particleBurst(p.level(), p, ParticleTypes.END_ROD, 80, 0.8, 1.4, 0.8, 0.2);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_BLAST, 1.0f, 1.2f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.8f, 0.9f);
            for (int i = 0; i < 4; i++) launchFirework(p.level(), p);
        }));
        schedule(50, srv -> withPlayer(srv, who, p -> {
            broadcast(srv, isTogether, p, Component.literal("◆ Every effect. Every enchantment. ◆")
                    .withStyle(ChatFormatting.AQUA));
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.0f, 0.8f);
        }));
        schedule(54, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 150, 1.6, 1.8, 1.6, 0.5);
            particleBurst(p.level(), p, ParticleTypes.EXPLOSION_EMITTER, 5, 1.6, 1.6, 1.6, 0.0);
            particleBurst(p.level(), p, ParticleTypes.HAPPY_VILLAGER, 120, 1.2, 1.4, 1.2, 0.4);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.1f, 0.95f);
            for (int i = 0; i < 5; i++) launchFirework(p.level(), p);
        }));

        // Beat 4 — climax
        schedule(60, srv -> withPlayer(srv, who, p -> {
            // The soul fire flame burst is emitted only at this step of the sequence.
            particleBurst(p.level(), p, ParticleTypes.SOUL_FIRE_FLAME, 200, 1.5, 1.5, 1.5, 0.15);
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 100, 1.3, 1.5, 1.3, 0.4);
            playGlobal(p, SoundEvents.ENDER_DRAGON_GROWL, 0.6f, 1.2f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.2f, 0.9f);
        }));
        schedule(66, srv -> withPlayer(srv, who, p ->
                broadcast(srv, isTogether, p, Component.literal("✨ Nothing remains uncollected ✨")
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))));
        schedule(72, srv -> withPlayer(srv, who, p -> {
            Component msg = isTogether
                    ? Component.literal("🏆 Congratulations, team! 🏆").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    : Component.literal("🏆 You stand alone, crowned. 🏆").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            broadcast(srv, isTogether, p, msg);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.4f, 1.3f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.4f, 1.0f);
        }));
        schedule(78, srv -> withPlayer(srv, who, p -> {
            Component title = Component.literal("🏆 COMPLETIONIST 🏆")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
            Component sub = Component.literal(isTogether ? "Together — at last" : "A master collector")
                    .withStyle(ChatFormatting.YELLOW);
            // This title arrives at delay 78, while the first title (sent at 8 and lasting 100
            // ticks) would still be up until 108. The new title replaces it, and its 8, 60 and 20
            // tick timings apply from here.
            sendTitleToAll(srv, isTogether, p, title, sub, 8, 60, 20);
            particleBurst(p.level(), p, ParticleTypes.TOTEM_OF_UNDYING, 250, 1.5, 1.8, 1.5, 0.5);
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 250, 1.8, 2.0, 1.8, 0.55);
            particleBurst(p.level(), p, ParticleTypes.EXPLOSION_EMITTER, 8, 1.8, 1.8, 1.8, 0.0);
            particleBurst(p.level(), p, ParticleTypes.END_ROD, 100, 1.0, 1.5, 1.0, 0.25);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.5f, 1.0f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_LARGE_BLAST, 1.4f, 1.2f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_BLAST, 1.2f, 0.9f);
            playGlobal(p, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.2f);
            // At ten rockets this is the largest single volley in the sequence.
            for (int i = 0; i < 10; i++) launchFirework(p.level(), p);
        }));

        // Beat 5 — encore
        schedule(84, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 120, 1.4, 1.6, 1.4, 0.45);
            particleBurst(p.level(), p, ParticleTypes.HAPPY_VILLAGER, 100, 1.0, 1.4, 1.0, 0.35);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 1.0f, 1.4f);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.9f, 1.0f);
            for (int i = 0; i < 4; i++) launchFirework(p.level(), p);
        }));
        schedule(90, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.FIREWORK, 100, 1.3, 1.5, 1.3, 0.4);
            particleBurst(p.level(), p, ParticleTypes.HEART, 80, 1.0, 1.2, 1.0, 0.3);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.8f, 1.6f);
            for (int i = 0; i < 3; i++) launchFirework(p.level(), p);
        }));
        schedule(100, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.END_ROD, 80, 0.8, 1.3, 0.8, 0.18);
            particleBurst(p.level(), p, ParticleTypes.HAPPY_VILLAGER, 80, 1.1, 1.3, 1.1, 0.3);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.6f, 1.5f);
        }));
        schedule(112, srv -> withPlayer(srv, who, p -> {
            particleBurst(p.level(), p, ParticleTypes.END_ROD, 50, 0.6, 1.0, 0.6, 0.12);
            playGlobal(p, SoundEvents.FIREWORK_ROCKET_TWINKLE, 0.4f, 1.7f);
        }));
        schedule(125, srv -> withPlayer(srv, who, p -> {
            // Closing banner. After this step the sequence schedules nothing further.
            Component banner = Component.literal("✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦ ✧ ✦")
                    .withStyle(ChatFormatting.GOLD);
            broadcast(srv, isTogether, p, banner);
        }));
    }

    // ---- helpers ----

    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Colours are packed ARGB ints with full alpha. Explosions draw from this table with
     * replacement.
     */
    private static final int[] FIREWORK_COLORS = {
            0xFFFF3030, 0xFFFF8000, 0xFFFFD700, 0xFFFFFF00,
            0xFF40FF40, 0xFF00FFFF, 0xFF4080FF, 0xFF1040FF,
            0xFFAA00FF, 0xFFFF40FF, 0xFFFF80C0, 0xFFFFFFFF
    };

    /**
     * values() is cached once because each call would allocate a new array. Shapes are then picked
     * uniformly by index.
     */
    private static final FireworkExplosion.Shape[] SHAPES = FireworkExplosion.Shape.values();

    /**
     * Each offset lies in (-0.75, 0.75) blocks. For example, nextDouble 0.9 gives (0.9 - 0.5) *
     * 1.5 = 0.6.
     */
    private static void launchFirework(ServerLevel level, ServerPlayer player) {
        ItemStack stack = randomFireworkStack();
        // small random offset so a volley doesn't all spawn in the exact same block
        double offsetX = (RANDOM.nextDouble() - 0.5) * 1.5;
        double offsetZ = (RANDOM.nextDouble() - 0.5) * 1.5;
        // The rocket starts 0.1 above the player's feet, around the player rather than on them.
        FireworkRocketEntity rocket = new FireworkRocketEntity(
                level,
                player.getX() + offsetX,
                player.getY() + 0.1,
                player.getZ() + offsetZ,
                stack
        );
        // Until the entity is added to the level it neither flies nor explodes.
        level.addFreshEntity(rocket);
    }

    private static ItemStack randomFireworkStack() {
        ItemStack stack = new ItemStack(Items.FIREWORK_ROCKET);
        // nextInt(3) yields 0..2, so the duration is 1..3.
        int flightDuration = 1 + RANDOM.nextInt(3); // 1..3, higher arcs further up
        int explosionCount = 1 + RANDOM.nextInt(2); // 1..2
        List<FireworkExplosion> explosions = new ArrayList<>(explosionCount);
        for (int i = 0; i < explosionCount; i++) {
            explosions.add(randomExplosion());
        }
        // The firework behaviour comes entirely from this component. A rocket built without it
        // would have no explosions.
        stack.set(DataComponents.FIREWORKS, new Fireworks(flightDuration, explosions));
        return stack;
    }

    private static FireworkExplosion randomExplosion() {
        // SHAPES is non-empty, since it is the enum's full value list, so nextInt never receives
        // 0.
        FireworkExplosion.Shape shape = SHAPES[RANDOM.nextInt(SHAPES.length)];
        // Between one and three main colours, drawn with replacement, so a colour may repeat.
        IntList colors = pickColors(1 + RANDOM.nextInt(3));
        // With probability 0.6 the explosion gets one or two fade colours. Otherwise it gets an
        // empty list, meaning no fade.
        IntList fadeColors = RANDOM.nextFloat() < 0.6f ? pickColors(1 + RANDOM.nextInt(2)) : IntList.of();
        // Trail and twinkle are chosen independently, so all four combinations are possible.
        boolean trail = RANDOM.nextFloat() < 0.5f;
        boolean twinkle = RANDOM.nextFloat() < 0.5f;
        return new FireworkExplosion(shape, colors, fadeColors, trail, twinkle);
    }

    /**
     * Callers always pass at least 1. A count of 0 would simply yield an empty list.
     */
    private static IntList pickColors(int count) {
        IntArrayList out = new IntArrayList(count);
        for (int i = 0; i < count; i++) {
            out.add(FIREWORK_COLORS[RANDOM.nextInt(FIREWORK_COLORS.length)]);
        }
        return out;
    }

    /**
     * getPlayer returns null for a UUID not currently online, and the step then becomes a silent
     * no-op.
     */
    private static void withPlayer(MinecraftServer server, UUID uuid, Consumer<ServerPlayer> action) {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) action.accept(p);
    }

    /**
     * Team mode sends to every online player, including the triggerer. Solo mode sends only to the
     * triggerer.
     */
    private static void broadcast(MinecraftServer server, boolean isTogether, ServerPlayer triggerer, Component message) {
        if (isTogether) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(message);
        } else {
            triggerer.sendSystemMessage(message);
        }
    }

    /**
     * Despite the name, in solo mode only the triggerer receives the title.
     */
    private static void sendTitleToAll(MinecraftServer server, boolean isTogether, ServerPlayer triggerer,
                                       Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        if (isTogether) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                sendTitleTo(p, title, subtitle, fadeIn, stay, fadeOut);
            }
        } else {
            sendTitleTo(triggerer, title, subtitle, fadeIn, stay, fadeOut);
        }
    }

    private static void sendTitleTo(ServerPlayer p, Component title, Component subtitle, int fadeIn, int stay, int fadeOut) {
        // The animation timings and subtitle go out before the title text. Receiving the title is
        // what makes the client display it, so the timings and subtitle apply to this showing.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(fadeIn, stay, fadeOut));
        p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        p.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    private static void particleBurst(ServerLevel level, ServerPlayer at, SimpleParticleType particle,
                                      int count, double dx, double dy, double dz, double speed) {
        // The burst is centred one block above the player's feet. dx, dy and dz give the spread on
        // each axis, and speed is passed through to the particle packet.
        level.sendParticles(particle, at.getX(), at.getY() + 1.0, at.getZ(), count, dx, dy, dz, speed);
    }

    private static void playGlobal(ServerPlayer at, SoundEvent sound, float volume, float pitch) {
        // A null source player means the sound goes to every nearby player, triggerer included.
        // SoundSource.PLAYERS puts it under that volume slider, and volumes above 1.0 mostly widen
        // how far away it is heard.
        at.level().playSound(null, at.getX(), at.getY(), at.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }
}

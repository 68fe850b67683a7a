// Stand-in for Minecraft's Main: the console that runs the game from input lines; not the game.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.EntityHitResult;

/** Reads one action per line, prints {@code > line}, runs it, then 20 game ticks. */
public final class Main {
    public static final String OWNER = "Player";
    private static MinecraftServer server;
    private static net.minecraft.client.Minecraft client;

    /**
     * Unlike the game's Main, which parses launch arguments, this takes the world name or menu
     * flag directly and reads standard input until quit or its end; lines the client console
     * rejects run as world lines for the owner.
     */
    public static void run(Path gameDir, String worldName, boolean menu) throws IOException {
        Bootstrap.bootStrap();
        client = new net.minecraft.client.Minecraft(gameDir);
        if (!menu) {
            openWorld(gameDir.resolve("saves").resolve(worldName), false);
        } else {
            ClientConsole.worlds(client);
        }
        client.frame();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            if (!ClientConsole.run(client, line)) runLine(line, OWNER);
            tick(20);
            client.frame();
        }
        closeWorld();
    }

    /** Starts the integrated server for the world folder and logs the owner in, at once or on the next client tick. */
    public static void openWorld(Path worldDir, boolean joinLater) {
        MinecraftServer started = new MinecraftServer(worldDir, RegistryAccess.fromBuiltIn());
        server = started;
        started.start();
        ServerPlayer owner = new ServerPlayer(started, started.overworld(), OWNER);
        started.setSingleplayerOwner(owner.nameAndId());
        started.getPlayerList().op(owner.nameAndId());
        Runnable join = () -> {
            client.joinWorld(started, owner);
            started.getPlayerList().placeNewPlayer(owner);
        };
        if (joinLater) {
            client.startedServer(started);
            client.execute(join);
        } else {
            join.run();
        }
    }

    public static void closeWorld() {
        if (server != null) {
            client.leaveWorld();
            server.stopServer();
            server = null;
        }
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (server != null) server.tickServer();
            client.tick();
        }
    }

    /** Runs one line as the player called {@code name}. */
    public static void runLine(String line, String name) {
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1].strip() : "";
        try {
            if (line.startsWith("/")) {
                command(player(name), line);
                return;
            }
            switch (parts[0]) {
                case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                case "op" -> op(rest, true);
                case "deop" -> op(rest, false);
                case "join" -> join(rest);
                case "leave" -> world().getPlayerList().remove(player(rest));
                case "as" -> as(rest);
                case "reload" -> world().reloadResources();
                case "give" -> player(name).getInventory().add(stack(rest));
                case "hold" -> player(name).setItemInHand(InteractionHand.MAIN_HAND, stack(rest));
                case "clear" -> player(name).getInventory().clearContent();
                case "goto" -> goTo(player(name), rest);
                case "effect" -> player(name).addEffect(new MobEffectInstance(effect(rest), 600));
                case "instant" -> instant(player(name), effect(rest));
                case "kill", "use", "attack", "tame", "breed" -> entityLine(player(name), parts[0], rest);
                case "advancement" -> advancement(player(name), Identifier.parse(rest));
                default -> System.out.println("[console] Unknown line: " + line);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            System.out.println("[console] " + line + ": " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("[console] " + line + " failed: " + e);
            e.printStackTrace();
        }
    }

    private static MinecraftServer world() {
        if (server == null) throw new IllegalStateException("no world is open");
        return server;
    }

    public static ServerPlayer player(String name) {
        ServerPlayer p = world().getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalStateException(name + " is not online");
        return p;
    }

    private static void command(ServerPlayer player, String line) {
        world().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    private static void op(String name, boolean op) {
        NameAndId who = new NameAndId(ServerPlayer.offlineId(name));
        if (op) world().getPlayerList().op(who);
        else world().getPlayerList().deop(who);
        System.out.println("[console] Made " + name + (op ? " a server operator" : " no longer a server operator"));
    }

    private static void join(String name) {
        if (world().getPlayerList().getPlayerByName(name) != null) throw new IllegalStateException(name + " is already online");
        server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld(), name));
    }

    private static void as(String rest) {
        String[] parts = rest.split(" ", 2);
        if (parts.length < 2) throw new IllegalArgumentException("usage: as <name> <line>");
        runLine(parts[1].strip(), parts[0]);
    }

    /** {@code <item> [count] [enchant=<id>] [stored=<id>] [potion=<id>] [name=<text to the end>]}. */
    private static ItemStack stack(String spec) {
        String[] t = spec.split(" ");
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(t[0]))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + t[0])));
        for (int i = 1; i < t.length; i++) {
            String[] kv = t[i].split("=", 2);
            switch (kv.length == 1 ? "count" : kv[0]) {
                case "count" -> stack.setCount(Integer.parseInt(kv[0]));
                case "enchant" -> stack.enchant(enchantment(kv[1]), 1);
                case "stored" -> stack.set(DataComponents.STORED_ENCHANTMENTS, stack.getOrDefault(
                        DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).with(enchantment(kv[1]), 1));
                case "potion" -> stack.set(DataComponents.POTION_CONTENTS, new PotionContents(BuiltInRegistries.POTION
                        .get(Identifier.parse(kv[1])).orElseThrow(() -> new IllegalArgumentException("Unknown potion " + kv[1]))));
                case "name" -> {
                    stack.set(DataComponents.CUSTOM_NAME, Component.literal(spec.substring(spec.indexOf(" name=") + 6)));
                    // The name runs to the end of the spec, so ending the loop keeps its words
                    // from being read as options.
                    i = t.length;
                }
                default -> throw new IllegalArgumentException("Unknown option " + t[i]);
            }
        }
        return stack;
    }

    private static Holder<Enchantment> enchantment(String id) {
        return world().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown enchantment " + id));
    }

    private static Holder<MobEffect> effect(String id) {
        return BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown effect " + id));
    }

    /** As a drunk potion does: the player is source, cause and target. */
    private static void instant(ServerPlayer p, Holder<MobEffect> effect) {
        effect.value().applyInstantaneousEffect(p.level(), p, p, p, 0, 1.0);
    }

    /** Walks 64 blocks east to a place of that biome, or beside a structure placed there (over an igloo's basement). */
    private static void goTo(ServerPlayer p, String rest) {
        String[] t = rest.split(" ");
        if (t.length != 2) throw new IllegalArgumentException("usage: goto biome|structure <id>");
        ServerLevel level = p.level();
        Identifier id = Identifier.parse(t[1]);
        // Nothing is searched for as the game's locate does: the spot is always 64 blocks east at
        // the fixed surface height, and the biome is written there or the structure laid there.
        int x = p.blockPosition().getX() + 64, y = ServerLevel.SURFACE_Y, z = p.blockPosition().getZ();
        if (t[0].equals("biome")) {
            ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, id);
            level.registryAccess().lookupOrThrow(Registries.BIOME).get(key)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown biome " + id));
            level.setBiome(x, z, key);
        } else if (t[0].equals("structure")) {
            Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOptional(id)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown structure " + id));
            List<StructurePiece> pieces = new ArrayList<>();
            pieces.add(new StructurePiece(new BoundingBox(x - 3, y, z - 3, x + 3, y + 5, z + 3)));
            if (id.getPath().equals("igloo")) {
                pieces.add(new StructurePiece(new BoundingBox(x - 3, y - 30, z - 3, x + 9, y - 24, z + 9)));
                // The player lands at x+7, z+7: outside the 7-wide top box, which ends at x+3, but
                // above the basement box, which reaches x+9.
                x += 7;
                z += 7;
            }
            level.structureManager().addStart(new StructureStart(structure, pieces));
        } else {
            throw new IllegalArgumentException("usage: goto biome|structure <id>");
        }
        p.setPos(x + 0.5, y, z + 0.5);
    }

    /** {@code <entity> [key=value|flag ...]}, which must be a {@code kind}, spawned two blocks from the player. */
    private static <T> T spawn(ServerPlayer p, String spec, boolean baby, Class<T> kind) {
        String[] t = spec.split(" ");
        Entity e = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(t[0]))
                .orElseThrow(() -> new IllegalArgumentException("Unknown entity " + t[0]))
                .create(p.level(), EntitySpawnReason.COMMAND);
        if (!kind.isInstance(e)) throw new IllegalArgumentException(t[0] + " is not a " + kind.getSimpleName());
        for (int i = 1; i < t.length; i++) {
            String[] kv = t[i].split("=", 2);
            if (!e.applyKey(kv[0], kv.length > 1 ? kv[1] : "true")) throw new IllegalArgumentException("Unknown key " + kv[0]);
        }
        // Applied after the given keys, so it wins over a baby=false in the spec.
        if (baby) e.applyKey("baby", "true");
        e.setPos(p.getX() + 2, p.getY(), p.getZ());
        p.level().addFreshEntity(e);
        return kind.cast(e);
    }

    private static void entityLine(ServerPlayer p, String action, String spec) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        switch (action) {
            case "kill" -> spawn(p, spec, false, LivingEntity.class)
                    .hurtServer(new DamageSource(p, p), Float.MAX_VALUE);
            case "use" -> {
                Entity e = spawn(p, spec, false, Entity.class);
                UseEntityCallback.EVENT.invoker().interact(p, p.level(), hand, e, new EntityHitResult());
            }
            case "attack" -> {
                Entity e = spawn(p, spec, false, Entity.class);
                AttackEntityCallback.EVENT.invoker().interact(p, p.level(), hand, e, new EntityHitResult());
            }
            case "tame" -> spawn(p, spec, false, AbstractHorse.class).tameWithName(p);
            default -> {
                // Three animals of the spec spawn at the same spot: the mother, put in love by the
                // player, the father, and the baby passed as the child.
                Animal mother = spawn(p, spec, false, Animal.class);
                mother.setInLove(p);
                Animal father = spawn(p, spec, false, Animal.class);
                mother.finalizeSpawnChildFromBreeding(p.level(), father, spawn(p, spec, true, AgeableMob.class));
            }
        }
    }

    /** Meets every criterion of the advancement, as {@code /advancement grant} does. */
    private static void advancement(ServerPlayer p, Identifier id) {
        AdvancementHolder holder = world().getAdvancements().get(id);
        if (holder == null) throw new IllegalArgumentException("Unknown advancement " + id);
        for (String criterion : holder.value().criteria()) {
            p.getAdvancements().award(holder, criterion);
        }
    }
}

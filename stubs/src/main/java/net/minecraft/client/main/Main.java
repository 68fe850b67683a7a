// Stand-in for Minecraft's Main: the console that runs the game from input lines; not the game.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

/** Reads one action per line, prints {@code > line}, runs it, then 20 game ticks. */
public final class Main {
    public static final String OWNER = "Player";
    /** Set by the client: one client tick, run after each server tick. */
    public static Runnable clientTick;
    private static MinecraftServer server;

    private Main() {
    }

    public static void run(Path gameDir, String worldName, boolean menu) throws IOException {
        Bootstrap.bootStrap();
        if (!menu) {
            openWorld(gameDir.resolve("saves").resolve(worldName));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            runLine(line, OWNER);
            tick(20);
        }
        closeWorld();
    }

    /** Starts the integrated server for the world folder and logs the owner in. */
    public static void openWorld(Path worldDir) {
        server = new MinecraftServer(worldDir, RegistryAccess.fromBuiltIn());
        server.start();
        ServerPlayer owner = new ServerPlayer(server, server.overworld(), OWNER);
        server.setSingleplayerOwner(owner.nameAndId());
        server.getPlayerList().op(owner.nameAndId());
        server.getPlayerList().placeNewPlayer(owner);
    }

    public static void closeWorld() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            if (server != null) server.tickServer();
            if (clientTick != null) clientTick.run();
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

    /** The online player called {@code name}. */
    public static ServerPlayer player(String name) {
        ServerPlayer p = world().getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalStateException(name + " is not online");
        return p;
    }

    private static void command(ServerPlayer player, String line) {
        world().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    private static void op(String name, boolean op) {
        NameAndId who = new NameAndId(ServerPlayer.offlineId(name), name);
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
}

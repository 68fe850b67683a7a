// Stand-in for Minecraft's MinecraftServer (the integrated one): only what Collect Everything calls; not the game.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

/** A singleplayer world's server: one level, the players, the commands and the loaded data packs. */
public class MinecraftServer {
    private final Path worldDir;
    private final RegistryAccess registryAccess;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ServerLevel overworld;
    private Commands commands;
    private NameAndId owner;

    public MinecraftServer(Path worldDir, RegistryAccess registryAccess) {
        this.worldDir = worldDir;
        this.registryAccess = registryAccess;
        try {
            Files.createDirectories(worldDir.resolve("datapacks"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loadDataPacks();
        overworld = new ServerLevel(this);
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Builds the commands and runs the data reload listeners over the world's data packs and the class path. */
    private void loadDataPacks() {
        commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext());
        ResourceManager manager = ResourceManager.forDataPacks(worldDir.resolve("datapacks"));
        registryAccess.reload(manager);
        advancements.reload(manager);
        ResourceManagerHelper.reload(PackType.SERVER_DATA, manager);
    }

    /** {@code /reload}: the data packs are read again and every player gets the new contents. */
    public void reloadResources() {
        loadDataPacks();
        playerList.reloadResources();
    }

    public void tickServer() {
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Everyone leaves, then the server stops and the world is saved. */
    public void stopServer() {
        for (ServerPlayer p : java.util.List.copyOf(playerList.getPlayers())) {
            playerList.remove(p);
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    public void setSingleplayerOwner(NameAndId owner) {
        this.owner = owner;
    }

    public boolean isSingleplayer() {
        return true;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return owner != null && owner.id().equals(player.id());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The world is named after its folder. */
    public WorldData getWorldData() {
        return () -> worldDir.getFileName().toString();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId());
    }
}

// Stand-in for Fabric Loader's FabricLoaderImpl: parses the launch options, runs the entrypoints and starts the game; not the real loader.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.client.main.Main;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private Path gameDir = Path.of("run");

    public static void launch(String[] args) throws Exception {
        String world = "New World";
        boolean menu = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> INSTANCE.gameDir = Path.of(args[++i]);
                case "--world" -> world = args[++i];
                case "--menu" -> menu = true;
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        Files.createDirectories(INSTANCE.getConfigDir());
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        Main.run(INSTANCE.gameDir, world, menu);
    }

    private static List<Object> entrypoints(String key) throws ReflectiveOperationException {
        List<Object> found = new ArrayList<>();
        for (JsonObject mod : Launcher.mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            for (JsonElement name : all.getAsJsonArray(key)) {
                Class<?> type = Class.forName(name.getAsString(), true, FabricLoaderImpl.class.getClassLoader());
                found.add(type.getDeclaredConstructor().newInstance());
            }
        }
        return found;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}

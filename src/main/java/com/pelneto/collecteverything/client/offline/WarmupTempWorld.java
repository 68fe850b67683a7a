package com.pelneto.collecteverything.client.offline;

import com.pelneto.collecteverything.CollectEverything;
import com.pelneto.collecteverything.client.CreativeOrder;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;
import com.pelneto.collecteverything.data.CollectionCategory;
import com.pelneto.collecteverything.data.CollectionRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/**
 * Pre-warms the entity preview render cache by creating a throwaway creative
 * world, joining it, populating the entity preview cache, then disconnecting
 * without saving and deleting the temp save.
 *
 * <p>Flow:
 * <ol>
 *   <li>Caller invokes {@link #start(Screen, Runnable)}. We set
 *       {@code inProgress = true}, switch to a minimal
 *       {@link LoadingModelsScreen}, then run vanilla's
 *       {@code createFreshLevel}.</li>
 *   <li>The integrated server comes up and our {@code ClientPlayConnectionEvents.JOIN}
 *       listener fires. We run {@link EntityPreviewRenderer#preWarmAll} against
 *       the connected client level, then call {@code Minecraft.disconnect}
 *       without save — deleting the temp world directory afterwards.</li>
 *   <li>After the integrated server has shut down (or a timeout passes), we
 *       invoke the caller's completion callback on the render thread.</li>
 * </ol>
 *
 * <p>If world creation fails the warmup aborts: the completion callback is
 * dropped and the previous screen is reopened.
 */
public final class WarmupTempWorld {
    /** Directory name of the temp warmup save under the saves directory. */
    private static final String TEMP_WORLD_NAME = "collectall_startup";

    /** Set true when warmup begins; cleared when the warmup finishes or aborts. */
    private static volatile boolean inProgress = false;

    /**
     * Set true once the temp world actually joins \u2014 lets {@link #start} detect
     * a create-fresh-level call that never joined the world.
     */
    private static volatile boolean joinObserved = false;

    /** Callback fired on the render thread once the temp world is torn down. */
    private static volatile Runnable onComplete = null;

    /** Screen to return to on abort, or when no callback is set or the callback fails. */
    private static volatile Screen returnScreen = null;

    private WarmupTempWorld() {}

    /**
     * Register the JOIN listener.
     */
    public static void register() {
        // JOIN fires for every connection. Only act while a warmup is armed, on an integrated
        // server, and only for the temp save's level name.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            if (!inProgress) {
                return;
            }
            if (mc.getSingleplayerServer() == null) {
                return;
            }
            // If a non-temp world was joined while the warmup was armed,
            // ignore it \u2014 we only care about the warmup save.
            if (mc.getSingleplayerServer().getWorldData() == null
                || !TEMP_WORLD_NAME.equals(mc.getSingleplayerServer().getWorldData().getLevelName())) {
                return;
            }
            // Set before queueing so the check in start() can see that the world was joined.
            joinObserved = true;
            // Queue the warmup + disconnect onto the render thread.
            mc.execute(() -> {
                // Re-checked because the queued task runs later, and the warmup may have finished
                // or aborted by then.
                if (!inProgress) {
                    return;
                }
                // The loading screen is shown again so it covers the warmup, whatever screen the
                // join left up.
                mc.setScreenAndShow(new LoadingModelsScreen());
                runWarmup(mc.level);
                disconnectAndOpenOffline();
            });
        });
    }

    /**
     * Start the warmup. The loading screen is set immediately.
     *
     * @param returnTo    screen to open if the warmup aborts or finishes
     *                    without a usable callback.
     * @param onDone      runs on the render thread once the temp world is
     *                    torn down.
     */
    public static void start(Screen returnTo, Runnable onDone) {
        // A second start while one is running is ignored. Its return screen and callback are
        // dropped without being used.
        if (inProgress) {
            return;
        }
        inProgress = true;
        // Reset so a true left over from an earlier run cannot hide a creation that never joined.
        joinObserved = false;
        returnScreen = returnTo;
        onComplete = onDone;

        Minecraft mc = Minecraft.getInstance();
        mc.setScreenAndShow(new LoadingModelsScreen());

        try {
            // The fixed name is how the JOIN listener recognizes this world and how deleteTempSave
            // finds its directory.
            LevelSettings settings = new LevelSettings(
                TEMP_WORLD_NAME,
                GameType.CREATIVE,
                new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, true, false),
                true,
                WorldDataConfiguration.DEFAULT
            );
            WorldOptions options = new WorldOptions(0L, false, false);
            mc.createWorldOpenFlows().createFreshLevel(
                TEMP_WORLD_NAME,
                settings,
                options,
                WorldPresets::createNormalWorldDimensions,
                new LoadingModelsScreen()
            );
            // The JOIN listener fires on a later tick; if it hasn't fired and no
            // integrated server came up, world creation was rejected and we need to unwind.
            if (inProgress && !joinObserved && !mc.hasSingleplayerServer()) {
                CollectEverything.LOGGER.warn("Temp warmup world never started (world creation failed silently) \u2014 returning to previous screen");
                abort();
            }
        } catch (Throwable t) {
            CollectEverything.LOGGER.warn("Failed to create temp warmup world", t);
            // Catching Throwable means any failure during creation unwinds to the previous screen
            // instead of leaving the loading screen up.
            abort();
        }
    }

    private static void runWarmup(Level clientLevel) {
        try {
            // With no entity entries the warmup does nothing, but the caller still disconnects and
            // deletes the temp world.
            Set<Identifier> entities = CollectionRegistry.entries(CollectionCategory.ENTITIES);
            if (entities == null || entities.isEmpty()) {
                return;
            }
            if (clientLevel == null) {
                CollectEverything.LOGGER.warn("Skipping warmup: client level not available at JOIN");
                return;
            }
            EntityPreviewRenderer.preWarmAll(EntityPreviewRenderer.cappedWarmupList(entities), clientLevel);
            // The cache is marked warm only when preWarmAll returns without throwing.
            EntityPreviewRenderer.markCacheWarm();
            // Also populate the creative-mode order cache.
            CreativeOrder.preload();
            // This logs the full registry count, not the size of the capped list that was actually
            // warmed.
            CollectEverything.LOGGER.info("[Collect Everything] Warmed entity cache via temp world ({} entries)", entities.size());
        } catch (Throwable t) {
            CollectEverything.LOGGER.warn("Entity cache warmup failed inside temp world", t);
        }
    }

    /**
     * Disconnect from the temp world WITHOUT saving, then delete the save dir
     * on a background thread once the integrated server has shut down.
     */
    private static void disconnectAndOpenOffline() {
        Minecraft mc = Minecraft.getInstance();
        // Disconnect onto the loading screen so the user doesn't see the
        // title screen during teardown.
        try {
            mc.disconnect(new LoadingModelsScreen(), false);
        } catch (Throwable t) {
            CollectEverything.LOGGER.warn("Failed to disconnect from temp warmup world", t);
        }
        // Force the loading screen in case another screen replaced it during teardown.
        mc.execute(() -> {
            if (inProgress && !(mc.gui.screen() instanceof LoadingModelsScreen)) {
                mc.setScreenAndShow(new LoadingModelsScreen());
            }
        });

        // Polling and deletion run on their own thread so the sleeps never block the render
        // thread. The daemon flag keeps this thread from holding the JVM open.
        Thread cleanup = new Thread(() -> {
            try {
                // Wait (up to 5 seconds) for the integrated server to shut down
                // before deleting its save.
                long deadline = System.currentTimeMillis() + 5_000L;
                // Polls every 50 ms for at most 5,000 ms, roughly 100 checks. After the deadline,
                // deletion is attempted anyway.
                while (Minecraft.getInstance().hasSingleplayerServer() && System.currentTimeMillis() < deadline) {
                    Thread.sleep(50);
                }
                Thread.sleep(100); // small buffer past shutdown for file handle release
                deleteTempSave();
            } catch (InterruptedException ignored) {
                // Completion is still queued by the finally block.
            } finally {
                // Queue completion onto the render thread.
                Minecraft.getInstance().execute(WarmupTempWorld::finish);
            }
        }, "CollectEverything-WarmupCleanup");
        // finish() is queued from the finally block, so inProgress is cleared and the callback or
        // return screen is handled even when the wait is interrupted.
        cleanup.setDaemon(true);
        cleanup.start();
    }

    private static void deleteTempSave() {
        try {
            // Resolve the saves directory via the level source.
            Path savesDir = Minecraft.getInstance().getLevelSource().getBaseDir();
            Path tempDir = savesDir.resolve(TEMP_WORLD_NAME);
            // A missing directory is not an error. Nothing is deleted or logged.
            if (Files.exists(tempDir)) {
                deleteRecursively(tempDir);
                CollectEverything.LOGGER.info("[Collect Everything] Deleted temp warmup world at {}", tempDir);
            }
        } catch (Throwable t) {
            CollectEverything.LOGGER.warn("Failed to delete temp warmup world directory", t);
        }
    }

    private static void deleteRecursively(Path root) throws IOException {
        try (Stream<Path> walk = Files.walk(root)) {
            // Reverse path order visits children before their parents, so each directory is
            // already empty when its turn comes. A file that fails to delete is skipped, and its
            // parent directories then stay behind.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    Files.deleteIfExists(p);
                } catch (IOException ignored) {
                    // Best-effort.
                }
            });
        }
    }

    private static void finish() {
        // Fields are read and cleared before the callback runs. A callback that calls start()
        // again is therefore not refused by inProgress, and its new state is not wiped afterwards.
        Runnable cb = onComplete;
        Screen ret = returnScreen;
        onComplete = null;
        returnScreen = null;
        inProgress = false;
        if (cb != null) {
            try {
                cb.run();
            } catch (Throwable t) {
                CollectEverything.LOGGER.warn("Warmup completion callback failed", t);
                // The return screen is used only when there is no callback or the callback threw.
                if (ret != null) {
                    Minecraft.getInstance().setScreenAndShow(ret);
                }
            }
        } else if (ret != null) {
            Minecraft.getInstance().setScreenAndShow(ret);
        }
    }

    private static void abort() {
        // Used when world creation failed at start() time \u2014 don't run the success
        // completion; just unwind to the previous screen so the user doesn't
        // end up stuck on the loading screen.
        inProgress = false;
        // Abort clears state and restores the screen only. It does not touch the server and does
        // not delete the temp save.
        Screen ret = returnScreen;
        returnScreen = null;
        onComplete = null;
        if (ret != null) {
            Minecraft.getInstance().setScreenAndShow(ret);
        }
    }

    /** True while a warmup is in flight. */
    public static boolean isInProgress() {
        return inProgress;
    }
}

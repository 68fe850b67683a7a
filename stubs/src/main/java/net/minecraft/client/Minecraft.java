// Stand-in for Minecraft's client: screen, HUD, options, window, sounds and the connection to the integrated
// server's player, ticked after each server tick and drawn (recorded) once after each console line; not the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.impl.networking.PayloadBridge;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /** Screens animate open on the wall clock (280 ms); a frame drawn sooner after a screen opens waits this long
     *  (after a close it does not, so a closing animation drawn on the HUD is seen). */
    private static final long SCREEN_SETTLE_MS = 300;
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Level level;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final GuiRenderer guiRenderer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private MinecraftServer singleplayerServer;
    @Nullable
    private User user;
    public int mouseX;
    public int mouseY;
    private long screenChangedAt;
    /** What the last frame drew, for the {@code screen} dump. */
    @Nullable
    public GuiGraphicsExtractor lastFrame;
    private final Map<String, String> hudText = new HashMap<>();
    private final Path gameDir;

    /** Made by the console after the client entrypoints ran, before a world opens: loads the client resources. */
    public Minecraft(Path gameDir) {
        instance = this;
        this.gameDir = gameDir;
        guiRenderer = new GuiRenderer(PictureInPictureRendererRegistry.createRenderers());
        applyGuiScale();
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The integrated server is up; its player has not joined yet. */
    public void startedServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    /** Connects to the integrated server as its player; call before the server announces the join. */
    public void joinWorld(MinecraftServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        level = serverPlayer.level();
        user = new User(serverPlayer.getUUID());
        connection = new ClientPacketListener(server, serverPlayer);
        player = new LocalPlayer(level, serverPlayer.getUUID(), serverPlayer.getName().getString(), connection);
        PayloadBridge.connect(serverPlayer.getUUID(), connection);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() { }, this);
    }

    /** Leaves the world (fires DISCONNECT); the console calls it before it stops the integrated server. */
    public void leaveWorld() {
        if (connection != null) {
            PayloadBridge.disconnect(player.getUUID());
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        }
        connection = null;
        player = null;
        level = null;
        singleplayerServer = null;
    }

    public void disconnect(@Nullable Screen next, boolean keepResourcePacks) {
        leaveWorld();
        Main.closeWorld();
        setScreenAndShow(next);
    }

    public LevelStorageSource getLevelSource() {
        return new LevelStorageSource(gameDir.resolve("saves"));
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        while (options.keyInventory.consumeClick()) {
            if (player != null && gui.screen() == null) {
                setScreenAndShow(new InventoryScreen(player));
            }
        }
        if (gui.screen() != null) {
            gui.screen().tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Draws one frame (HUD elements, then the open screen) into a fresh recorder; prints HUD text that changed. */
    public void frame() {
        long wait = gui.screen() == null ? 0 : screenChangedAt + SCREEN_SETTLE_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiRenderer,
                window.getGuiScaledWidth(), window.getGuiScaledHeight());
        gui.hud.extractRenderState(graphics, DeltaTracker.ONE);
        if (gui.screen() != null) {
            gui.screen().extractRenderState(graphics, mouseX, mouseY, 1.0F);
        }
        graphics.layer("");
        lastFrame = graphics;
        Map<String, String> now = new HashMap<>();
        for (GuiGraphicsExtractor.Drawn d : graphics.drawn) {
            if (!d.layer().isEmpty() && d.line().startsWith("text ")) {
                String text = d.line().substring(d.line().indexOf('"') + 1, d.line().length() - 1);
                now.merge(d.layer(), text, (a, b) -> a + " | " + b);
            }
        }
        now.forEach((layer, text) -> {
            if (!text.equals(hudText.get(layer))) {
                System.out.println("[" + layer + "] " + text);
            }
        });
        hudText.clear();
        hudText.putAll(now);
    }

    public void setScreenAndShow(@Nullable Screen screen) {
        gui.setScreen(screen);
        screenChangedAt = System.currentTimeMillis();
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** F3+T: the client reload listeners run over the class path's assets and the folders in resourcepacks/. */
    public void reloadResourcePacks() {
        ResourceManagerHelper.reload(PackType.CLIENT_RESOURCES, new MultiPackResourceManager(PackType.CLIENT_RESOURCES,
                MultiPackResourceManager.packFolders(gameDir.resolve("resourcepacks"))));
    }

    /** Recomputes the GUI scale from the option (as on a window resize) and resizes the open screen. */
    public void applyGuiScale() {
        window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        if (gui.screen() != null) {
            gui.screen().resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    @Nullable
    public User getUser() {
        return user;
    }

    public boolean isEnforceUnicode() {
        return false;
    }
}

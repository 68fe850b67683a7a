package com.pelneto.collecteverything.mixin.client;

import com.pelneto.collecteverything.client.ClientCollectionState;
import com.pelneto.collecteverything.client.ClientSettings;
import com.pelneto.collecteverything.client.gui.CollectionScreen;
import com.pelneto.collecteverything.client.offline.OfflineCollectionSnapshot;
import com.pelneto.collecteverything.client.offline.WarmupTempWorld;
import com.pelneto.collecteverything.client.render.EntityPreviewRenderer;

import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injects a "View Collection" button into every world row on the singleplayer
 * world-select screen. Clicking it loads the world's saved collection snapshot
 * and opens a {@link CollectionScreen} in offline mode without loading the world.
 *
 * <p>Target class is inner to {@link net.minecraft.client.gui.screens.worldselection.WorldSelectionList}.
 */
@Mixin(targets = "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$WorldListEntry")
public abstract class WorldListEntryMixin {

    @Shadow @Final private StringWidget worldNameText;
    @Shadow @Final private StringWidget idAndLastPlayedText;
    @Shadow @Final private StringWidget infoText;

    @Shadow public abstract LevelSummary getLevelSummary();

    private static final Identifier COLLECT_EVERYTHING$SEARCH_SPRITE = Identifier.fromNamespaceAndPath(
            "collect_everything", "search");
    private static final int COLLECT_EVERYTHING$BUTTON_SIZE = 14;
    private static final int COLLECT_EVERYTHING$BUTTON_EDGE_MARGIN = 4;

    /**
     * The button hugs the top-right corner. For example, content right 300 gives x = 300 - 14 - 4
     * = 282.
     */
    private int collect_everything$buttonX() {
        AbstractSelectionList.Entry<?> self = (AbstractSelectionList.Entry<?>) (Object) this;
        return self.getContentRight() - COLLECT_EVERYTHING$BUTTON_SIZE - COLLECT_EVERYTHING$BUTTON_EDGE_MARGIN;
    }

    private int collect_everything$buttonY() {
        AbstractSelectionList.Entry<?> self = (AbstractSelectionList.Entry<?>) (Object) this;
        return self.getContentY() + COLLECT_EVERYTHING$BUTTON_EDGE_MARGIN;
    }

    /**
     * Bounds are half-open and match the filled square, so pixels bx to bx+13 are a hit.
     */
    private boolean collect_everything$mouseOverButton(double mouseX, double mouseY) {
        int bx = collect_everything$buttonX();
        int by = collect_everything$buttonY();
        return mouseX >= bx && mouseX < bx + COLLECT_EVERYTHING$BUTTON_SIZE
                && mouseY >= by && mouseY < by + COLLECT_EVERYTHING$BUTTON_SIZE;
    }

    /** Find the world save dir on disk. LevelSummary doesn't expose it directly, but
     *  the parent of {@code getIcon()} is taken as the save dir.
     *  Null if the summary has no icon path or the path has no parent. */
    private Path collect_everything$saveDir() {
        // Null icon gives null, which callers treat as "no save dir".
        Path icon = getLevelSummary().getIcon();
        return icon == null ? null : icon.getParent();
    }

    /**
     * HEAD, so the widths are set before vanilla draws the three text lines.
     */
    @Inject(method = "extractContent", at = @At("HEAD"))
    private void collect_everything$shrinkText(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean isHovered, float partialTick, CallbackInfo ci) {
        AbstractSelectionList.Entry<?> self = (AbstractSelectionList.Entry<?>) (Object) this;
        // Text stops 4 px left of the button.
        int textRight = self.getContentRight() - COLLECT_EVERYTHING$BUTTON_SIZE - COLLECT_EVERYTHING$BUTTON_EDGE_MARGIN - 4;
        // Text starts past the square icon (content height wide) plus 4 px. Example: x 10, height
        // 32, right 300 gives 46..278, width 232.
        int textX = self.getContentX() + self.getContentHeight() + 4;
        // Clamped to 0 so very narrow rows never get a negative width.
        int maxWidth = Math.max(0, textRight - textX);
        worldNameText.setMaxWidth(maxWidth, StringWidget.TextOverflow.SCROLLING);
        idAndLastPlayedText.setMaxWidth(maxWidth, StringWidget.TextOverflow.SCROLLING);
        infoText.setMaxWidth(maxWidth, StringWidget.TextOverflow.SCROLLING);
    }

    /**
     * TAIL, so the button paints over the row's own content.
     */
    @Inject(method = "extractContent", at = @At("TAIL"))
    private void collect_everything$drawButton(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean isHovered, float partialTick, CallbackInfo ci) {
        Path saveDir = collect_everything$saveDir();
        boolean hasData = saveDir != null && OfflineCollectionSnapshot.hasCollectionData(saveDir);

        int bx = collect_everything$buttonX();
        int by = collect_everything$buttonY();
        boolean over = collect_everything$mouseOverButton(mouseX, mouseY);

        // Hover highlight only with data, so an empty button doesn't look clickable.
        int bg = (over && hasData) ? ClientSettings.menuColor().tabHoverColor() : ClientSettings.menuColor().tabBaseColor();
        int border = ClientSettings.menuColor().borderColor();
        // Background square first, then four 1 px border edges on top.
        graphics.fill(bx, by, bx + COLLECT_EVERYTHING$BUTTON_SIZE, by + COLLECT_EVERYTHING$BUTTON_SIZE, bg);
        graphics.fill(bx, by, bx + COLLECT_EVERYTHING$BUTTON_SIZE, by + 1, border);
        graphics.fill(bx, by + COLLECT_EVERYTHING$BUTTON_SIZE - 1, bx + COLLECT_EVERYTHING$BUTTON_SIZE, by + COLLECT_EVERYTHING$BUTTON_SIZE, border);
        graphics.fill(bx, by, bx + 1, by + COLLECT_EVERYTHING$BUTTON_SIZE, border);
        graphics.fill(bx + COLLECT_EVERYTHING$BUTTON_SIZE - 1, by, bx + COLLECT_EVERYTHING$BUTTON_SIZE, by + COLLECT_EVERYTHING$BUTTON_SIZE, border);

        // The 3 px inset on each side leaves an 8 px sprite inside the 14 px button.
        int spritePad = 3;
        // Grey out when no data — the button stays visible but a click
        // has nothing to show.
        int tint = hasData ? 0xFFFFFFFF : 0x55FFFFFF;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, COLLECT_EVERYTHING$SEARCH_SPRITE,
                bx + spritePad, by + spritePad,
                COLLECT_EVERYTHING$BUTTON_SIZE - spritePad * 2, COLLECT_EVERYTHING$BUTTON_SIZE - spritePad * 2,
                tint);

        // The tooltip also shows without data, to explain the greyed icon.
        if (over) {
            Component tip = hasData
                    ? Component.literal("View Collection").withStyle(ChatFormatting.WHITE)
                    : Component.literal("No Items Collected").withStyle(ChatFormatting.GRAY);
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font, tip, mouseX, mouseY);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void collect_everything$handleClick(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // Only button 0 (left) is handled; other buttons fall through to the row.
        if (event.button() != 0) return;
        if (!collect_everything$mouseOverButton(event.x(), event.y())) return;

        // Always consume the click once the cursor is over our button, so the
        // row's own click handling doesn't run.
        cir.setReturnValue(true);

        Path saveDir = collect_everything$saveDir();
        if (saveDir == null) return;   // no path info — silently do nothing

        OfflineCollectionSnapshot snapshot = OfflineCollectionSnapshot.load(saveDir);
        if (snapshot == null) return;  // nothing loaded — silently do nothing

        Minecraft mc = Minecraft.getInstance();
        // The current screen becomes the parent, so closing the collection returns here.
        Screen parent = mc.gui.screen();
        String worldName = getLevelSummary().getLevelName();
        // The snapshot is pushed only when the screen opens, so a warmup delays it too.
        Runnable openOffline = () -> {
            ClientCollectionState.pushOfflineSnapshot(snapshot);
            Minecraft.getInstance().setScreenAndShow(new CollectionScreen(parent, true, worldName));
        };
        // Warm up the entity preview cache first when it's cold, no level is
        // loaded and no warmup is already running; otherwise open directly.
        if (!EntityPreviewRenderer.isCacheWarm()
                && mc.level == null
                && !WarmupTempWorld.isInProgress()) {
            // openOffline is handed to the warmup instead of being run here.
            WarmupTempWorld.start(parent, openOffline);
        } else {
            // Any unmet warmup condition opens at once, even with a cold preview cache.
            openOffline.run();
        }
    }
}

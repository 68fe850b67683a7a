package com.pelneto.collecteverything.client.gui;

import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Small square "Reset to default" icon button. Drawn faded when the current
 * value already matches the default, so users see at a glance which settings
 * can be reset.
 *
 * <p>Clicks do nothing while {@code isAtDefault} returns true.
 */
public class ResetButton extends AbstractWidget {

    private static final Identifier SPRITE = Identifier.fromNamespaceAndPath("collect_everything", "reset");

    private final Runnable onClick;
    private final BooleanSupplier isAtDefault;

    public ResetButton(int x, int y, int size, BooleanSupplier isAtDefault, Runnable onClick) {
        super(x, y, size, size, Component.literal("Reset"));
        this.onClick = onClick;
        this.isAtDefault = isAtDefault;
        setTooltip(Tooltip.create(Component.literal("Reset this setting to its default.").copy()
                .withStyle(ChatFormatting.GRAY)));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Read each frame, so the fade follows the live setting value.
        boolean atDefault = isAtDefault.getAsBoolean();
        // No hover ring while at default, matching the inert click.
        boolean hovered = isHovered() && !atDefault;

        if (hovered) {
            // Subtle hover ring so the click target is obvious.
            graphics.fill(getX() - 1, getY() - 1, getX() + getWidth() + 1, getY() + getHeight() + 1, 0x55FFFFFF);
        }

        // Fade to ~10% alpha when there's nothing to reset to. The icon stays
        // visible (so the layout reads consistently) but it's clearly inert.
        int tint = atDefault ? 0x1AFFFFFF : 0xFFFFFFFF;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPRITE, getX(), getY(), getWidth(), getHeight(), tint);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A left click on the button is always reported as handled, even at default, so it never
        // passes through to whatever lies beneath.
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            if (!isAtDefault.getAsBoolean()) {
                onClick.run();
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }
}

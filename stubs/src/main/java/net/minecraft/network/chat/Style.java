// Stand-in for Minecraft's Style: colour, bold and italic of a text component; not the game.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    final TextColor color;
    final Boolean bold, italic;

    Style(TextColor color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public Style withColor(int rgb) {
        return new Style(new TextColor(rgb & 0xFFFFFF), bold, italic);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(format.getColor());
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value);
    }

    public Style applyFormat(ChatFormatting format) {
        // Every format but BOLD becomes a colour; the game's Style also sets ITALIC and the rest.
        return format == ChatFormatting.BOLD ? withBold(true) : withColor(format);
    }
}

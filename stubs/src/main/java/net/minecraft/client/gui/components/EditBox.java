// Stand-in for Minecraft's EditBox: a one-line text field; typed characters append, Backspace deletes; not the game.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    @Override
    public boolean charTyped(char character) {
        if (!active || !isFocused() || value.length() >= maxLength || character < ' ') {
            return false;
        }
        setValue(value + character);
        return true;
    }

    /**
     * Only Backspace (GLFW key 259) is handled, and it removes the last character; this stub has
     * no cursor, selection, Delete or arrow keys, unlike Minecraft's field.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !isFocused() || event.key() != 259) {
            return false;
        }
        if (!value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, 0xFF000000);
        int textY = getY() + (getHeight() - 8) / 2;
        if (!value.isEmpty()) {
            graphics.text(font, value, getX() + 4, textY, 0xFFE0E0E0, true);
        } else if (hint != null) {
            graphics.text(font, hint, getX() + 4, textY, 0xFF808080, false);
        }
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
    }
}

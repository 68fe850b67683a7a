// Stand-in console lines for the client (keys, typing, mouse, screens, leaving the world, window, waiting, the screen dump); the console (Main)
// hands them here; not the game.
package net.minecraft.client.main;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ClientConsole {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("escape", 256), Map.entry("enter", 257),
            Map.entry("tab", 258), Map.entry("backspace", 259), Map.entry("delete", 261), Map.entry("right", 262),
            Map.entry("left", 263), Map.entry("down", 264), Map.entry("up", 265), Map.entry("space", 32),
            Map.entry("backslash", 92));

    private ClientConsole() {
    }

    /** Runs a client console line; false when the line is not a client line. */
    public static boolean run(Minecraft mc, String line) {
        String[] a = line.trim().split(" ");
        switch (a[0]) {
            case "key" -> key(mc, a[1]);
            case "press" -> press(mc, a[1]);
            case "type" -> type(mc, line.trim().substring(4).trim());
            case "click" -> click(mc, Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 && a[3].equals("right"));
            case "scroll" -> scroll(mc, Integer.parseInt(a[1]), Integer.parseInt(a[2]), Double.parseDouble(a[3]));
            case "hover" -> hover(mc, Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "inventory" -> inventory(mc);
            case "worlds" -> worlds(mc);
            case "disconnect" -> mc.disconnect(null, false);
            case "resources" -> mc.reloadResourcePacks();
            case "close" -> close(mc);
            case "wait" -> waitFor(mc, Double.parseDouble(a[1]));
            case "screen" -> screen(mc, a.length > 1 && a[1].equals("fills"));
            case "window" -> window(mc, Integer.parseInt(a[1]), Integer.parseInt(a[2]),
                    a.length > 3 ? Integer.valueOf(a[3]) : null);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Presses the key a mapping is bound to (by name, e.g. {@code key.collect_everything.open}). */
    public static void key(Minecraft mc, String mapping) {
        KeyMapping m = KeyMapping.ALL.get(mapping.startsWith("key.") ? mapping : "key." + mapping);
        if (m == null) {
            System.out.println("[client] no key mapping " + mapping);
            return;
        }
        pressKey(mc, m.getKey().getValue());
    }

    /** Presses a key: a name (escape, enter, backspace, tab, left, right, up, down, space, backslash, delete),
     *  one character, or a GLFW key code. The open screen gets it; with none, the mappings bound to it are clicked. */
    public static void press(Minecraft mc, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        Integer code = KEYS.get(k);
        if (code == null) {
            // Letters and digits have GLFW key codes equal to their uppercase ASCII: "e" gives 69,
            // the inventory key.
            code = k.length() == 1 ? (int) Character.toUpperCase(k.charAt(0)) : Integer.parseInt(k);
        }
        pressKey(mc, code);
    }

    private static void pressKey(Minecraft mc, int code) {
        Screen screen = mc.gui.screen();
        if (screen != null) {
            screen.keyPressed(new KeyEvent(code));
            return;
        }
        for (KeyMapping m : KeyMapping.ALL.values()) {
            if (m.getKey().getValue() == code) {
                m.click();
            }
        }
    }

    public static void type(Minecraft mc, String text) {
        Screen screen = screen(mc);
        if (screen != null) {
            for (char c : text.toCharArray()) {
                screen.charTyped(c);
            }
        }
    }

    /** A press and release of the left (or right) mouse button at GUI coordinates. */
    public static void click(Minecraft mc, int x, int y, boolean right) {
        hover(mc, x, y);
        Screen screen = screen(mc);
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(x, y, right ? 1 : 0);
            // The double-click flag is always false, unlike the game, which sets it for a quick
            // second click.
            screen.mouseClicked(event, false);
            // The click may close or replace the screen, so the release goes to whichever screen
            // is open now.
            if (mc.gui.screen() != null) {
                mc.gui.screen().mouseReleased(event);
            }
        }
    }

    public static void scroll(Minecraft mc, int x, int y, double amount) {
        hover(mc, x, y);
        Screen screen = screen(mc);
        if (screen != null) {
            // Horizontal scroll is always 0.
            screen.mouseScrolled(x, y, 0, amount);
        }
    }

    public static void hover(Minecraft mc, int x, int y) {
        mc.mouseX = x;
        mc.mouseY = y;
    }

    public static void inventory(Minecraft mc) {
        if (mc.player == null) {
            System.out.println("[client] not in a world");
        } else {
            mc.setScreenAndShow(new InventoryScreen(mc.player));
        }
    }

    /** Opens the world-selection screen (what {@code --menu} starts with). */
    public static void worlds(Minecraft mc) {
        mc.setScreenAndShow(new SelectWorldScreen(mc.gui.screen()));
    }

    /** Closes the open screen the way a player does: Escape. */
    public static void close(Minecraft mc) {
        if (screen(mc) != null) {
            pressKey(mc, 256);
        }
    }

    /** Lets real time pass as in the game: a tick and a frame every 50 ms (toasts and animations run on the clock). */
    public static void waitFor(Minecraft mc, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Main.tick(1);
            mc.frame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Sets the window size and, when given, the GUI Scale option (0 = Auto). */
    public static void window(Minecraft mc, int width, int height, Integer scale) {
        mc.getWindow().setSize(width, height);
        if (scale != null) {
            mc.options.guiScale().set(scale);
        }
        mc.applyGuiScale();
        System.out.println("[window] " + width + "x" + height + " scale " + mc.getWindow().getGuiScale() + " gui "
                + mc.getWindow().getGuiScaledWidth() + "x" + mc.getWindow().getGuiScaledHeight());
    }

    /** Prints the last frame: the screen and its widgets, what the screen drew, what each HUD element drew, the tooltip. */
    public static void screen(Minecraft mc, boolean fills) {
        Screen screen = mc.gui.screen();
        StringBuilder out = new StringBuilder("[screen] ");
        out.append(screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"")
                .append(" gui ").append(mc.getWindow().getGuiScaledWidth()).append('x')
                .append(mc.getWindow().getGuiScaledHeight()).append(" scale ").append(mc.getWindow().getGuiScale())
                .append(" mouse ").append(mc.mouseX).append(' ').append(mc.mouseY).append('\n');
        if (screen != null) {
            for (AbstractWidget w : screen.children()) {
                String kind = w.getClass().getName();
                out.append("[screen] widget ").append(kind.substring(kind.lastIndexOf('.') + 1)).append(' ')
                        .append(w.getX()).append(' ').append(w.getY()).append(' ').append(w.getWidth()).append('x')
                        .append(w.getHeight()).append(" \"").append(w.getMessage().getString()).append('"')
                        .append(w.active ? "" : " inactive").append(w.isFocused() ? " focused" : "");
                if (w instanceof EditBox box) {
                    out.append(" value \"").append(box.getValue()).append('"');
                }
                out.append('\n');
            }
        }
        GuiGraphicsExtractor frame = mc.lastFrame;
        if (frame != null) {
            for (boolean hud : new boolean[] {false, true}) {
                for (GuiGraphicsExtractor.Drawn d : frame.drawn) {
                    // The first pass prints the screen's drawing (empty layer), the second each
                    // HUD element's, prefixed by its layer.
                    if (d.layer().isEmpty() != hud && (fills || !d.fill())) {
                        out.append("[screen] ").append(hud ? d.layer() + " " : "").append(d.line()).append('\n');
                    }
                }
            }
            if (frame.tooltip != null) {
                out.append("[screen] tooltip");
                String sep = " ";
                for (Component c : frame.tooltip) {
                    out.append(sep).append(c.getString().replace("\n", " | "));
                    sep = " | ";
                }
                out.append('\n');
            }
        }
        System.out.print(out.append("[screen] end\n"));
    }

    private static Screen screen(Minecraft mc) {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            System.out.println("[client] no screen is open");
        }
        return screen;
    }
}

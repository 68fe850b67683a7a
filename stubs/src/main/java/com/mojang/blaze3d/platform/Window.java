// Stand-in for Mojang's Window: a framebuffer size and a GUI scale, no OS window; not the game.
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 854;
    private int height = 480;
    private int guiScale = 1;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Largest scale (up to {@code requested}, 0 = no limit) that keeps the GUI at least 320x240. */
    public int calculateScale(int requested, boolean forceUnicode) {
        int scale = 1;
        while (scale != requested && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(int guiScale) {
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / (double) guiScale);
    }
}

// Stand-in for Minecraft's GpuTextureView: a labelled texture holding what was drawn into it, as text; not the game.
package com.mojang.blaze3d.textures;

import java.util.List;

public record GpuTextureView(String label, List<String> contents) {
}

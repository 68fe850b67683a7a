// Stand-in for Minecraft's GpuSampler: a sampler description, nothing is sampled; not the game.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter, boolean repeat) {
}

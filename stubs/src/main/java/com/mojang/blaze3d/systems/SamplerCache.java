// Stand-in for Minecraft's SamplerCache: only what Collect Everything calls; not the game.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public class SamplerCache {
    public GpuSampler getRepeat(FilterMode filter) {
        return new GpuSampler(filter, true);
    }
}

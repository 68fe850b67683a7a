// Stand-in for Minecraft's RenderPipeline: a named pipeline, only what Collect Everything's callers need; not the game.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}

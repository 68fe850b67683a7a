// Stand-in for Minecraft's EntityRenderState: plain data; not the game.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
    public final List<?> shadowPieces = new ArrayList<>();
}

// Stand-in for Minecraft's Hud: draws the HUD elements registered through Fabric; vanilla bars are not drawn; not the game.
package net.minecraft.client.gui;

import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public class Hud {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    public static Identifier getMobEffectSprite(Holder<MobEffect> effect) {
        Identifier id = effect.unwrapKey().orElseThrow().identifier();
        return Identifier.fromNamespaceAndPath(id.getNamespace(), "mob_effect/" + id.getPath());
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        for (Map.Entry<Identifier, HudElement> e : HudElementRegistry.elements().entrySet()) {
            // Tags each element's drawing with its id; the empty layer means the screen.
            graphics.layer("hud " + e.getKey());
            e.getValue().extractRenderState(graphics, delta);
        }
        graphics.layer("");
    }
}

// Stand-in for Minecraft's SoundSource: the volume slider a sound belongs to; not the game.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}

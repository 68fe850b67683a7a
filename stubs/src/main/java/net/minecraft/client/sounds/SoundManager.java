// Stand-in for Minecraft's SoundManager: prints each sound the client plays, no audio; not the game.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("[client-sound] " + sound.event().location());
    }
}

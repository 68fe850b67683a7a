// Stand-in for Minecraft's SoundEvents: the sounds Collect Everything plays, under their real ids; not the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these sounds are registered here, while the game's SoundEvents registers every built-in
 * sound, so any other sound id is missing from the sound registry under this stub.
 */
public final class SoundEvents {
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");
    public static final SoundEvent UI_TOAST_IN = register("ui.toast.in");
    public static final SoundEvent UI_TOAST_OUT = register("ui.toast.out");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerHolder("ui.button.click");
    public static final SoundEvent ENDER_DRAGON_DEATH = register("entity.ender_dragon.death");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("entity.ender_dragon.growl");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = register("entity.firework_rocket.launch");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = register("entity.firework_rocket.blast");
    public static final SoundEvent FIREWORK_ROCKET_LARGE_BLAST = register("entity.firework_rocket.large_blast");
    public static final SoundEvent FIREWORK_ROCKET_TWINKLE = register("entity.firework_rocket.twinkle");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("block.enchantment_table.use");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = registerHolder("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = registerHolder("block.note_block.chime");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_FLUTE = registerHolder("block.note_block.flute");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = registerHolder("block.note_block.pling");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_XYLOPHONE = registerHolder("block.note_block.xylophone");

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, new SoundEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerHolder(String name) {
        return BuiltInRegistries.SOUND_EVENT.get(register(name).location()).orElseThrow();
    }
}

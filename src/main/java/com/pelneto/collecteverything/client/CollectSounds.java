/*
 * Plays short UI sounds for collection events, for menu open and close, and for button clicks.
 * Every public method returns without sound when sounds are turned off in ClientSettings or no
 * Minecraft instance exists. For a category sound, three switches choose the sound event, the base
 * pitch and the volume, and the pitch gets a small random offset.
 */
package com.pelneto.collecteverything.client;

import com.pelneto.collecteverything.data.CollectionCategory;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Category-themed UI sounds.
 */
public final class CollectSounds {
    private CollectSounds() {
    }

    /** Plays the small jitter-pitched sound used for a collection entry of {@code category}. */
    public static void play(CollectionCategory category) {
        if (!ClientSettings.soundsEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        SoundEvent event = soundFor(category);
        if (event == null) return;
        // nextFloat is in [0, 1), so the offset lies in [-0.05, 0.05); ITEMS at 1.4 therefore
        // plays between 1.35 and 1.45.
        float pitch = pitchFor(category) + (ThreadLocalRandom.current().nextFloat() - 0.5f) * 0.1f;
        float volume = volumeFor(category);
        mc.getSoundManager().play(SimpleSoundInstance.forUI(event, pitch, volume));
    }

    /** Plays the generic UI click sound. */
    public static void playClick() {
        if (!ClientSettings.soundsEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        // Uses a high pitch of 1.7 and a volume of 0.2, which is quieter than any category sound.
        mc.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.7f, 0.2f));
    }

    private static SoundEvent soundFor(CollectionCategory category) {
        // This switch has no default, so it must name every category constant, and a null category
        // throws. Entries that are holders need value(), while the others are plain SoundEvent
        // fields.
        return switch (category) {
            case BLOCKS -> SoundEvents.NOTE_BLOCK_BELL.value();
            case ITEMS -> SoundEvents.EXPERIENCE_ORB_PICKUP;
            case ENTITIES -> SoundEvents.NOTE_BLOCK_PLING.value();
            case BIOMES -> SoundEvents.NOTE_BLOCK_CHIME.value();
            case STRUCTURES -> SoundEvents.PLAYER_LEVELUP;
            case EFFECTS -> SoundEvents.NOTE_BLOCK_FLUTE.value();
            case ENCHANTMENTS -> SoundEvents.ENCHANTMENT_TABLE_USE;
            case ADVANCEMENTS -> SoundEvents.NOTE_BLOCK_XYLOPHONE.value();
        };
    }

    private static float pitchFor(CollectionCategory category) {
        return switch (category) {
            case BLOCKS -> 1.0f;
            case ITEMS -> 1.4f;
            case ENTITIES -> 1.5f;
            case BIOMES -> 1.6f;
            case STRUCTURES -> 1.0f;
            case EFFECTS -> 1.3f;
            case ENCHANTMENTS -> 1.4f;
            case ADVANCEMENTS -> 1.4f;
        };
    }

    private static float volumeFor(CollectionCategory category) {
        // Any category not listed here plays at 0.5.
        return switch (category) {
            case ENTITIES -> 0.8f;
            case STRUCTURES -> 0.6f;
            case ENCHANTMENTS -> 0.6f;
            default -> 0.5f;
        };
    }

    /** Plays the toast-in sound. */
    public static void playOpen() {
        if (!ClientSettings.soundsEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        // Pitch 1.4 here against 1.0 in playClose makes opening sound higher than closing.
        mc.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_IN, 1.4f, 0.5f));
    }

    /** Plays the toast-out sound. */
    public static void playClose() {
        if (!ClientSettings.soundsEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        mc.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_OUT, 1.0f, 0.5f));
    }

}

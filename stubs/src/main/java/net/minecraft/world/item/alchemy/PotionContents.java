// Stand-in for Minecraft's PotionContents: the potion a bottle or arrow holds; not the game.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Wraps an optional potion holder, which is sent over the wire as its id string, with an empty
 * string meaning none.
 */
public final class PotionContents {
    /** The potion id, or "" for none. */
    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = StreamCodec.of(
            (buf, contents) -> ByteBufCodecs.STRING_UTF8.encode(buf,
                    contents.potion.flatMap(Holder::unwrapKey).map(k -> k.identifier().toString()).orElse("")),
            buf -> {
                String id = ByteBufCodecs.STRING_UTF8.decode(buf);
                return id.isEmpty() ? new PotionContents(Optional.empty())
                        : new PotionContents(BuiltInRegistries.POTION.get(Identifier.parse(id)).map(h -> (Holder<Potion>) h));
            });

    private final Optional<Holder<Potion>> potion;

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    private PotionContents(Optional<Holder<Potion>> potion) {
        this.potion = potion;
    }

    public Optional<Holder<Potion>> potion() {
        return potion;
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        // The game also lists the custom effects stored on the item; this stub keeps none, so only
        // the potion's own effects come back.
        return potion.map(p -> p.value().getEffects()).orElse(List.of());
    }

    public static MutableComponent getPotionDescription(Holder<MobEffect> effect, int amplifier) {
        MutableComponent name = Component.translatable(effect.value().getDescriptionId());
        return amplifier > 0
                ? Component.translatable("potion.withAmplifier", name, Component.translatable("potion.potency." + amplifier))
                : name;
    }
}

// Stand-in for Minecraft's DataComponents: the item components Collect Everything reads and writes; not the game.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", ComponentSerialization.STREAM_CODEC);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", ComponentSerialization.STREAM_CODEC);
    /**
     * This and several other types here get a null stream codec, while the game gives each of
     * these components a network codec.
     */
    public static final DataComponentType<ItemLore> LORE = register("lore", null);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", ByteBufCodecs.BOOL);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", null);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", null);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", PotionContents.STREAM_CODEC);
    public static final DataComponentType<Float> POTION_DURATION_SCALE = register("potion_duration_scale", null);
    public static final DataComponentType<Fireworks> FIREWORKS = register("fireworks", null);

    private static <T> DataComponentType<T> register(String name, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name),
                new DataComponentType<>(codec));
    }
}

// Stand-in for Minecraft's ItemStack: an item, a count and the stack's own data components; not the game.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Count (0 = empty), item id, then each set component that has a network codec. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::write, ItemStack::read);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Block block) {
        this(block.asItem(), 1);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.patch.putAll(patch);
        return c;
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        if (isEmpty()) return null;
        return patch.containsKey(type) ? (T) patch.get(type) : item.getDefault(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets (or, with null, removes) a component on this stack; returns the previous value. */
    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        patch.put(type, value);
        return previous;
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).with(enchantment, level));
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        // Only the item's default ITEM_NAME is read, so an ITEM_NAME set on the stack is ignored,
        // unlike vanilla.
        return custom != null ? custom : getItem().getDefault(DataComponents.ITEM_NAME);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }

    @SuppressWarnings("unchecked")
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        // Unlike vanilla, which sends the item as a numeric registry id and a patch of added and
        // removed components, this writes ids as strings and sends only set components that have a
        // codec, dropping null (removed) entries.
        ByteBufCodecs.VAR_INT.encode(buf, stack.getCount());
        if (stack.isEmpty()) return;
        ByteBufCodecs.STRING_UTF8.encode(buf, BuiltInRegistries.ITEM.getKey(stack.item).toString());
        Map<DataComponentType<?>, Object> sent = new HashMap<>();
        stack.patch.forEach((type, value) -> {
            if (type.streamCodec() != null && value != null) sent.put(type, value);
        });
        ByteBufCodecs.VAR_INT.encode(buf, sent.size());
        sent.forEach((type, value) -> {
            ByteBufCodecs.STRING_UTF8.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
            ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).encode(buf, value);
        });
    }

    @SuppressWarnings("unchecked")
    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(ByteBufCodecs.STRING_UTF8.decode(buf)));
        ItemStack stack = new ItemStack(item == null ? Items.AIR : item, count);
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        for (int i = 0; i < n; i++) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE
                    .getValue(Identifier.parse(ByteBufCodecs.STRING_UTF8.decode(buf)));
            stack.patch.put(type, ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).decode(buf));
        }
        return stack;
    }
}

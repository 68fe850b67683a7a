// Stand-in for Minecraft's ComponentSerialization: components over the wire; not the game.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    /** An advancement title from data-pack JSON: {@code {"translate": key}}. */
    public static MutableComponent fromJson(JsonElement json) {
        // Only the translate field is read: a plain JSON string or a text-only object throws, and
        // formatting or children are dropped, while the game parses full component JSON.
        return Component.translatable(json.getAsJsonObject().get("translate").getAsString());
    }

    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = (MutableComponent) component;
        buf.writeBoolean(c.text != null);
        if (c.text != null) {
            ByteBufCodecs.STRING_UTF8.encode(buf, c.text);
        } else {
            ByteBufCodecs.STRING_UTF8.encode(buf, c.key);
            buf.writeBoolean(c.fallback != null);
            if (c.fallback != null) ByteBufCodecs.STRING_UTF8.encode(buf, c.fallback);
            ByteBufCodecs.VAR_INT.encode(buf, c.args.length);
            for (Object arg : c.args) write(buf, arg instanceof Component a ? a : Component.literal(String.valueOf(arg)));
        }
        Style s = c.getStyle();
        buf.writeBoolean(s.color != null);
        if (s.color != null) buf.writeInt(s.color.value());
        for (Boolean flag : new Boolean[] {s.bold, s.italic}) {
            buf.writeByte(flag == null ? 2 : flag ? 1 : 0);
        }
        ByteBufCodecs.VAR_INT.encode(buf, c.getSiblings().size());
        for (Component sibling : c.getSiblings()) write(buf, sibling);
    }

    private static MutableComponent read(ByteBuf buf) {
        MutableComponent c;
        if (buf.readBoolean()) {
            c = Component.literal(ByteBufCodecs.STRING_UTF8.decode(buf));
        } else {
            String key = ByteBufCodecs.STRING_UTF8.decode(buf);
            String fallback = buf.readBoolean() ? ByteBufCodecs.STRING_UTF8.decode(buf) : null;
            Object[] args = new Object[ByteBufCodecs.VAR_INT.decode(buf)];
            for (int i = 0; i < args.length; i++) args[i] = read(buf);
            c = Component.translatableWithFallback(key, fallback, args);
        }
        TextColor color = buf.readBoolean() ? new TextColor(buf.readInt()) : null;
        Boolean[] flags = new Boolean[2];
        for (int i = 0; i < flags.length; i++) {
            byte b = buf.readByte();
            flags[i] = b == 2 ? null : b == 1;
        }
        c.setStyle(new Style(color, flags[0], flags[1]));
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        for (int i = 0; i < n; i++) c.append(read(buf));
        return c;
    }
}

// Stand-in for Minecraft's ComponentSerialization: components over the wire; not the game.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.netty.buffer.ByteBuf;
import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {
    }

    /** A component from data-pack JSON: a string, or an object with text / translate (+ fallback, with), color, bold, italic, extra. */
    public static MutableComponent fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return Component.empty();
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            MutableComponent out = Component.empty();
            json.getAsJsonArray().forEach(e -> out.append(fromJson(e)));
            return out;
        }
        JsonObject obj = json.getAsJsonObject();
        MutableComponent c;
        if (obj.has("translate")) {
            Object[] args = new Object[obj.has("with") ? obj.getAsJsonArray("with").size() : 0];
            for (int i = 0; i < args.length; i++) args[i] = fromJson(obj.getAsJsonArray("with").get(i));
            c = Component.translatableWithFallback(obj.get("translate").getAsString(),
                    obj.has("fallback") ? obj.get("fallback").getAsString() : null, args);
        } else {
            c = Component.literal(obj.has("text") ? obj.get("text").getAsString() : "");
        }
        Style style = Style.EMPTY;
        if (obj.has("color")) {
            String color = obj.get("color").getAsString();
            style = color.startsWith("#") ? style.withColor(Integer.parseInt(color.substring(1), 16))
                    : style.withColor(ChatFormatting.valueOf(color.toUpperCase(java.util.Locale.ROOT)));
        }
        if (obj.has("bold")) style = style.withBold(obj.get("bold").getAsBoolean());
        if (obj.has("italic")) style = style.withItalic(obj.get("italic").getAsBoolean());
        c.setStyle(style);
        if (obj.has("extra")) obj.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
        return c;
    }

    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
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
        for (Boolean flag : new Boolean[] {s.bold, s.italic, s.underlined, s.strikethrough, s.obfuscated}) {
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
        Boolean[] flags = new Boolean[5];
        for (int i = 0; i < flags.length; i++) {
            byte b = buf.readByte();
            flags[i] = b == 2 ? null : b == 1;
        }
        c.setStyle(new Style(color, flags[0], flags[1], flags[2], flags[3], flags[4]));
        int n = ByteBufCodecs.VAR_INT.decode(buf);
        for (int i = 0; i < n; i++) c.append(read(buf));
        return c;
    }
}

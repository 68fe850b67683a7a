// Stand-in for Minecraft's RegistryFriendlyByteBuf: the buffer play payloads are coded in; not the game.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}

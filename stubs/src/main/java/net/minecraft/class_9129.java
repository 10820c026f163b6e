// Stand-in for Minecraft's RegistryByteBuf / RegistryFriendlyByteBuf (intermediary class_9129): the packet buffer
// that codecs of registry-bound values write to.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    /** The codecs here look entries up in the global registries, so nothing reads the given ones. */
    public class_9129(ByteBuf buf, class_5455 registries) {
        super(buf);
    }
}

// Stand-in for Minecraft's CustomPayload / CustomPacketPayload (intermediary class_8710): a mod's packet body,
// known by its type id.
package net.minecraft;

public interface class_8710 {
    /** getId: the payload's type. */
    class_9154<? extends class_8710> method_56479();

    /** CustomPayload.Id / Type: the channel id of a payload type. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }

}

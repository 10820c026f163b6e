// Stand-in for NeoForge's IPayloadContext: the player a payload concerns, and the main-thread work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1657;

public interface IPayloadContext {
    /** The sending player on the server, the local player on the client. */
    class_1657 player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}

// Stand-in for NeoForge's IPayloadContext: where a received payload came from; work that touches the game goes
// through enqueueWork onto the receiving side's main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1657;

public interface IPayloadContext {
    /** The sending player on the server, the local player on the client. */
    class_1657 player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}

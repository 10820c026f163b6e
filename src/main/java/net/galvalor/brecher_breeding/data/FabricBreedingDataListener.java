/*
 * Adapts BreedingDataListener to Fabric's IdentifiableResourceReloadListener by holding one
 * delegate instance and forwarding to it. The Fabric id is the delegate class's shared ID
 * constant, so every adapter instance reports the same id.
 */
package net.galvalor.brecher_breeding.data;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3695;

public final class FabricBreedingDataListener implements IdentifiableResourceReloadListener {
    private final BreedingDataListener delegate = new BreedingDataListener();

    @Override
    public class_2960 getFabricId() {
        return BreedingDataListener.ID;
    }

    @Override
    public CompletableFuture<Void> method_25931(final class_3302.class_4045 barrier,
                                                final class_3300 resourceManager,
                                                final class_3695 prepareProfiler,
                                                final class_3695 applyProfiler,
                                                final Executor prepareExecutor,
                                                final Executor applyExecutor) {
        // Passes all six arguments through unchanged and returns the delegate's future as is, so
        // completion and errors come from the delegate alone.
        return delegate.method_25931(barrier, resourceManager, prepareProfiler, applyProfiler, prepareExecutor, applyExecutor);
    }
}

// Stand-in for Jade's IWailaCommonRegistration: the server-data and storage providers, by block entity class.
package snownee.jade.api;

import net.minecraft.class_2586;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends class_2586> blockEntity);

    void registerItemStorage(IJadeProvider provider, Class<?> target);
}

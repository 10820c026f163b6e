// Stand-in for Jade's IWailaClientRegistration: tooltip providers by block class, ray-trace callbacks, accessor builders.
package snownee.jade.api;

import net.minecraft.class_2248;
import snownee.jade.api.callback.JadeRayTraceCallback;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends class_2248> block);

    void addRayTraceCallback(JadeRayTraceCallback callback);

    BlockAccessor.Builder blockAccessor();
}

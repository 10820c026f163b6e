// Stand-in for Jade's JadeRayTraceCallback: may replace the accessor of what the player looks at (block hits only here).
package snownee.jade.api.callback;

import net.minecraft.class_3965;
import snownee.jade.api.Accessor;

@FunctionalInterface
public interface JadeRayTraceCallback {
    Accessor<?> onRayTrace(class_3965 hit, Accessor<?> accessor, Accessor<?> originalAccessor);
}

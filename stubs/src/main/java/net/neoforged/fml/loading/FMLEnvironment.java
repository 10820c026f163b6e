// Stand-in for FML's FMLEnvironment: the side and kind of the running game, set by the loader before the mods start.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Loader hook: the physical side. */
    public static volatile Dist dist = Dist.DEDICATED_SERVER;
    /** Loader hook: false in a development environment. */
    public static volatile boolean production = true;

    private FMLEnvironment() {
    }
}

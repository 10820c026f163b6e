package net.galvalor.brecher_breeding.fabric;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.host.FabricStart;

/**
 * Starts Fabric in the Fabric test JVM before JUnit looks at the test classes, as the game starts its
 * loader before any game class: looking at a test class loads the game classes its methods name, and a
 * class loaded before the loader has added the mixin configurations stays without its mixins.
 */
public final class FabricFirst implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        if (FabricFirst.class.getClassLoader().getResource("META-INF/neoforge.mods.toml") != null) return;
        try {
            FabricStart.start(FabricTestHost.temp("brecher-fabric-game"), true);
        } catch (RuntimeException e) {
            // FabricStart keeps the failure; the tests that start a server report it.
        }
    }
}

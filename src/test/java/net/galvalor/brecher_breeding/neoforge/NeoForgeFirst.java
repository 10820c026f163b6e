package net.galvalor.brecher_breeding.neoforge;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts NeoForge in the NeoForge test JVM before JUnit looks at the test classes (see fabric.FabricFirst:
 * a game class loaded before the loader has added the mixin configurations stays without its mixins).
 */
public final class NeoForgeFirst implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        if (NeoForgeFirst.class.getClassLoader().getResource("META-INF/neoforge.mods.toml") == null) return;
        try {
            NeoForgeTestHost.start();
        } catch (RuntimeException e) {
            // NeoForgeStart keeps the failure; the tests that start a server report it.
        }
    }
}

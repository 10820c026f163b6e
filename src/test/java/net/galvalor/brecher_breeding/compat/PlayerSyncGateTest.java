/*
 * Checks that the mod leaves a player alone while their UUID is in PlayerSyncReadiness.LOADING.
 * Using a pasture gives no egg, and a carried egg's countdown stands still. The test adds the UUID
 * before each action and removes it afterwards. It then repeats the same action and shows it
 * succeeding, so each refusal is shown to come from the readiness check and not from the setup.
 */
package net.galvalor.brecher_breeding.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.galvalor.brecher_breeding.pasture.PastureEggsTest;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import standin.host.Connection;
import standin.host.Host;
import vip.fubuki.playersync.api.PlayerSyncReadiness;

/** Job 30 on the Fabric start, with PlayerSync loaded (its stand-in readiness API is in the test sources). */
class PlayerSyncGateTest {

    @Test
    void nothingTouchesAPlayerWhosePlayerSyncDataIsStillLoading() {
        Host host = FabricTestHost.server();
        try {
            Connection ash = host.join("Ash");
            class_3222 p = ash.player();
            class_2338 pos = p.method_24515().method_10069(2, 0, 0);
            // One eevee egg is put into a pasture two blocks along x from the player's position,
            // and the later block uses target that spot.
            PastureEggsTest.pastureWithEggs(host, ash, pos, 1, "eevee");

            PlayerSyncReadiness.LOADING.add(p.method_5667());
            // While the player is loading, the use returns class_1269.field_5814 and nothing
            // reaches the inventory. Once the UUID is removed, the same use returns
            // class_1269.field_5812 and the main hand holds an egg.
            assertEquals(class_1269.field_5814, host.useBlock(p, pos));
            assertEquals(0, PastureEggsTest.carriedEggs(p));
            PlayerSyncReadiness.LOADING.remove(p.method_5667());
            assertEquals(class_1269.field_5812, host.useBlock(p, pos));
            class_1799 egg = p.method_6047();
            assertTrue(EggFactory.isEgg(egg));

            // A carried egg does not incubate while the player's data is loading, and does once it is loaded.
            int remaining = EggFactory.remaining(egg);
            PlayerSyncReadiness.LOADING.add(p.method_5667());
            host.tick(100);
            assertEquals(remaining, EggFactory.remaining(egg));
            PlayerSyncReadiness.LOADING.remove(p.method_5667());
            host.tick(100);
            // After removal, 100 ticks take exactly 100 off the remaining count, so the earlier
            // 100 ticks while loading took none.
            assertEquals(remaining - 100, EggFactory.remaining(egg));
        } finally {
            // Clearing the static set in finally keeps a failed assertion from leaving the UUID
            // behind for later tests in the same JVM.
            PlayerSyncReadiness.LOADING.clear();
            host.stop();
        }
    }
}

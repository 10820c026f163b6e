package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.pasture.PastureBreedingTest;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import standin.host.Host;
import standin.host.Jade;

/** Job 27: Jade finds the mod's plugin; looking at a pasture or an incubator shows its overview from the server's data. */
class NeoForgeJadeTest {
    private static final class_2338 AT = new class_2338(2, 0, 2);

    /** The player looks at the top of the block at pos; the server answers within a tick; the tooltip in English. */
    private static List<String> look(Host host, class_2338 pos) {
        Jade.lookAt(new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
        host.tick();
        return Jade.tooltip().stream().map(class_2561::getString).toList();
    }

    @Test
    void lookingAtAPastureEitherPartOrAnIncubatorShowsItsOverview() {
        Host host = NeoForgeTestHost.server();
        try {
            class_3222 ash = host.join("Ash", class_310.method_1551(), Set.of()).player();
            PastureBreedingTest.pasture(host, ash, AT, PastureBreedingTest.pair("eevee"));
            host.tick();
            List<String> pasture = List.of("Breeding: off", "Eggs: 0 / 5", "Compatible pairs: 1");
            assertEquals(pasture, look(host, AT));
            // The top part has no block entity: the plugin's ray-trace callback turns the look to the base.
            assertEquals(pasture, look(host, AT.method_10084()));

            class_2338 at = AT.method_10069(3, 0, 0);
            host.place(ash, at, new class_1799(ModRegistries.INCUBATOR_ITEM.get()));
            host.command("givepokemonegg Ash charmander");
            host.useBlock(ash, at);
            ash.field_7512.method_7593(33, 0, class_1713.field_7794, ash);
            host.tick();
            assertEquals(List.of("Owner: Ash", "Charmander: 10:00 left"), look(host, at));
        } finally {
            host.stop();
        }
    }
}

/*
 * Drives the pasture and the incubator on NeoForge through the client screen, hand use and block
 * capabilities, with settings changed by editing the TOML file. restartWith writes key/value
 * pairs, lets the running server tick once so it reloads the file, then stops it and starts a
 * fresh server that reads the new values. Each test saves the file's text first and writes it back
 * in finally, so later tests see the original settings.
 */
package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.client.widget.IconToggleButton;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.pasture.PastureBreedingTest;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2614;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import standin.host.Connection;
import standin.host.Host;

/**
 * Jobs 6, 8, 9 and 14 on NeoForge: the pasture switch (screen event and payload registrar), collecting by hand
 * (RightClickBlock), the pasture's and the incubator's capabilities; settings changed in the TOML file reach the
 * game through the config event and hold for the next server.
 */
class NeoForgeWorldTest {
    /**
     * Holds the pasture in the first test and the incubator in the second.
     */
    private static final class_2338 AT = new class_2338(2, 0, 2);

    /** Changes settings in the file; the running server's next tick reloads it; a new server runs with them. */
    private static Host restartWith(Host host, String... keyValues) {
        // Takes keys and values in pairs; an odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) NeoForgeTestHost.setConfig(keyValues[i], keyValues[i + 1]);
        // Without this tick the running server would stop without reloading, and the config event
        // path would go untested.
        host.tick();
        host.stop();
        return NeoForgeTestHost.server();
    }

    /**
     * Counts eggs held by the pasture block entity at AT.
     */
    private static int stored(class_3222 p) {
        return PastureStateHolder.stateOf(p.method_51469().method_8321(AT)).storedCount();
    }

    @Test
    void thePastureSwitchesOnFromItsScreenLaysEggsThatAHandOrAHopperBelowTakes() throws Exception {
        String before = Files.readString(NeoForgeTestHost.configFile());
        // Equal min and max fix each laying interval at 20 ticks.
        Host host = restartWith(NeoForgeTestHost.server(), "min_breeding_ticks", "20", "max_breeding_ticks", "20");
        try {
            assertEquals(20, BreedingConfig.get().minBreedingTicks());
            class_310 client = class_310.method_1551();
            Connection ash = host.join("Ash", client, Set.of());
            class_3222 p = ash.player();
            PastureBreedingTest.pasture(host, p, AT, PastureBreedingTest.pair("eevee"));
            client.method_1507(new PCGUI(new PasturePCGUIConfiguration()));
            // One render lays out the screen's widgets before the toggle is looked up.
            client.render(0, 0);
            IconToggleButton toggle = (IconToggleButton) client.field_1755.method_25396().stream()
                    .filter(IconToggleButton.class::isInstance).findFirst().orElseThrow();
            // Clicks one pixel inside the toggle's corner.
            client.field_1755.method_25402(toggle.method_46426() + 1, toggle.method_46427() + 1, 0);
            // Client state shows active only after the toggle payload reached the server and its
            // answer came back.
            assertTrue(ClientBreedingState.pasture().orElseThrow().active());
            host.tick(200);
            // At a fixed 20 ticks, 200 ticks would allow ten eggs, yet five are stored, so the
            // count stops at five.
            assertEquals(5, stored(p));

            // Using the pasture by hand moves one egg into slot 0, so five drops to four.
            assertEquals(class_1269.field_5812, host.useBlock(p, AT));
            assertTrue(EggFactory.isEgg(p.method_31548().method_5438(0)));
            assertEquals(4, stored(p));

            // Only the bottom face offers the eggs, and nothing goes in.
            class_3218 world = p.method_51469();
            assertNull(Capabilities.ItemHandler.BLOCK.getCapability(world, AT, class_2350.field_11036));
            IItemHandler bottom = Capabilities.ItemHandler.BLOCK.getCapability(world, AT, class_2350.field_11033);
            class_1799 egg = p.method_31548().method_5438(0);
            // The insert hands back the very same stack, so nothing was accepted.
            assertSame(egg, bottom.insertItem(0, egg, false));
            // The pulls start only once this block is placed under the pasture.
            world.method_8501(AT.method_10074(), class_2246.field_10312.method_9564());
            host.tick(40);
            // Five pulls, one every eight ticks, while the pair keeps laying.
            assertTrue(EggFactory.isEgg(((class_2614) world.method_8321(AT.method_10074())).method_5438(4)));
        } finally {
            host.stop();
            Files.writeString(NeoForgeTestHost.configFile(), before);
        }
    }

    @Test
    void theIncubatorOffersSidedHandlersAndEnergyOnlyWhileRequiredAndThePastureNoneWithoutExtraction() throws Exception {
        String before = Files.readString(NeoForgeTestHost.configFile());
        Host host = NeoForgeTestHost.server();
        try {
            Connection ash = host.join("Ash");
            host.place(ash.player(), AT, new class_1799(ModRegistries.INCUBATOR_ITEM.get()));
            host.command("givepokemonegg Ash charmander");
            class_3218 world = ash.player().method_51469();
            class_1799 egg = ash.player().method_31548().method_5438(0).method_7972();
            // An empty remainder means the top side took the whole egg.
            assertTrue(Capabilities.ItemHandler.BLOCK.getCapability(world, AT, class_2350.field_11036).insertItem(0, egg, false).method_7960());
            IItemHandler below = Capabilities.ItemHandler.BLOCK.getCapability(world, AT, class_2350.field_11033);
            assertTrue(EggFactory.isEgg(below.getStackInSlot(0)));
            // The bottom side shows the egg but extracting it yields nothing.
            assertTrue(below.extractItem(0, 1, false).method_7960());
            // With a null side the incubator offers no item handler.
            assertNull(Capabilities.ItemHandler.BLOCK.getCapability(world, AT, null));
            // No energy handler under the default settings.
            assertNull(Capabilities.EnergyStorage.BLOCK.getCapability(world, AT, class_2350.field_11043));

            // Both settings change together, so one restart serves the energy check and the
            // pasture check.
            host = restartWith(host, "incubator_energy_required", "true", "pasture_hopper_extraction", "false");
            Connection misty = host.join("Misty");
            world = misty.player().method_51469();
            host.place(misty.player(), AT, new class_1799(ModRegistries.INCUBATOR_ITEM.get()));
            IEnergyStorage energy = Capabilities.EnergyStorage.BLOCK.getCapability(world, AT, class_2350.field_11043);
            assertNotNull(energy);
            // Takes all 100 units offered, yet gives none back and reports it cannot extract.
            assertEquals(100, energy.receiveEnergy(100, false));
            assertEquals(0, energy.extractEnergy(100, false));
            assertFalse(energy.canExtract());
            class_2338 pasture = AT.method_10069(0, 0, 3);
            host.place(misty.player(), pasture, new class_1799(CobblemonItems.PASTURE));
            // With hopper extraction off, the pasture offers no handler even on its bottom side.
            assertNull(Capabilities.ItemHandler.BLOCK.getCapability(world, pasture, class_2350.field_11033));
        } finally {
            host.stop();
            Files.writeString(NeoForgeTestHost.configFile(), before);
        }
    }
}

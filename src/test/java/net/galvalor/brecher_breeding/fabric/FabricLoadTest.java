/*
 * Checks on a Fabric server started through FabricTestHost that the mod's registry entries,
 * payload types, platform name, data-pack listener and command roots are in place. It then joins
 * the in-process client and sends a payload whose reply must reach ClientBreedingState. The second
 * test writes a data pack into a world folder before the server starts and shows that its
 * unbreedable-species list decides whether PairEvaluator returns anything. It then starts a server
 * on a folder without that pack, and the same pair breeds again. Each test stops every host it
 * starts in a finally block, so a failed assertion still stops the server.
 */
package net.galvalor.brecher_breeding.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.breeding.PairEvaluator;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.data.BreedingData;
import net.galvalor.brecher_breeding.data.BreedingDataListener;
import net.galvalor.brecher_breeding.network.payload.BreedablePayload;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.platform.Services;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_7923;
import standin.host.Connection;
import standin.host.Host;

class FabricLoadTest {

    @Test
    void theMainEntrypointRegistersEverythingAndPlayersJoinThroughTheProtocolCheck() {
        // The server runs on the loader that FabricTestHost starts once per JVM, with a fresh
        // temporary world for this call.
        Host host = FabricTestHost.server();
        try {
            // Both the current ids and the legacyId ids are checked in the registry passed, and a
            // failure names the exact id that is missing.
            assertRegistered(class_7923.field_41178, Constants.id("pokemon_egg"), Constants.id("incubator"),
                    Constants.id("egg_cracker"), Constants.id("egg_sterilizer"), Constants.legacyId("pokemon_egg"),
                    Constants.legacyId("fire_pokemon_egg"));
            assertRegistered(class_7923.field_41175, Constants.id("incubator"));
            assertRegistered(class_7923.field_41181, Constants.id("incubator"));
            assertRegistered(class_7923.field_41187, Constants.id("incubator"));
            assertRegistered(class_7923.field_44687, Constants.id("main"));
            assertRegistered(class_7923.field_49658, Constants.id("egg"), Constants.id("egg_progress"),
                    Constants.id("egg_marks"), Constants.id("egg_incubation"), Constants.legacyId("egg_info"));
            // comp_2242 gives each payload type's id; the lookups require ToggleBreedingPayload to
            // be registered client-to-server and PastureStatePayload server-to-client.
            assertNotNull(PayloadTypeRegistry.playC2S().get(ToggleBreedingPayload.TYPE.comp_2242()));
            assertNotNull(PayloadTypeRegistry.playS2C().get(PastureStatePayload.TYPE.comp_2242()));
            assertEquals("Fabric", Services.platform().getPlatformName());
            // The breeding data listener is found among the listeners registered for
            // class_3264.field_14190 by comparing its Fabric id with BreedingDataListener.ID.
            assertTrue(ResourceManagerHelper.get(class_3264.field_14190).listeners().stream()
                    .anyMatch(l -> l.getFabricId().equals(BreedingDataListener.ID)));
            // Each name must be a child of the server dispatcher's root node, and the name is the
            // failure message, so a missing command is reported by name.
            for (String root : List.of("brecherbreeding", "givepokemonegg", "hatchpokemonegg")) {
                assertNotNull(host.server().method_3734().method_9235().getRoot().getChild(root), root);
            }
            host.tick(40);

            // The in-process client passes the protocol check (FabricProtocolCheckTest turns the others away).
            Connection local = host.join("Ash", class_310.method_1551(), Set.of());
            // open() must still be true after the join, meaning the client was not turned away.
            assertTrue(local.open());

            // A payload goes to the server as bytes, and the reply comes back to the client's receiver.
            Pokemon eevee = PokemonProperties.Companion.parse("eevee").create();
            Cobblemon.INSTANCE.getStorage().getParty(local.player()).add(eevee);
            // One tick after sending, the client-side state must hold an entry for the Eevee's
            // UUID whose neutered() is true; orElseThrow fails the test if no reply arrived.
            local.send(new BreedablePayload(eevee.getUuid(), true));
            host.tick();
            assertTrue(ClientBreedingState.breedable(eevee.getUuid()).orElseThrow().neutered());
            // After the disconnect, the server's player list must be empty, showing that the leave
            // was handled on the server side.
            local.disconnect(class_2561.method_43470("bye"));
            assertTrue(host.server().method_3760().method_14571().isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void breedingDataIsReadFromTheDataPacksAndDecidesWhichPairsBreed() throws Exception {
        // The world folder and its data pack under datapacks/rules exist before the server starts,
        // so the pack is there when the server first reads its data.
        Path world = FabricTestHost.temp("brecher-world");
        Path file = world.resolve("datapacks/rules/data/brecher_breeding/brecher_breeding/unbreedable_species.json");
        Files.createDirectories(file.getParent());
        // The file holds a JSON array with the single species name eevee.
        Files.writeString(file, "[\"eevee\"]");
        // A male and a female Eevee are built once and evaluated on both servers, so only the
        // loaded data differs between the two checks.
        List<ParentSnapshot> pair = List.of(ParentSnapshots.of(PokemonProperties.Companion.parse("eevee gender=male").create()),
                ParentSnapshots.of(PokemonProperties.Companion.parse("eevee gender=female").create()));

        Host host = FabricTestHost.server(world);
        try {
            // With the pack, the unbreedable set is exactly {eevee}, while hatchSpeedAbilities
            // still contains flamebody because the pack does not touch that list. evaluate then
            // returns an empty list for the pair.
            assertEquals(Set.of("eevee"), BreedingData.current().unbreedableSpecies());
            assertTrue(BreedingData.current().hatchSpeedAbilities().contains("flamebody"));
            assertTrue(evaluate(pair).isEmpty());
        } finally {
            host.stop();
        }
        // A second server on a new temporary world has no such pack, so BreedingData.current()
        // reports an empty unbreedable set and the same pair gives a non-empty result.
        host = FabricTestHost.server();
        try {
            assertEquals(Set.of(), BreedingData.current().unbreedableSpecies());
            assertFalse(evaluate(pair).isEmpty());
        } finally {
            host.stop();
        }
    }

    /**
     * Runs PairEvaluator with the Cobblemon species facts and the current BreedingConfig; callers
     * only check whether the returned list is empty.
     */
    private static List<?> evaluate(List<ParentSnapshot> pair) {
        return PairEvaluator.evaluate(pair, new CobblemonSpeciesFacts(), BreedingConfig.get());
    }

    /**
     * Stops at the first id the registry does not contain and uses that id as the failure message.
     */
    private static void assertRegistered(class_2378<?> registry, class_2960... ids) {
        for (class_2960 id : ids) assertTrue(registry.method_10250(id), id.toString());
    }
}

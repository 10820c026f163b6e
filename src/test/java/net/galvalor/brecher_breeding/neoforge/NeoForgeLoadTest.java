/*
 * Starts a NeoForge server with the in-process client and checks, step by step, what the mod wires
 * through NeoForge's buses. The steps cover registries, payload directions, the command root, the
 * config file, the client's required pack and config screen, egg tint and model predicates, the
 * summary-screen buttons, the incubator screen, and clearing client state on logout. Later steps
 * build on earlier ones: the eevee put into the party is the one the summary buttons neuter and
 * sterilize, and the connection that joins is the player who places and opens the incubator.
 */
package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.client.EggMarkerIcon;
import net.galvalor.brecher_breeding.client.EggPattern;
import net.galvalor.brecher_breeding.client.screen.BreedingConfigScreen;
import net.galvalor.brecher_breeding.client.screen.IncubatorScreen;
import net.galvalor.brecher_breeding.data.BreedingData;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_325;
import net.minecraft.class_332;
import net.minecraft.class_5272;
import net.minecraft.class_7923;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.host.Connection;
import standin.host.Host;

/** Job 2: the @Mod class and the client subscriber wire the mod through NeoForge's buses, and a client plays with it. */
class NeoForgeLoadTest {

    @Test
    void theModRegistersThroughNeoForgesBusesAndItsClientPartsWork() {
        // Read before the server starts so the check is relative: the loader starts once per JVM
        // and other tests may already have loaded data packs, so an absolute count would depend on
        // test order.
        int loads = BreedingData.datapackLoads();
        Host host = NeoForgeTestHost.server();
        try {
            // AddReloadListenerEvent's listener read the data packs.
            assertEquals(loads + 1, BreedingData.datapackLoads());
            // Each call checks ids in one registry; ids built by Constants.legacyId are checked
            // alongside the current ones, so the old ids must stay registered.
            assertRegistered(class_7923.field_41178, Constants.id("pokemon_egg"), Constants.id("incubator"),
                    Constants.id("egg_cracker"), Constants.id("egg_sterilizer"), Constants.legacyId("fire_pokemon_egg"));
            assertRegistered(class_7923.field_41175, Constants.id("incubator"));
            assertRegistered(class_7923.field_41181, Constants.id("incubator"));
            assertRegistered(class_7923.field_41187, Constants.id("incubator"));
            assertRegistered(class_7923.field_44687, Constants.id("main"));
            assertRegistered(class_7923.field_49658, Constants.id("egg"), Constants.id("egg_incubation"), Constants.legacyId("egg_info"));
            assertEquals("NeoForge", Services.platform().getPlatformName());
            // Looked up by the payload type's id; the toggle must go to the server and carry the
            // mod's network protocol version.
            PayloadRegistrar.Registration<?> toggle = PayloadRegistrar.find(ToggleBreedingPayload.TYPE.comp_2242());
            assertTrue(toggle.toServer());
            assertEquals(Constants.NETWORK_PROTOCOL_VERSION, toggle.version());
            // The pasture state payload runs the other way, server to client.
            assertFalse(PayloadRegistrar.find(PastureStatePayload.TYPE.comp_2242()).toServer());
            // The command tree must hold a "brecherbreeding" root literal.
            assertNotNull(host.server().method_3734().method_9235().getRoot().getChild("brecherbreeding"));
            ModContainer mod = ModList.get().getModContainerById(Constants.MOD_ID).orElseThrow();
            // A list comparison: exactly one config file, with this path relative to the config
            // folder.
            assertEquals(List.of("brecher_breeding/brecher_breeding-common.toml"), mod.getConfigs().stream().map(ModConfig::getFileName).toList());

            // The client start: the always-on pack, the config screen factory.
            class_310 client = class_310.method_1551();
            // The pack must be present and marked required, not just available.
            assertTrue(client.packs().stream().anyMatch(p -> p.id.equals("brecher_breeding:resourcepacks/pasture_nest") && p.required));
            // The factory is called with a null parent screen and must yield the mod's config
            // screen.
            assertInstanceOf(BreedingConfigScreen.class, mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(client, null));

            Pokemon eevee = PokemonProperties.Companion.parse("eevee").create();
            Connection ash = host.join("Ash", client, Set.of());
            // Added before the summary opens, so party slot 0 is this eevee.
            Cobblemon.INSTANCE.getStorage().getParty(ash.player()).add(eevee);
            host.command("givepokemonegg Ash charmander");
            host.tick();
            // Egg tint and model predicates.
            class_1799 egg = client.field_1724.method_31548().method_5438(0);
            // The tint for layer 0 must differ from -1.
            assertNotEquals(-1, class_325.method_1704(egg, 0));
            assertNotNull(class_5272.get(egg.method_7909(), EggPattern.PREDICATE));
            assertNotNull(class_5272.get(egg.method_7909(), EggMarkerIcon.PREDICATE));

            // The summary screen's buttons (ScreenEvent.Init.Post) send their payloads through the registrar.
            Summary.Companion.open(CobblemonClient.INSTANCE.getStorage().getParty().getSlots(), true, 0);
            // The breedable toggle sends its payload and the server marks the eevee neutered.
            click(client, "breedable_toggle.png");
            assertTrue(NeuteredProperty.isNeutered(eevee));
            // Sterilizing asks for confirmation first; the "Yes" text is found in the next render
            // and clicked at its drawn position.
            click(client, "sterilize_button.png");
            class_332.Drawn yes = client.render(0, 0).drawn().stream().filter(d -> "Yes".equals(d.text())).findFirst().orElseThrow();
            client.field_1755.method_25402(yes.x(), yes.y(), 0);
            assertTrue(SterileProperty.isSterile(eevee));
            // The server confirms in chat, and the last message must be this one.
            assertEquals("Eevee is now sterile.", ash.player().messages().getLast().getString());
            // The client's cached breedable state must show the change, so the server's answer
            // reached the client.
            assertTrue(ClientBreedingState.breedable(eevee.getUuid()).orElseThrow().sterile());

            // The incubator's menu opens its screen (RegisterMenuScreensEvent).
            class_2338 at = new class_2338(2, 0, 2);
            host.place(ash.player(), at, new class_1799(ModRegistries.INCUBATOR_ITEM.get()));
            host.useBlock(ash.player(), at);
            host.tick();
            // The screen shown after useBlock and a tick must be the incubator screen.
            assertInstanceOf(IncubatorScreen.class, client.field_1755);

            // Leaving (ClientPlayerNetworkEvent.LoggingOut) forgets what the server said.
            ash.disconnect(class_2561.method_43470("bye"));
            host.tick();
            // After the disconnect and a tick, the client no longer knows anything about the
            // eevee.
            assertTrue(ClientBreedingState.breedable(eevee.getUuid()).isEmpty());
        } finally {
            host.stop();
        }
    }

    /**
     * Picks the first drawn element whose texture path ends with the given file name and fails if
     * none was drawn; it clicks one pixel in from the top-left corner so the point lies inside the
     * button.
     */
    private static void click(class_310 client, String texture) {
        class_332.Drawn button = client.render(0, 0).drawn().stream()
                .filter(d -> d.texture() != null && d.texture().method_12832().endsWith(texture)).findFirst().orElseThrow();
        client.field_1755.method_25402(button.x() + 1, button.y() + 1, 0);
    }

    private static void assertRegistered(class_2378<?> registry, class_2960... ids) {
        // The id is the failure message, so a failing run names the missing entry.
        for (class_2960 id : ids) assertTrue(registry.method_10250(id), id.toString());
    }
}

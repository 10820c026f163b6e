/*
 * Drives the public breeding API from outside the mod on a Fabric test server. A foreign
 * BreedingHost holding a male and a female Eevee is evaluated, bred, and its egg incubated and
 * hatched through BrecherBreedingApi.services. At the same time, BreedingEvents listeners veto one
 * breed, replace the egg's draft and record the hatch. Each register call returns a Runnable that
 * unregisters its listener. These Runnables are collected so the finally block removes every
 * listener before the server stops.
 */
package net.galvalor.brecher_breeding.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.api.IncubationService.IncubationContext;
import net.galvalor.brecher_breeding.api.IncubationService.IncubationResult;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.EggDraft;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import standin.host.Host;

/** Job 31 on the Fabric start: another mod breeds in its own host through the services and listens to the events. */
class BreedingApiTest {

    /** Another mod's nest: two parents and room for two eggs. */
    private record Nest(List<Pokemon> parents, List<class_1799> eggs) implements BreedingHost {
        @Override public class_2960 hostType() { return class_2960.method_60655("othermod", "nest"); }
        @Override public Optional<class_4208> site() { return Optional.empty(); }
        @Override public Optional<UUID> owner() { return Optional.empty(); }
        /**
         * The nest holds at most two eggs; its free slots shrink as offerEgg appends to the list.
         */
        @Override public int freeEggSlots() { return 2 - eggs.size(); }
        @Override public boolean offerEgg(class_1799 egg) { return eggs.add(egg); }
    }

    @Test
    void anotherModsHostGetsPlansAndEggsThatAdvanceAndHatchThroughTheServices() {
        Host host = FabricTestHost.server();
        List<Runnable> listeners = new ArrayList<>();
        try {
            class_3222 ash = host.join("Ash").player();
            List<Pokemon> parents = new ArrayList<>();
            for (String gender : List.of("male", "female")) {
                parents.add(PokemonProperties.Companion.parse("eevee gender=" + gender).create());
                Cobblemon.INSTANCE.getStorage().getParty(ash).add(parents.getLast());
            }
            Nest nest = new Nest(parents, new ArrayList<>());
            BrecherBreedingApi.Services services = BrecherBreedingApi.services(host.server());
            // A single opposite-gender Eevee pair gives exactly one plan.
            assertEquals(1, services.breeding().evaluate(nest).size());

            Runnable veto = BreedingEvents.PRE_BREED.register(BreedingEvents.PreBreed::cancel);
            listeners.add(veto);
            // While the PRE_BREED veto is registered, breed returns empty; the later check that
            // the nest holds only one egg shows that no egg was offered here.
            assertTrue(services.breeding().breed(nest, new Random(1)).isEmpty());
            // Running the returned Runnable removes the veto so that the next breed goes through.
            // The Runnable stays in the list and runs again in finally.
            veto.run();
            listeners.add(BreedingEvents.EGG_CREATED.register(created ->
                    created.setDraft(new EggDraft(EggPayload.legacy("pichu", false), Optional.empty()))));
            List<Pokemon> hatched = new ArrayList<>();
            listeners.add(BreedingEvents.EGG_HATCHED.register(event -> hatched.add(event.pokemon())));
            class_1799 egg = services.breeding().breed(nest, new Random(1)).orElseThrow();
            assertEquals(List.of(egg), nest.eggs());

            IncubationContext carried = new IncubationContext(nest.hostType(), Optional.of(ash), 1.0);
            // A stack that is not an egg is rejected as INVALID.
            assertEquals(IncubationResult.INVALID, services.incubation().advance(new class_1799(class_1802.field_8600), 20, carried));
            assertEquals(IncubationResult.PROGRESSED, services.incubation().advance(egg, 20, carried));
            // After only 20 ticks the egg is not finished, so hatching fails with the not-ready
            // reason and does not consume the egg.
            assertEquals(new HatchingService.HatchResult.Failed(HatchingService.REASON_EGG_NOT_READY), services.hatching().hatch(egg, ash));
            // Advancing by Integer.MAX_VALUE ticks finishes the egg whatever its hatch time, so
            // the result is READY.
            assertEquals(IncubationResult.READY, services.incubation().advance(egg, Integer.MAX_VALUE, carried));
            HatchingService.HatchResult result = services.hatching().hatch(egg, ash);
            Pokemon pichu = ((HatchingService.HatchResult.Hatched) result).pokemon();
            assertEquals("pichu", pichu.getSpecies().showdownId());
            // The EGG_HATCHED listener saw exactly the Pokemon that hatch returned.
            assertEquals(List.of(pichu), hatched);
            assertTrue(egg.method_7960());
        } finally {
            // Unregisters every listener, including the veto that was already removed, before the
            // server stops.
            listeners.forEach(Runnable::run);
            host.stop();
        }
    }
}

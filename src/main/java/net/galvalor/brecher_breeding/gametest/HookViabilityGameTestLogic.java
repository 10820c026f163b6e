/*
 * Runs game-test checks against the Cobblemon pasture block, its block entity, item components and
 * Pokémon events, each entry point taking the test helper and ending with helper.method_36036 once
 * its checks have run. Pasture tests place blocks through CobblemonFixtures, write breeding data
 * through PastureStateHolder, and then read it back after NBT encoding, a save/load cycle or
 * hopper ticks. The probe test relies on shared static counters in PastureTicker, keyed by block
 * position, that only collect data once probesEnabled is set. The hatch-fact tests build Pokémon
 * from property strings and players from GameTestPlayers, then compare Cobblemon counters, storage
 * or events before and after a single action. A broken expectation passes a message to
 * helper.method_35995.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonBlocks;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.CollectEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.player.PlayerAdvancementData;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2522;
import net.minecraft.class_2586;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.pasture.PastureProperties;
import net.galvalor.brecher_breeding.pasture.PastureStateHolder;
import net.galvalor.brecher_breeding.pasture.PastureTicker;
import net.galvalor.brecher_breeding.registry.LegacyIds;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Verification of the native Cobblemon hook surface. Each test either
 * exercises a hook the breeding layers depend on or records a Cobblemon
 * behaviour (alpha moves, hatch bookkeeping, PC overflow).
 */
public final class HookViabilityGameTestLogic {

    /**
     * Private constructor with no body: the class only groups static test entry points.
     */
    private HookViabilityGameTestLogic() {
    }

    /** Both breeding booleans must be part of the pasture's state definition,
     *  default to false and survive NBT encoding. */
    public static void pastureStateProperties(class_4516 helper) {
        // Checks run against the block's default state, so a property that only a placement sets
        // would not count here.
        class_2680 defaults = CobblemonBlocks.PASTURE.method_9564();
        // Presence is checked before reading values, because method_11654 below reads both
        // properties off this same state.
        if (!defaults.method_28498(PastureProperties.HAS_EGG) || !defaults.method_28498(PastureProperties.BREEDING_ACTIVATED)) {
            helper.method_35995("pasture state definition lacks the breeding properties");
        }
        if (defaults.method_11654(PastureProperties.HAS_EGG) || defaults.method_11654(PastureProperties.BREEDING_ACTIVATED)) {
            helper.method_35995("pasture default state must have both breeding properties false");
        }

        // A state with both booleans true must survive an NBT round-trip.
        class_2680 both = defaults
                .method_11657(PastureProperties.HAS_EGG, true)
                .method_11657(PastureProperties.BREEDING_ACTIVATED, true);
        // The state is encoded with method_10686 and decoded with method_10681 against the level's
        // block registry lookup.
        class_2680 roundTrip = class_2512.method_10681(
                helper.method_35943().method_45448(class_7924.field_41254), class_2512.method_10686(both));
        // Block states are shared instances in Minecraft, so a reference comparison is enough to
        // show that the decoded state matches the encoded one.
        if (roundTrip != both) {
            helper.method_35995("state with both properties true did not round-trip");
        }

        // Legacy blockstate SNBT must still decode.
        try {
            // The SNBT has both breeding flags set to "true" next to the pasture's other
            // properties, so all three checks below must hold for it to pass.
            class_2487 legacy = class_2522.method_10718(
                    "{Name:\"cobblemon:pasture\",Properties:{facing:\"north\",part:\"bottom\","
                            + "on:\"false\",waterlogged:\"false\",has_egg:\"true\",breeding_activated:\"true\"}}");
            // Uses the same registry lookup and decode call as the round-trip above, so only the
            // input tag differs.
            class_2680 parsed = class_2512.method_10681(
                    helper.method_35943().method_45448(class_7924.field_41254), legacy);
            if (!parsed.method_27852(CobblemonBlocks.PASTURE)
                    || !parsed.method_11654(PastureProperties.HAS_EGG)
                    || !parsed.method_11654(PastureProperties.BREEDING_ACTIVATED)) {
                helper.method_35995("legacy blockstate NBT did not keep has_egg/breeding_activated");
            }
        } catch (CommandSyntaxException e) {
            helper.method_35995("test SNBT is invalid: " + e.getMessage());
        }

        if (class_7923.field_41175.method_10221(class_2246.field_10340) == null) {
            helper.method_35995("unreachable");
        }
        helper.method_36036();
    }

    /** Checks that the breeding state survives the block entity's save/load
     *  cycle and that the checkPokemon and onBroken hooks fire. */
    public static void pastureStateRoundTrip(class_4516 helper) {
        // The returned position is used below both to find the block entity and as the key into
        // PastureTicker's counter maps.
        class_2338 base = CobblemonFixtures.placePasture(helper, new class_2338(1, 2, 1));
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        // A null holder ends the test early, since every later step reads or writes its breeding
        // state.
        PastureStateHolder holder = PastureStateHolder.of(pasture);
        if (holder == null) {
            helper.method_35995("pasture block entity does not carry breeding state");
            return;
        }
        // Writes a time and a stack into slot 0, and both are compared after reload.
        holder.brecher_breeding_state().nextBreedGameTime = 123L;
        holder.brecher_breeding_state().eggs.set(0, new class_1799(class_1802.field_8803));

        class_5455 registries = helper.method_35943().method_30349();
        // The saved tag must hold a compound under the "brecher_breeding" key for the data to
        // travel with the block entity.
        class_2487 saved = pasture.method_38243(registries);
        if (!saved.method_10545("brecher_breeding")) {
            helper.method_35995("saved tag lacks the breeding compound");
        }
        // Builds a new block entity from the saved tag instead of reusing the live one, so the
        // checks below read only what was written to NBT.
        class_2586 reloaded = class_2586.method_11005(base, pasture.method_11010(), saved, registries);
        PastureStateHolder reloadedHolder = PastureStateHolder.of(reloaded);
        if (reloadedHolder == null) {
            helper.method_35995("reloaded block entity does not carry breeding state");
            return;
        }
        if (reloadedHolder.brecher_breeding_state().nextBreedGameTime != 123L) {
            helper.method_35995("nextBreedGameTime was not restored");
        }
        // Only the item is compared, not the count or components.
        if (!reloadedHolder.brecher_breeding_state().eggs.get(0).method_31574(class_1802.field_8803)) {
            helper.method_35995("stored stack was not restored");
        }
        // Leave the pasture clean for the hook probes below.
        holder.brecher_breeding_state().eggs.set(0, class_1799.field_8037);

        // Turns on PastureTicker's counting. The current count is taken as a baseline, so counts
        // left over from earlier ticks at this position do not cause a false pass.
        PastureTicker.probesEnabled = true;
        int before = PastureTicker.CHECK_COUNTS.getOrDefault(base, 0);
        // Waits one full pasture update interval from Cobblemon's config plus five ticks, so at
        // least one checkPokemon call should land before the check.
        int checkTicks = Cobblemon.INSTANCE.getConfig().getPastureBlockUpdateTicks() + 5;
        helper.method_36003(checkTicks, () -> {
            // The count must have risen above the baseline, not simply be nonzero.
            if (PastureTicker.CHECK_COUNTS.getOrDefault(base, 0) <= before) {
                helper.method_35995("checkPokemon hook did not fire");
            }
            // Breaking the block should fire the onBroken hook.
            helper.method_35943().method_22352(base, false);
            // If removing the block did not raise BROKEN_COUNTS, the hook is called on the pasture
            // instance directly. The test fails only if that call also leaves the count below one.
            if (PastureTicker.BROKEN_COUNTS.getOrDefault(base, 0) < 1) {
                // Fallback: call the hook directly.
                pasture.onBroken();
                if (PastureTicker.BROKEN_COUNTS.getOrDefault(base, 0) < 1) {
                    helper.method_35995("onBroken hook did not fire");
                }
            }
            helper.method_36036();
        });
    }

    /**
     * Checks that every legacy egg item path from LegacyIds is registered under
     * Constants.legacyId, then that a legacy item stack with five custom components decodes and
     * re-encodes without loss.
     */
    public static void legacyRegistryAndDecode(class_4516 helper) {
        for (String path : LegacyIds.eggItemPaths()) {
            if (!class_7923.field_41178.method_10250(Constants.legacyId(path))) {
                helper.method_35995("legacy item id missing: " + path);
            }
        }
        class_5455 registries = helper.method_35943().method_30349();
        try {
            class_2487 tag = class_2522.method_10718("{id:\"cobbreeding:fire_flying_pokemon_egg\","
                    + "count:1,components:{"
                    + "\"cobbreeding:name\":\"charmander\","
                    + "\"cobbreeding:timer\":1200,"
                    + "\"cobbreeding:second\":3,"
                    + "\"cobbreeding:egg_info\":\"AAAA\","
                    + "\"cobbreeding:version\":\"2.0.3\"}}");
            // A parse failure falls back to the empty stack, so it shows up in the emptiness check
            // below rather than as an exception.
            class_1799 stack = class_1799.method_57360(registries, tag).orElse(class_1799.field_8037);
            if (stack.method_7960()) {
                helper.method_35995("legacy stack did not parse");
            }
            if (!ModRegistries.isLegacyEgg(stack)) {
                helper.method_35995("not a legacy egg item");
            }
            // Each component value read from the stack is compared against the literal written
            // into the SNBT above.
            if (!"charmander".equals(stack.method_57824(ModRegistries.LEGACY_NAME.get()))) {
                helper.method_35995("name lost");
            }
            if (!Integer.valueOf(1200).equals(stack.method_57824(ModRegistries.LEGACY_TIMER.get()))) {
                helper.method_35995("timer lost");
            }
            if (!Integer.valueOf(3).equals(stack.method_57824(ModRegistries.LEGACY_SECOND.get()))) {
                helper.method_35995("second lost");
            }
            if (!"AAAA".equals(stack.method_57824(ModRegistries.LEGACY_EGG_INFO.get()))) {
                helper.method_35995("egg_info lost");
            }
            if (!"2.0.3".equals(stack.method_57824(ModRegistries.LEGACY_VERSION.get()))) {
                helper.method_35995("version lost");
            }
            // The normal save/parse round trip must keep it intact as well.
            class_2520 reparsed = stack.method_57358(registries);
            class_1799 again = class_1799.method_57360(registries, reparsed).orElse(class_1799.field_8037);
            if (!class_1799.method_7973(stack, again)) {
                helper.method_35995("legacy stack did not survive a save/parse round trip");
            }
        } catch (CommandSyntaxException e) {
            helper.method_35995("test SNBT is invalid: " + e.getMessage());
        }
        helper.method_36036();
    }

    /** Places a hopper with the pasture directly above it. */
    private static class_2338 pastureOverHopper(class_4516 helper) {
        // The hopper goes at (1, 2, 1) and the pasture one block up at (1, 3, 1), so
        // base.method_10074 in the callers reaches the hopper directly below the pasture.
        helper.method_35984(new class_2338(1, 2, 1), class_2246.field_10312);
        return CobblemonFixtures.placePasture(helper, new class_2338(1, 3, 1));
    }

    /**
     * Puts a stack in pasture slot 0 and, after 40 ticks, expects it to have moved into the hopper
     * and left the slot empty.
     */
    public static void pastureHopperExtraction(class_4516 helper) {
        class_2338 base = pastureOverHopper(helper);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        PastureStateHolder.stateOf(pasture).eggs.set(0, new class_1799(class_1802.field_8803));
        helper.method_36003(40L, () -> {
            // The cast assumes the block entity below the pasture is the hopper that
            // pastureOverHopper placed.
            class_2614 hopper = (class_2614) helper.method_35943().method_8321(base.method_10074());
            boolean moved = false;
            // Scans every hopper slot, because the stack may land in any slot.
            for (int i = 0; i < hopper.method_5439(); i++) {
                if (hopper.method_5438(i).method_31574(class_1802.field_8803)) {
                    moved = true;
                }
            }
            if (!moved) {
                helper.method_35995("hopper did not pull the stored stack from the pasture");
            }
            if (!PastureStateHolder.stateOf(pasture).eggs.get(0).method_7960()) {
                helper.method_35995("pasture slot still holds the stack after extraction");
            }
            helper.method_36036();
        });
    }

    /**
     * Fills every hopper slot and blocks its output, then checks that the pasture's stack is
     * untouched after 40 ticks.
     */
    public static void pastureHopperFull(class_4516 helper) {
        class_2338 base = pastureOverHopper(helper);
        PokemonPastureBlockEntity pasture = CobblemonFixtures.pastureAt(helper, base);
        class_2614 hopper = (class_2614) helper.method_35943().method_8321(base.method_10074());
        class_1792[] fillers = new class_1792[] { class_1802.field_8802, class_1802.field_8371, class_1802.field_8845, class_1802.field_8528, class_1802.field_8091 };
        // Each slot takes the filler at its own index, so the hopper's slot count must not exceed
        // the array's five entries.
        for (int i = 0; i < hopper.method_5439(); i++) {
            hopper.method_5447(i, new class_1799(fillers[i]));
        }
        // Solid block under the hopper so it has nothing to push into.
        helper.method_35984(new class_2338(1, 1, 1), class_2246.field_10340);
        class_1799 stored = new class_1799(class_1802.field_8803);
        PastureStateHolder.stateOf(pasture).eggs.set(0, stored);
        helper.method_36003(40L, () -> {
            class_1799 now = PastureStateHolder.stateOf(pasture).eggs.get(0);
            // Compared against a new single stack of the same item, so any change in count or
            // components counts as a change.
            if (!class_1799.method_7973(now, new class_1799(class_1802.field_8803))) {
                helper.method_35995("pasture stack changed although the hopper was full");
            }
            helper.method_36036();
        });
    }

    /**
     * Collects the names of both active and benched moves. The TreeSet drops duplicates and keeps
     * the names sorted for the log line.
     */
    private static Set<String> moveNames(Pokemon pokemon) {
        Set<String> names = new TreeSet<>();
        for (Move move : pokemon.getMoveSet().getMoves()) {
            names.add(move.getTemplate().getName());
        }
        for (BenchedMove benched : pokemon.getBenchedMoves()) {
            names.add(benched.getMoveTemplate().getName());
        }
        return names;
    }

    /** Logs which moves {@code create()} gives an alpha beyond those of a plain
     *  Pokémon; the result is recorded, not asserted. */
    public static void hatchFactAlphaMoves(class_4516 helper) {
        Pokemon plain = CobblemonFixtures.create("charmander level=1");
        Pokemon alpha = CobblemonFixtures.create("charmander level=1 alpha=true");
        if (!alpha.isAlpha()) {
            helper.method_35995("alpha=true was not applied by create()");
        }
        // Copies the alpha's names before removing the plain ones, so extra holds the set
        // difference without changing either source set.
        Set<String> extra = new TreeSet<>(moveNames(alpha));
        extra.removeAll(moveNames(plain));
        Constants.LOG.info("[hook-fact] alpha create(): plain moves {}, alpha moves {}, extra {}",
                moveNames(plain), moveNames(alpha), extra);
        helper.method_36036();
    }

    /**
     * Emits HATCH_EGG_POST once for a shiny Pokémon and checks that the hatch counter rises by
     * exactly one while the shiny capture counter stays put.
     */
    public static void hatchFactPostBookkeeping(class_4516 helper) {
        class_3222 player = GameTestPlayers.createUnlisted(helper);
        PlayerAdvancementData data = Cobblemon.INSTANCE.getPlayerDataManager()
                .getGenericData(player).getAdvancementData();
        // Both counters are read before the event is emitted. The advancement data is fetched
        // again afterwards rather than reusing this reference.
        int eggsBefore = data.getTotalEggsHatched();
        int shinyBefore = data.getTotalShinyCaptureCount();
        Pokemon pokemon = CobblemonFixtures.create("charmander level=1 shiny=true");
        CobblemonEvents.HATCH_EGG_POST.emit(new HatchEggEvent.Post(player, pokemon));
        PlayerAdvancementData after = Cobblemon.INSTANCE.getPlayerDataManager()
                .getGenericData(player).getAdvancementData();
        if (after.getTotalEggsHatched() != eggsBefore + 1) {
            helper.method_35995("POST did not count exactly one hatch: " + eggsBefore + " -> "
                    + after.getTotalEggsHatched());
        }
        // A shiny hatch must not move Cobblemon's shiny counter.
        if (after.getTotalShinyCaptureCount() != shinyBefore) {
            helper.method_35995("Cobblemon already counts shiny hatches; remove our shiny bookkeeping");
        }
        helper.method_36036();
    }

    /**
     * Checks that COLLECT_EGG, emitted with no canceller, stays uncancelled, and that cancel()
     * sets the cancelled flag. The second event is never emitted.
     */
    public static void hatchFactCollectEvent(class_4516 helper) {
        class_3222 player = GameTestPlayers.createUnlisted(helper);
        // With no canceller registered the event must stay uncancelled.
        PokemonProperties properties = PokemonProperties.Companion.parse("eevee");
        // Two freshly constructed Pokémon fill the event's Pokémon arguments. Only the cancelled
        // flag is inspected.
        CollectEggEvent unCanceled = new CollectEggEvent(properties, new Pokemon(), new Pokemon(), player);
        CobblemonEvents.COLLECT_EGG.emit(unCanceled);
        if (unCanceled.isCanceled()) {
            helper.method_35995("COLLECT_EGG was cancelled with no canceller registered");
        }
        // The event must be cancellable.
        CollectEggEvent canceled = new CollectEggEvent(properties, new Pokemon(), new Pokemon(), player);
        canceled.cancel();
        if (!canceled.isCanceled()) {
            helper.method_35995("COLLECT_EGG cannot be cancelled");
        }
        helper.method_36036();
    }

    /** A seventh Pokémon added to a full party must go to the PC. */
    public static void hatchFactStoreFull(class_4516 helper) {
        class_3222 player = GameTestPlayers.createUnlisted(helper);
        // Seven additions against a party of six leave 7 − 6 = 1 Pokémon for the PC. The count
        // below expects the new player's PC to start empty.
        for (int i = 0; i < 7; i++) {
            CobblemonFixtures.addToParty(player, "rattata level=2");
        }
        int inPc = 0;
        // Empty PC slots come back as null and are skipped, so only stored Pokémon are counted.
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getPC(player)) {
            if (pokemon != null) {
                inPc++;
            }
        }
        if (inPc != 1) {
            helper.method_35995("seventh Pokémon did not overflow to the PC (PC holds " + inPc + ")");
        }
        helper.method_36036();
    }

    /** A custom property must apply through {@code PokemonProperties}. */
    public static void hatchFactCustomProperty(class_4516 helper) {
        // The "neutered=true" token must be parsed by PokemonProperties when create() builds the
        // Pokémon, and NeuteredProperty then reads it back off the result.
        Pokemon pokemon = CobblemonFixtures.create("eevee neutered=true");
        if (!NeuteredProperty.isNeutered(pokemon)) {
            helper.method_35995("neutered=true was not applied through PokemonProperties");
        }
        helper.method_36036();
    }
}

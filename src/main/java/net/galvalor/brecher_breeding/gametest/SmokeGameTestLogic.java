/*
 * Four static GameTest bodies check how the mod fits with vanilla and Cobblemon. Each takes the
 * test helper and compares what the game actually holds with an expected value. On any mismatch it
 * passes a descriptive message to the helper's failure call, and it ends with the helper's success
 * call. fixturesWork is the only body that defers its checks, scheduling them after a pasture
 * update so that the tether has been re-examined. The bodies share no fields; they read global
 * registries, the server's recipe manager and player fixtures they create themselves.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1863;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8786;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Smoke GameTest bodies — verifies the test harness and Cobblemon
 * interop work.
 */
public final class SmokeGameTestLogic {
    /**
     * Holds only static test bodies, so it is never instantiated.
     */
    private SmokeGameTestLogic() {
    }

    /**
     * Passes when the vanilla item registry resolves the egg id; every later item lookup depends
     * on a populated registry.
     */
    public static void smokeRegistryPresent(class_4516 helper) {
        // The vanilla item registry must be populated and resolvable.
        class_2960 probe = class_2960.method_60656("egg");
        if (!class_7923.field_41178.method_10250(probe)) {
            helper.method_35995("vanilla item registry is not populated");
        }
        helper.method_36036();
    }

    /**
     * Creates an unlisted player, adds a party member and a PC member, tethers the PC member to a
     * freshly placed pasture, and checks after a delay that the tether survived.
     */
    public static void fixturesWork(class_4516 helper) {
        class_3222 player = GameTestPlayers.createUnlisted(helper);
        Pokemon added = CobblemonFixtures.addToParty(player, "bulbasaur level=5");
        // Verify the party actually contains the new Pokémon (search by uuid).
        boolean found = false;
        for (Pokemon p : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            // Matches by UUID rather than by reference and skips null slots.
            if (p != null && p.getUuid().equals(added.getUuid())) found = true;
        }
        if (!found) helper.method_35995("party does not contain the added Pokémon");

        class_2338 pastureRelative = new class_2338(1, 2, 1);
        class_2338 pasture = CobblemonFixtures.placePasture(helper, pastureRelative);
        PokemonPastureBlockEntity be = CobblemonFixtures.pastureAt(helper, pasture);
        Pokemon pcMember = CobblemonFixtures.addToPc(player, "eevee level=5");
        CobblemonFixtures.tetherDirect(be, player, pcMember);
        // Wait past one pasture update and confirm the PC-stored Pokémon is not released
        // (a release would drop the only tethering).
        int wait = Cobblemon.INSTANCE.getConfig().getPastureBlockUpdateTicks() + 5;
        // The delay is the configured pasture update period plus five ticks, so at least one
        // pasture update has run before this callback.
        helper.method_36003(wait, () -> {
            // Exactly one tether is expected: zero means the Pokémon was released.
            if (be.getTetheredPokemon().size() != 1) {
                helper.method_35995("directly tethered Pokémon was released by checkPokemon");
            }
            // A tether that survives but no longer resolves its Pokémon is reported as a separate
            // failure.
            if (be.getTetheredPokemon().get(0).getPokemon() == null) {
                helper.method_35995("tethering does not resolve its Pokémon");
            }
            helper.method_36036();
        });
    }

    /** The creative tab holds exactly the four Brecher Breeding items, in order. */
    public static void creativeTabAndEggTags(class_4516 helper) {
        List<class_1799> tab = ModRegistries.creativeTabItems();
        class_1792 egg = ModRegistries.POKEMON_EGG.get();
        class_1792 incubator = ModRegistries.INCUBATOR_ITEM.get();
        class_1792 cracker = ModRegistries.EGG_CRACKER.get();
        class_1792 sterilizer = ModRegistries.EGG_STERILIZER.get();
        // Each position is compared by item, so a missing item, an extra item or a reordered item
        // all fail.
        if (tab.size() != 4
                || !tab.get(0).method_31574(egg)
                || !tab.get(1).method_31574(incubator)
                || !tab.get(2).method_31574(cracker)
                || !tab.get(3).method_31574(sterilizer)) {
            helper.method_35995("creative tab holds " + tab);
        }
        // The egg item is a member of every egg-item tag.
        for (String tag : new String[] {"c:eggs", "forge:eggs", "brecher_breeding:eggs"}) {
            // Each tag string is parsed with its namespace and wrapped as an item tag key;
            // membership is checked on a one-item egg stack.
            class_6862<class_1792> key =
                    class_6862.method_40092(class_7924.field_41197, class_2960.method_60654(tag));
            if (!new class_1799(egg).method_31573(key)) helper.method_35995("the egg is not in #" + tag);
        }
        // Compatibility eggs stay out of the c:eggs tag.
        class_1792 legacy = class_7923.field_41178.method_10223(Constants.legacyId("fire_pokemon_egg"));
        if (new class_1799(legacy).method_31573(
                class_6862.method_40092(class_7924.field_41197, class_2960.method_60654("c:eggs")))) {
            helper.method_35995("a legacy compatibility egg is tagged as an egg");
        }

        // Progress and incubation changes count as progress only; an egg-data change does not.
        class_1799 before = new class_1799(egg);
        // Baseline stack with fixed egg data and progress 100; each copy below differs from it in
        // one component.
        EggData data = new EggData(UUID.randomUUID(), EggPresentation.UNKNOWN, 100, Optional.empty(),
                Optional.empty(), false);
        before.method_57379(ModRegistries.EGG_DATA.get(), data);
        before.method_57379(ModRegistries.EGG_PROGRESS.get(), 100);
        // The copy leaves the baseline untouched, so this comparison sees only progress moving
        // from 100 to 80.
        class_1799 progressed = before.method_7972();
        progressed.method_57379(ModRegistries.EGG_PROGRESS.get(), 80);
        if (!PokemonEggItem.progressChangeOnly(before, progressed)) {
            helper.method_35995("a progress-only egg update causes a re-equip animation");
        }
        class_1799 incubation = progressed.method_7972();
        // Adds an incubation stamp on top of the progress change, and the result must still count
        // as progress only.
        incubation.method_57379(ModRegistries.EGG_INCUBATION.get(), new EggIncubation(2.0, "flamebody", 1L));
        if (!PokemonEggItem.progressChangeOnly(before, incubation)) {
            helper.method_35995("an incubation speed stamp causes a re-equip animation");
        }
        class_1799 changedData = progressed.method_7972();
        // Same progress change, but the egg data is flipped to quarantined; this one must not
        // count as progress only.
        changedData.method_57379(ModRegistries.EGG_DATA.get(), data.withQuarantined(true));
        if (PokemonEggItem.progressChangeOnly(before, changedData)) {
            helper.method_35995("an egg-data update was mistaken for progress only");
        }
        // Countdowns round up to whole seconds of 20 ticks: 1 and 20 ticks both give 0:01, and 21
        // ticks gives ceil(21 / 20) = 2, shown as 0:02.
        if (!PokemonEggItem.formatTicks(1L).equals("0:01")
                || !PokemonEggItem.formatTicks(20L).equals("0:01")
                || !PokemonEggItem.formatTicks(21L).equals("0:02")) {
            helper.method_35995("positive hatch countdowns must round up to the next second");
        }

        // Legacy tooltips preserve the stored name and hatch timer.
        if (legacy instanceof LegacyEggItem legacyEgg) {
            // Builds a legacy stack with a stored name and a 21-tick timer, then collects the
            // tooltip lines it appends.
            class_1799 legacyStack = new class_1799(legacy);
            legacyStack.method_57379(ModRegistries.LEGACY_NAME.get(), "eevee");
            legacyStack.method_57379(ModRegistries.LEGACY_TIMER.get(), 21);
            List<class_2561> lines = new ArrayList<>();
            legacyEgg.method_7851(legacyStack, class_1792.class_9635.field_51353, lines, class_1836.field_41070);
            // Two lines are expected: the stored name verbatim, then a timer line containing 0:02,
            // which is 21 ticks rounded up.
            if (lines.size() != 2 || !lines.get(0).getString().equals("eevee")
                    || !lines.get(1).getString().contains("0:02")) {
                helper.method_35995("legacy egg tooltip did not preserve name and timer: " + lines);
            }
        }
        helper.method_36036();
    }

    /** Cake/pie accept a Pokémon egg; optional cooking recipes match Farmer's Delight exactly. */
    public static void eggRecipes(class_4516 helper) {
        // Recipes come from the server's recipe manager, so only recipes actually loaded into this
        // world are checked.
        class_1863 recipes = helper.method_35943().method_8503().method_3772();
        class_1799 egg = new class_1799(ModRegistries.POKEMON_EGG.get());
        for (String[] probe : new String[][] {
                {"cake_from_pokemon_egg", "minecraft:cake"},
                {"pumpkin_pie_from_pokemon_egg", "minecraft:pumpkin_pie"}
        }) {
            // Each probe pairs a mod recipe id with the registry id that its result item must
            // have.
            class_8786<?> holder = recipes.method_8130(Constants.id(probe[0])).orElse(null);
            if (holder == null) {
                helper.method_35995("recipe " + probe[0] + " is not loaded");
                // A missing recipe ends the body without reaching the success call, because the
                // later checks need the holder.
                return;
            }
            class_1799 result = holder.comp_1933().method_8110(helper.method_35943().method_30349());
            if (!class_7923.field_41178.method_10221(result.method_7909()).toString().equals(probe[1])) {
                helper.method_35995(probe[0] + " makes " + result);
            }
            // Some ingredient of the recipe must accept a Pokémon egg.
            if (holder.comp_1933().method_8117().stream().noneMatch(i -> i.method_8093(egg))) {
                // Reached when no ingredient of the recipe matches the plain egg stack.
                helper.method_35995(probe[0] + " does not accept a Pokémon egg");
            }
        }
        // The fried egg recipes load only alongside Farmer's Delight.
        boolean fd = class_7923.field_41178.method_10250(
                class_2960.method_60655("farmersdelight", "fried_egg"));
        // Recipe presence must equal Farmer's Delight presence, detected through its fried_egg
        // item, so a recipe loaded without the mod fails, and so does one missing with it.
        for (String id : new String[] {"fried_egg_smelting", "fried_egg_smoking", "fried_egg_campfire"}) {
            boolean present = recipes.method_8130(Constants.id(id)).isPresent();
            if (present != fd) {
                helper.method_35995(id + " loaded=" + present + " with Farmer's Delight=" + fd);
            }
        }
        // The fried egg loop does not stop at a mismatch, so every one of the three ids is
        // reported before this call.
        helper.method_36036();
    }
}

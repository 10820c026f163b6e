/*
 * Checks pairing and inheritance rules against Cobblemon's species data. A Fabric test server is
 * booted and stopped once before the tests, so that the neutered and sterile properties exist when
 * Pokemon are built from property strings. Pairs become parent snapshots evaluated by
 * PairEvaluator with CobblemonSpeciesFacts. InheritanceRules rolls are then fed scripted draws, so
 * that each branch is reached deterministically and any extra draw fails the test.
 */
package net.galvalor.brecher_breeding.breeding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Random;
import java.util.random.RandomGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;

/** The pairing and inheritance rules over the species data, after the Fabric start registered the properties. */
class BreedingRulesTest {
    /**
     * Tests derive variants from this snapshot with with(key, value).
     */
    private static final BreedingConfig.Snapshot DEFAULTS = BreedingConfig.defaults();
    private static final SpeciesFacts FACTS = new CobblemonSpeciesFacts();

    @BeforeAll
    static void start() {
        // One start and stop is enough for the whole class; the tests need only what the start
        // registered, not a running server.
        FabricTestHost.server().stop();
    }

    private static Pokemon mon(String properties) {
        return PokemonProperties.Companion.parse(properties).create();
    }

    private static List<BreedingPlan> plans(BreedingConfig.Snapshot config, Pokemon a, Pokemon b) {
        return PairEvaluator.evaluate(List.of(ParentSnapshots.of(a), ParentSnapshots.of(b)), FACTS, config);
    }

    private static List<BreedingPlan> plans(String a, String b) {
        return plans(DEFAULTS, mon(a), mon(b));
    }

    private static List<String> offspring(String a, String b) {
        // Lists the first plan's offspring as "species/form", for example "pichu/normal".
        return plans(a, b).getFirst().offspring().stream().map(form -> form.species() + "/" + form.formId()).toList();
    }

    /** A generator giving these draws in turn (modulo the bound), failing when drawn past them. */
    private static RandomGenerator draws(int... values) {
        Queue<Integer> queue = new ArrayDeque<>(Arrays.stream(values).boxed().toList());
        return new RandomGenerator() {
            @Override
            public long nextLong() {
                // Draws through nextLong fail the test, and so do RandomGenerator defaults such as
                // nextDouble that build on it.
                throw new AssertionError("unexpected draw");
            }

            @Override
            public int nextInt(int bound) {
                // Each bounded draw takes the next value modulo the bound. An empty queue throws
                // NoSuchElementException, so an unexpected extra draw fails the test.
                return queue.remove() % bound;
            }
        };
    }

    @Test
    void neuteredAndSterilePropertyStringsApplyToAndMatchPokemon() {
        Pokemon eevee = mon("eevee neutered=true sterile=true");
        assertTrue(NeuteredProperty.isNeutered(eevee));
        assertTrue(SterileProperty.isSterile(eevee));
        assertTrue(PokemonProperties.Companion.parse("neutered=true sterile=true").matches(eevee));
        assertFalse(PokemonProperties.Companion.parse("neutered=false").matches(eevee));
        PokemonProperties.Companion.parse("neutered=false sterile=false").apply(eevee);
        assertTrue(PokemonProperties.Companion.parse("neutered=false sterile=true").matches(eevee)); // sterile stays for good
        assertFalse(PokemonProperties.Companion.parse("sterile=true").matches(mon("eevee")));
    }

    @Test
    void pairsNeedOppositeGendersAndAGroupUnlessDittoWhichFollowsItsSettings() {
        assertEquals(1, plans("eevee gender=male", "eevee gender=female").size());
        assertEquals(0, plans("eevee gender=male", "eevee gender=male").size());
        assertEquals(0, plans("eevee gender=male", "bulbasaur gender=female").size());
        assertEquals(0, plans("manaphy", "manaphy").size()); // genderless without a Ditto
        assertEquals(List.of("phione/normal"), offspring("ditto", "manaphy"));
        assertEquals(0, plans("ditto", "pichu").size()); // undiscovered
        assertEquals(0, plans("ditto", "ditto").size());
        // Two Dittos pair only when ditto_ditto_random_egg is on, and the plan is then marked as a
        // random species.
        assertTrue(plans(DEFAULTS.with("ditto_ditto_random_egg", true), mon("ditto"), mon("ditto")).getFirst().randomSpecies());

        // The random species keeps out legendary and undiscovered species unless allowed.
        int mewtwo = PokemonSpecies.INSTANCE.getImplemented().indexOf(PokemonSpecies.INSTANCE.getByName("mewtwo"));
        // Every index draw lands on Mewtwo's position in the implemented list, and nextLong
        // returns 0.
        RandomGenerator alwaysMewtwo = new RandomGenerator() {
            @Override
            public long nextLong() {
                return 0;
            }

            @Override
            public int nextInt(int bound) {
                return mewtwo % bound;
            }
        };
        // With the defaults Mewtwo is excluded, so some other species comes back.
        assertNotEquals("mewtwo", FACTS.randomAllowed(alwaysMewtwo, DEFAULTS).species());
        assertEquals("mewtwo", FACTS.randomAllowed(alwaysMewtwo, DEFAULTS.with("ditto_ditto_allow_legendary", true)
                .with("ditto_ditto_allow_undiscovered", true)).species());
    }

    @Test
    void aRandomSpeciesEggIsAlphaWhenTheDittoThatOwnsItIs() {
        BreedingConfig.Snapshot config = DEFAULTS.with("ditto_ditto_random_egg", true).with("inherit_alpha", true);
        Pokemon one = mon("ditto"), other = mon("ditto");
        // The egg belongs to the Ditto with the lower id; here that is the sire, and only it is alpha.
        Pokemon owner = one.getUuid().compareTo(other.getUuid()) < 0 ? one : other;
        owner.setAlpha(true);
        // The owner Ditto is passed first, and the other Ditto second.
        BreedingPlan plan = plans(config, owner, owner == one ? other : one).getFirst();
        // Only the payload's alpha flag is checked; the other arguments just let the roll run.
        assertEquals(Optional.of(true),
                InheritanceRules.roll(plan, Optional.empty(), FACTS, config, 4096, new Random(1)).payload().alpha());
    }

    @Test
    void eggsStartFromTheBabyInTheParentsRegionalForm() {
        // Pikachu breeds down to its baby, Pichu.
        assertEquals(List.of("pichu/normal"), offspring("pikachu gender=male", "pikachu gender=female"));
        // An Alolan parent passes its region to the baby.
        assertEquals(List.of("vulpix/alola"), offspring("ditto", "ninetales form=alola"));
        // Obstagoon gives Galarian Zigzagoon.
        assertEquals(List.of("zigzagoon/galar"), offspring("ditto", "obstagoon"));
        // Female Nidoran with Ditto lists both Nidoran species as possible offspring.
        assertEquals(List.of("nidoranf/normal", "nidoranm/normal"), offspring("ditto", "nidoranf"));
    }

    @Test
    void theDamsAbilityIsKeptMoreOftenWhenCommonAndAForcedOneOnlyWhenEnabled() {
        BreedingPlan hidden = plans("eevee gender=male", "eevee gender=female ability=anticipation").getFirst();
        OffspringForm eevee = hidden.offspring().getFirst();
        // The dam's hidden ability is kept on a first draw of 5 but not on 6; after a 6, the
        // second draw of 1 gives Adaptability.
        assertEquals(Optional.of("anticipation"), InheritanceRules.rollAbility(hidden, eevee, FACTS, DEFAULTS, draws(5)));
        assertEquals(Optional.of("adaptability"), InheritanceRules.rollAbility(hidden, eevee, FACTS, DEFAULTS, draws(6, 1)));

        BreedingPlan common = plans("eevee gender=male", "eevee gender=female ability=runaway").getFirst();
        // A common ability is kept on a higher first draw, 7 here. At 8, the second draw of 1
        // gives Anticipation, and with hidden abilities off the same draws give Adaptability.
        assertEquals(Optional.of("runaway"), InheritanceRules.rollAbility(common, eevee, FACTS, DEFAULTS, draws(7)));
        assertEquals(Optional.of("anticipation"), InheritanceRules.rollAbility(common, eevee, FACTS, DEFAULTS, draws(8, 1)));
        assertEquals(Optional.of("adaptability"), InheritanceRules.rollAbility(common, eevee, FACTS,
                DEFAULTS.with("hidden_abilities_enabled", false), draws(8, 1)));

        BreedingPlan forced = plans("eevee gender=male", "eevee gender=female ability=blaze").getFirst();
        // Blaze is not an Eevee ability, so by default draw 0 picks Run Away. With forced
        // abilities enabled, Blaze is kept without any draw.
        assertEquals(Optional.of("runaway"), InheritanceRules.rollAbility(forced, eevee, FACTS, DEFAULTS, draws(0)));
        assertEquals(Optional.of("blaze"), InheritanceRules.rollAbility(forced, eevee, FACTS,
                DEFAULTS.with("forced_abilities_enabled", true), draws()));
    }

    @Test
    void shinyOddsAreDividedByTheMultipliersAndAZeroThatAppliesMeansNoShiny() {
        BreedingPlan shinyParents = plans("eevee gender=male shiny", "eevee gender=female shiny").getFirst();
        // Two shiny parents with crystal multiplier 2.0 at odds 4 succeed on draw 0. With the
        // default multiplier, draw 1 fails.
        assertTrue(InheritanceRules.rollShiny(shinyParents, DEFAULTS.with("shiny_crystal_multiplier", 2.0), 4, draws(0)));
        assertFalse(InheritanceRules.rollShiny(shinyParents, DEFAULTS, 4, draws(1)));
        // A zero multiplier that applies rules out shiny before any draw is made.
        assertFalse(InheritanceRules.rollShiny(shinyParents, DEFAULTS.with("shiny_crystal_multiplier", 0.0), 1, draws()));
        assertFalse(InheritanceRules.rollShiny(shinyParents, DEFAULTS.with("shiny_always_multiplier", 0.0), 1, draws()));

        Pokemon sire = mon("eevee gender=male"), dam = mon("eevee gender=female");
        // Different original trainers make this pair count under the Masuda multiplier.
        sire.setOriginalTrainer("Ash");
        dam.setOriginalTrainer("Misty");
        BreedingPlan masuda = plans(DEFAULTS, sire, dam).getFirst();
        assertTrue(InheritanceRules.rollShiny(masuda, DEFAULTS.with("shiny_crystal_multiplier", 0.0), 2, draws())); // 2 / 4 < 1
        // Setting the Masuda multiplier to zero forbids shiny for this pair without any draw.
        assertFalse(InheritanceRules.rollShiny(masuda, DEFAULTS.with("shiny_masuda_multiplier", 0.0), 1, draws()));
    }

    @Test
    void ivsBallsAndEggMovesFollowTheParentsItems() {
        String perfect = " hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";
        BreedingPlan power = plans("eevee gender=male" + perfect, "eevee gender=female held_item=power_anklet" + perfect).getFirst();
        // With every draw 0 and both parents at 31 in all stats, three stats, speed among them,
        // come out 31 and the other three 0.
        assertEquals(new IvSpread(31, 31, 0, 0, 0, 31), InheritanceRules.rollIvs(power, draws(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)));

        // The Ditto's Ultra Ball is not passed on; the other parent's Great Ball is, with no draw.
        assertEquals("cobblemon:great_ball", InheritanceRules.rollBall(
                plans("ditto pokeball=ultra_ball", "eevee gender=female pokeball=great_ball").getFirst(), draws()));
        // The dam's Master Ball is not inherited, and draw 1 gives the plain Poké Ball.
        assertEquals("cobblemon:poke_ball", InheritanceRules.rollBall(
                plans("eevee gender=male", "eevee gender=female pokeball=master_ball").getFirst(), draws(1)));

        BreedingPlan lightBall = plans("pikachu gender=male held_item=light_ball moves=wish", "pikachu gender=female").getFirst();
        // Wish, known by the sire, carries over as an egg move, and with the Light Ball, Volt
        // Tackle is added after it.
        assertEquals(List.of("wish", "volttackle"),
                InheritanceRules.rollEggMoves(lightBall, lightBall.offspring().getFirst(), FACTS));
    }
}

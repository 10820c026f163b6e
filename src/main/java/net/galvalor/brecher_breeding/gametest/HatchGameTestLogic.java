package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.ObservableSubscription;
import com.cobblemon.mod.common.api.storage.player.PlayerAdvancementData;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.EggProvenance;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.HatchingServiceImpl;

public final class HatchGameTestLogic {
    private HatchGameTestLogic() {
    }

    static EggPayload structured(String species, String form) {
        return new EggPayload(2, Optional.of(species), Optional.ofNullable(form),
                new IvSpread(31, 0, 12, 31, 7, 31), Optional.of("cobblemon:modest"), Optional.empty(),
                List.of(), Optional.of("cobblemon:luxury_ball"), Optional.of(false), Optional.empty(),
                List.of(), false, Optional.empty());
    }

    static class_1799 egg(BreedingRuntime runtime, EggPayload payload) {
        return EggFactory.create(payload, EggPresentation.UNKNOWN, 1200, 0, UUID.randomUUID(),
                runtime, TestRuntimes.config());
    }

    static HatchingService.HatchResult hatch(BreedingRuntime runtime, class_1799 egg, class_3222 player,
                                             BreedingConfig.Snapshot config) {
        return runtime.hatchingImpl().hatch(egg, player, config,
                HatchingServiceImpl.PARTY_THEN_PC, new Random(7L));
    }

    private static Pokemon hatched(class_4516 helper, HatchingService.HatchResult result) {
        if (result instanceof HatchingService.HatchResult.Hatched ok) {
            return ok.pokemon();
        }
        helper.method_35995("expected a hatch but got " + result);
        throw new IllegalStateException();
    }

    private static boolean inParty(class_3222 player, Pokemon pokemon) {
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null && member.getUuid().equals(pokemon.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> moves(Pokemon pokemon) {
        Set<String> names = new TreeSet<>();
        pokemon.getMoveSet().getMoves().forEach(move -> names.add(move.getTemplate().getName()));
        pokemon.getBenchedMoves().forEach(move -> names.add(move.getMoveTemplate().getName()));
        return names;
    }

    public static void hatchStructuredEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        EggPayload payload = new EggPayload(2, Optional.of("charmander"), Optional.of("normal"),
                new IvSpread(31, 0, 12, 31, 7, 31), Optional.of("cobblemon:modest"),
                Optional.of("blaze"), List.of("dragondance"), Optional.of("cobblemon:luxury_ball"),
                Optional.of(true), Optional.empty(), List.of(), false, Optional.empty());
        class_1799 egg = egg(runtime, payload);
        Pokemon pokemon = hatched(helper, hatch(runtime, egg, player, TestRuntimes.config()));

        if (!pokemon.getSpecies().showdownId().equals("charmander")) {
            helper.method_35995("species " + pokemon.getSpecies().getName());
        }
        if (pokemon.getIvs().get(Stats.HP) != 31 || pokemon.getIvs().get(Stats.ATTACK) != 0
                || pokemon.getIvs().get(Stats.SPEED) != 31) {
            helper.method_35995("IVs were not applied");
        }
        if (!pokemon.getNature().getName().method_12832().equals("modest")) {
            helper.method_35995("nature " + pokemon.getNature().getName());
        }
        if (!pokemon.getAbility().getTemplate().getName().equals("blaze")) {
            helper.method_35995("ability");
        }
        if (!pokemon.getShiny()) {
            helper.method_35995("shiny lost");
        }
        if (!pokemon.getCaughtBall().getName().method_12832().equals("luxury_ball")) {
            helper.method_35995("ball");
        }
        if (!moves(pokemon).contains("dragondance")) {
            helper.method_35995("egg move missing: " + moves(pokemon));
        }
        if (pokemon.isAlpha()) {
            helper.method_35995("alpha with chance 0");
        }
        if (!egg.method_7960()) {
            helper.method_35995("egg was not consumed");
        }
        if (!inParty(player, pokemon)) {
            helper.method_35995("Pokémon was not delivered to the party");
        }
        helper.method_36036();
    }

    public static void hatchLegacyStringEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);

        class_1799 typed = egg(runtime, EggPayload.legacy(
                "eevee pokeball=cobblemon:luxury_ball nature=cobblemon:modest ability=adaptability "
                        + "HP_iv=31 ATTACK_iv=0", false));
        Pokemon first = hatched(helper, hatch(runtime, typed, player, TestRuntimes.config()));
        if (!first.getSpecies().showdownId().equals("eevee") || first.getIvs().get(Stats.HP) != 31
                || first.getIvs().get(Stats.ATTACK) != 0
                || !first.getNature().getName().method_12832().equals("modest")
                || !first.getAbility().getTemplate().getName().equals("adaptability")
                || !first.getCaughtBall().getName().method_12832().equals("luxury_ball")) {
            helper.method_35995("typed legacy string did not hatch as written");
        }

        class_1799 bred = egg(runtime, EggPayload.legacy(
                "eevee form=normal shiny=false pokeball=cobblemon:poke_ball nature=cobblemon:hardy "
                        + "ability=runaway HP_iv=6 ATTACK_iv=17 DEFENCE_iv=20 SPECIAL_ATTACK_iv=13 "
                        + "SPECIAL_DEFENCE_iv=8 SPEED_iv=30 moves=", false));
        Pokemon second = hatched(helper, hatch(runtime, bred, player, TestRuntimes.config()));
        if (second.getIvs().get(Stats.SPEED) != 30 || second.getIvs().get(Stats.DEFENCE) != 20
                || second.getShiny() || moves(second).isEmpty()) {
            helper.method_35995("bred legacy string did not hatch as written");
        }
        helper.method_36036();
    }

    public static void hatchRandomSpeciesEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        EggPayload payload = new EggPayload(2, Optional.empty(), Optional.empty(),
                new IvSpread(1, 2, 3, 4, 5, 6), Optional.empty(), Optional.empty(), List.of(),
                Optional.empty(), Optional.of(false), Optional.empty(), List.of(), true, Optional.empty());
        Pokemon structured = hatched(helper, hatch(runtime, egg(runtime, payload), player,
                TestRuntimes.config()));
        if (structured.getIvs().get(Stats.SPEED) != 6) {
            helper.method_35995("random egg lost its IVs");
        }

        Pokemon legacy = hatched(helper, hatch(runtime, egg(runtime, EggPayload.legacy("random", true)),
                player, TestRuntimes.config()));
        if (legacy.getSpecies() == null) {
            helper.method_35995("legacy random egg has no species");
        }
        helper.method_36036();
    }

    public static void hatchCancelledKeepsEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = egg(runtime, structured("charmander", "normal"));
        class_1799 before = egg.method_7972();

        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        given.cancel();
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            HatchingService.HatchResult result = hatch(runtime, egg, player, TestRuntimes.config());
            if (!(result instanceof HatchingService.HatchResult.Cancelled)) {
                helper.method_35995("expected Cancelled but got " + result);
            }
            if (!class_1799.method_7973(before, egg)) {
                helper.method_35995("a cancelled hatch changed the egg");
            }
            for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
                if (member != null) {
                    helper.method_35995("a cancelled hatch delivered a Pokémon");
                }
            }
        } finally {
            subscription.unsubscribe();
        }
        helper.method_36036();
    }

    public static void cancelledHatchLeavesEgg(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = EggFactory.create(structured("charmander", "normal"), EggPresentation.UNKNOWN,
                1200, 0, UUID.randomUUID(), runtime, TestRuntimes.config());
        player.method_31548().method_5447(0, egg);
        class_1799 before = egg.method_7972();
        int[] attempts = new int[] {0};
        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        attempts[0]++;
                        given.cancel();
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            if (!(EggHatchActions.hatchSlot(player, 0, runtime)
                    instanceof HatchingService.HatchResult.Cancelled)) {
                helper.method_35995("a cancelled hatch did not return Cancelled");
            }
            if (player.method_31548().method_5438(0) != egg
                    || !class_1799.method_7973(before, egg)) {
                helper.method_35995("a cancelled hatch changed or lost the egg");
            }
            if (!(EggHatchActions.hatchSlot(player, 0, runtime)
                            instanceof HatchingService.HatchResult.Cancelled)
                    || attempts[0] != 2) {
                helper.method_35995("the second attempt did not run the transaction at once, "
                        + "attempts " + attempts[0]);
            }
        } finally {
            subscription.unsubscribe();
        }
        if (!(EggHatchActions.hatchSlot(player, 0, runtime)
                instanceof HatchingService.HatchResult.Hatched)) {
            helper.method_35995("with the listener removed the egg did not hatch");
        }
        if (!player.method_31548().method_5438(0).method_7960()) {
            helper.method_35995("the hatched egg is still in its slot");
        }
        helper.method_36036();
    }

    public static void hatchUsesMutatedPreProperties(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        given.setEgg(com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion
                                .parse("bulbasaur"));
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            Pokemon pokemon = hatched(helper, hatch(runtime,
                    egg(runtime, structured("charmander", "normal")), player, TestRuntimes.config()));
            if (!pokemon.getSpecies().showdownId().equals("bulbasaur")) {
                helper.method_35995("the listener's replacement properties were ignored: "
                        + pokemon.getSpecies().getName());
            }
        } finally {
            subscription.unsubscribe();
        }
        helper.method_36036();
    }

    public static void hatchDeliveryFullKeepsEggNoPost(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = egg(runtime, structured("charmander", "normal"));
        class_1799 before = egg.method_7972();
        java.util.concurrent.atomic.AtomicInteger posts = new java.util.concurrent.atomic.AtomicInteger();
        ObservableSubscription<HatchEggEvent.Post> subscription = CobblemonEvents.HATCH_EGG_POST
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        posts.incrementAndGet();
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            HatchingService.HatchResult result = runtime.hatchingImpl().hatch(
                    egg, player, TestRuntimes.config(), (recipient, pokemon) -> false,
                    new Random(7L));
            if (!(result instanceof HatchingService.HatchResult.Failed failed)
                    || !failed.reason().equals("storage full")) {
                helper.method_35995("expected storage-full failure but got " + result);
            }
            if (!class_1799.method_7973(before, egg)) {
                helper.method_35995("a failed delivery changed or consumed the egg");
            }
            if (posts.get() != 0) {
                helper.method_35995("HATCH_EGG_POST fired although nothing was delivered");
            }
        } finally {
            subscription.unsubscribe();
        }
        helper.method_36036();
    }

    public static void hatchPostBookkeepingExactlyOnce(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        int before = Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(player)
                .getAdvancementData().getTotalEggsHatched();

        Runnable unregister = BreedingEvents.EGG_HATCHED.register(event -> {
            if (event.player() == player) {
                throw new IllegalStateException("intentional test listener failure");
            }
        });
        ObservableSubscription<PokemonGainedEvent> gained = CobblemonEvents.POKEMON_GAINED
                .subscribe(Priority.LOWEST, given -> {
                    if (given.getPlayerId().equals(player.method_5667())) {
                        throw new IllegalStateException("intentional test delivery-listener failure");
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            hatched(helper, hatch(runtime, egg(runtime, structured("charmander", "normal")),
                    player, TestRuntimes.config()));
        } finally {
            gained.unsubscribe();
            unregister.run();
        }
        int after = Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(player)
                .getAdvancementData().getTotalEggsHatched();
        if (after != before + 1) {
            helper.method_35995("eggs hatched went " + before + " -> " + after);
        }
        helper.method_36036();
    }

    public static void hatchShinyCountExactlyOnce(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        PlayerInstancedDataStoreManager data = Cobblemon.INSTANCE.getPlayerDataManager();
        int start = data.getGenericData(player).getAdvancementData().getTotalShinyCaptureCount();

        hatched(helper, hatch(runtime, egg(runtime, structured("charmander", "normal")),
                player, TestRuntimes.config()));
        int afterPlain = data.getGenericData(player).getAdvancementData()
                .getTotalShinyCaptureCount();
        if (afterPlain != start) {
            helper.method_35995("a non-shiny hatch changed the shiny count");
        }

        hatched(helper, hatch(runtime, egg(runtime, EggPayload.legacy("charmander shiny=true", false)),
                player, TestRuntimes.config()));
        int afterShiny = data.getGenericData(player).getAdvancementData()
                .getTotalShinyCaptureCount();
        if (afterShiny != start + 1) {
            helper.method_35995("shiny count went " + start + " -> " + afterShiny);
        }
        helper.method_36036();
    }

    public static void hatchParityDetails(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        BreedingConfig.Snapshot config = TestRuntimes.config();

        Pokemon charmander = hatched(helper, hatch(runtime,
                egg(runtime, structured("charmander", "normal")), player, config));
        if (charmander.getFriendship() != 120) {
            helper.method_35995("friendship " + charmander.getFriendship());
        }

        Pokemon vulpix = hatched(helper, hatch(runtime,
                egg(runtime, structured("vulpix", "alola")), player, config));
        if (!vulpix.getForm().formOnlyShowdownId().equals("alola")
                || !vulpix.getAspects().contains("alolan")) {
            helper.method_35995("alolan egg hatched as form " + vulpix.getForm().getName()
                    + " aspects " + vulpix.getAspects());
        }

        Pokemon legacyVulpix = hatched(helper, hatch(runtime,
                egg(runtime, EggPayload.legacy("vulpix form=alola shiny=true", false)),
                player, config));
        if (!legacyVulpix.getForm().formOnlyShowdownId().equals("alola")) {
            helper.method_35995("legacy alolan egg hatched as form "
                    + legacyVulpix.getForm().getName());
        }
        if (vulpix.getFeature("region_bias") != null) {
            helper.method_35995("vulpix unexpectedly has a region_bias feature");
        }

        EggPayload biased = new EggPayload(2, Optional.of("cubone"), Optional.of("normal"),
                new IvSpread(31, 0, 12, 31, 7, 31), Optional.empty(), Optional.empty(), List.of(),
                Optional.empty(), Optional.of(false), Optional.empty(),
                List.of("region_bias=alola"), false, Optional.empty());
        Pokemon cubone = hatched(helper, hatch(runtime, egg(runtime, biased), player, config));
        SpeciesFeature bias = cubone.getFeature("region_bias");
        if (!(bias instanceof StringSpeciesFeature region)
                || !region.getValue().equals("alola")) {
            helper.method_35995("cubone region_bias is " + (bias == null ? "absent" : bias));
        }

        Pokemon basculin = hatched(helper, hatch(runtime,
                egg(runtime, structured("basculin", "whitestriped")), player, config));
        SpeciesFeature stripes = basculin.getFeature("fish_stripes");
        if (!basculin.getAspects().contains("whitestriped")
                || !(stripes instanceof StringSpeciesFeature fish)
                || !fish.getValue().equals("white")) {
            helper.method_35995("white-striped basculin hatched with aspects "
                    + basculin.getAspects() + ", fish_stripes "
                    + (stripes == null ? "absent" : stripes));
        }

        Pokemon wooloo = hatched(helper, hatch(runtime,
                egg(runtime, structured("wooloo", "normal")), player, config));
        if (!wooloo.getAspects().contains("sheared")) {
            helper.method_35995("wooloo did not hatch sheared: " + wooloo.getAspects());
        }
        helper.method_36036();
    }

    public static void hatchAlphaChanceBounds(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        BreedingConfig.Snapshot always = BreedingConfig.defaults().with("alpha_chance", 1.0);
        Set<String> plainMoves = moves(CobblemonFixtures.create("charmander level=1"));

        Pokemon alpha = hatched(helper, hatch(runtime, egg(runtime, structured("charmander", "normal")),
                player, always));
        if (!alpha.isAlpha()) {
            helper.method_35995("alpha chance 1.0 did not produce an alpha");
        }
        if (!plainMoves.equals(moves(alpha))) {
            helper.method_35995("alpha hatchling moves " + moves(alpha)
                    + " differ from a normal hatchling's " + plainMoves);
        }
        float alphaScale = alpha.getScaleModifier();
        if (!Float.isFinite(alphaScale) || alphaScale <= 0f) {
            helper.method_35995("alpha scale " + alphaScale);
        }

        EggPayload withEggMove = new EggPayload(2, Optional.of("charmander"), Optional.of("normal"),
                new IvSpread(31, 0, 12, 31, 7, 31), Optional.empty(), Optional.empty(),
                List.of("dragondance"), Optional.empty(), Optional.of(false), Optional.of(true),
                List.of(), false, Optional.empty());
        Pokemon alphaWithMove = hatched(helper, hatch(runtime, egg(runtime, withEggMove),
                player, TestRuntimes.config()));
        Set<String> expected = new TreeSet<>(plainMoves);
        expected.add("dragondance");
        if (!alphaWithMove.isAlpha() || !expected.equals(moves(alphaWithMove))) {
            helper.method_35995("alpha hatchling with an egg move has " + moves(alphaWithMove)
                    + ", expected " + expected);
        }

        Pokemon unresolved = hatched(helper, hatch(runtime, egg(runtime, EggPayload.legacy(
                "charmander alpha=true movesetbuilders=cobblemon:not_a_builder", false)),
                player, TestRuntimes.config()));
        if (!unresolved.isAlpha() || !plainMoves.equals(moves(unresolved))) {
            helper.method_35995("alpha hatchling with an unresolved moveset builder has "
                    + moves(unresolved));
        }

        Pokemon never = hatched(helper, hatch(runtime,
                egg(runtime, structured("charmander", "normal")), player, TestRuntimes.config()));
        if (never.isAlpha()) {
            helper.method_35995("alpha chance 0.0 produced an alpha");
        }

        Pokemon explicit = hatched(helper, hatch(runtime, egg(runtime,
                EggPayload.legacy("charmander alpha=false", false)), player, always));
        if (explicit.isAlpha()) {
            helper.method_35995("an explicit alpha=false was overridden by chance");
        }
        helper.method_36036();
    }

    public static void hatchEggMovesKeptInOrder(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);

        List<String> levelOne = new ArrayList<>();
        CobblemonFixtures.create("charmander level=1").getMoveSet()
                .forEach(move -> levelOne.add(move.getTemplate().getName()));
        List<String> eggMoves = new ArrayList<>();
        for (String move : runtime.facts().eggMoves(runtime.facts().babyOf(
                ParentSnapshots.of(CobblemonFixtures.create("charmander"))).orElseThrow())) {
            if (!levelOne.contains(move) && Moves.INSTANCE.getByName(move) != null) {
                eggMoves.add(move);
            }
        }
        if (levelOne.isEmpty() || levelOne.size() > 3 || eggMoves.size() < 5) {
            helper.method_35995("fixture: charmander level-1 moves " + levelOne
                    + ", egg moves " + eggMoves);
            return;
        }

        Pokemon one = hatched(helper, hatch(runtime, egg(runtime, withMoves(List.of(eggMoves.get(0)))),
                player, TestRuntimes.config()));
        List<String> oneSet = new ArrayList<>();
        one.getMoveSet().forEach(move -> oneSet.add(move.getTemplate().getName()));
        List<String> expectedOne = new ArrayList<>(levelOne);
        expectedOne.add(eggMoves.get(0));
        if (!oneSet.equals(expectedOne)) {
            helper.method_35995("one egg move gave " + oneSet + ", expected " + expectedOne);
        }

        List<String> five = eggMoves.subList(0, 5);
        Pokemon many = hatched(helper, hatch(runtime, egg(runtime, withMoves(five)),
                player, TestRuntimes.config()));
        Set<String> active = new TreeSet<>();
        many.getMoveSet().forEach(move -> active.add(move.getTemplate().getName()));
        Set<String> benched = new TreeSet<>();
        many.getBenchedMoves().forEach(move -> benched.add(move.getMoveTemplate().getName()));
        if (!active.equals(new TreeSet<>(five.subList(0, 4)))
                || !benched.contains(five.get(4))) {
            helper.method_35995("five egg moves gave move set " + active + " and bench " + benched);
        }
        helper.method_36036();
    }

    private static EggPayload withMoves(List<String> moves) {
        return new EggPayload(2, Optional.of("charmander"), Optional.of("normal"),
                new IvSpread(31, 0, 12, 31, 7, 31), Optional.empty(), Optional.empty(), moves,
                Optional.empty(), Optional.of(false), Optional.of(false), List.of(), false,
                Optional.empty());
    }

    public static void hatchUnknownMoveTolerated(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        Pokemon pokemon = hatched(helper, hatch(runtime, egg(runtime,
                        EggPayload.legacy("eevee moves=notarealmove,tackle", false)), player,
                TestRuntimes.config()));
        if (!pokemon.getSpecies().showdownId().equals("eevee")) {
            helper.method_35995("species");
        }
        helper.method_36036();
    }

    public static void hatchUndecodableQuarantinesThenRecovers(class_4516 helper) {
        BreedingRuntime sealer = TestRuntimes.isolated(helper);
        BreedingRuntime other = TestRuntimes.isolated(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = EggFactory.create(structured("charmander", "normal"), EggPresentation.UNKNOWN,
                1200, 0, UUID.randomUUID(), sealer, TestRuntimes.config());
        EggData original = (EggData) egg.method_57824(ModRegistries.EGG_DATA.get());

        HatchingService.HatchResult wrongKey = hatch(other, egg, player, TestRuntimes.config());
        if (!(wrongKey instanceof HatchingService.HatchResult.Failed failed)
                || !failed.reason().equals("undecodable")) {
            helper.method_35995("expected an undecodable failure but got " + wrongKey);
        }
        EggData marked = (EggData) egg.method_57824(ModRegistries.EGG_DATA.get());
        if (egg.method_7960() || marked == null || !marked.quarantined()) {
            helper.method_35995("egg was not kept and marked");
        }
        if (!marked.sealed().equals(original.sealed())) {
            helper.method_35995("the sealed payload was altered");
        }

        try {
            Files.copy(sealer.keysDir().resolve("sealing.key"), other.keysDir().resolve("backend-a.key"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (hatch(other, egg, player, TestRuntimes.config()) instanceof HatchingService.HatchResult.Hatched) {
            helper.method_35995("the egg opened before the keys were reloaded");
        }
        other.reloadKeys();
        class_1799 markedCopy = egg.method_7972();
        ObservableSubscription<HatchEggEvent.Pre> cancellation = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        given.cancel();
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            if (!(hatch(other, egg, player, TestRuntimes.config())
                    instanceof HatchingService.HatchResult.Cancelled)) {
                helper.method_35995("the recovery hatch was not cancelled");
            }
            if (!class_1799.method_7973(markedCopy, egg)) {
                helper.method_35995("a cancelled recovery changed the quarantined egg");
            }
        } finally {
            cancellation.unsubscribe();
        }
        Pokemon pokemon = hatched(helper, hatch(other, egg, player, TestRuntimes.config()));
        if (!pokemon.getSpecies().showdownId().equals("charmander")) {
            helper.method_35995("recovered egg hatched wrong species");
        }
        if (!egg.method_7960()) {
            helper.method_35995("the recovered egg was not consumed");
        }
        helper.method_36036();
    }

    public static void sizeVariationsCoexistence(class_4516 helper) {
        if (!Services.platform().isModLoaded("brecher_size_variations")) {
            helper.method_36036();
            return;
        }
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        Pokemon normal = hatched(helper, hatch(runtime,
                egg(runtime, structured("charmander", "normal")), player, TestRuntimes.config()));
        Pokemon alpha = hatched(helper, hatch(runtime,
                egg(runtime, structured("charmander", "normal")), player,
                TestRuntimes.config().with("alpha_chance", 1.0)));
        if (normal.isAlpha() || !alpha.isAlpha()) {
            helper.method_35995("alpha state: normal " + normal.isAlpha() + ", alpha "
                    + alpha.isAlpha());
        }
        for (Pokemon pokemon : List.of(normal, alpha)) {
            float scale = pokemon.getScaleModifier();
            if (!Float.isFinite(scale) || scale <= 0f) {
                helper.method_35995("scale modifier " + scale);
            }
        }
        Constants.LOG.info("[coexistence] BrecherSizeVariations loaded: normal scale {}, alpha scale {}",
                normal.getScaleModifier(), alpha.getScaleModifier());
        helper.method_36036();
    }

    public static void hatchRecordsAspects(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        PlayerAdvancementData before = Cobblemon.INSTANCE.getPlayerDataManager()
                .getGenericData(player).getAdvancementData();
        int shinyBefore = before.getTotalShinyCaptureCount();
        if (!before.getAspectsCollected().isEmpty()) {
            helper.method_35995("a fresh player already has collected aspects");
        }

        Pokemon pokemon = hatched(helper, hatch(runtime, egg(runtime,
                        EggPayload.legacy("vulpix alolan=true shiny=false", false)), player,
                TestRuntimes.config()));
        PlayerAdvancementData after = Cobblemon.INSTANCE.getPlayerDataManager()
                .getGenericData(player).getAdvancementData();
        if (pokemon.getAspects().contains("alolan") && after.getAspectsCollected().isEmpty()) {
            helper.method_35995("the hatchling's aspects were not recorded");
        }
        if (after.getTotalShinyCaptureCount() != shinyBefore) {
            helper.method_35995("a non-shiny hatch changed the shiny count");
        }
        helper.method_36036();
    }

    private static int partySize(class_3222 player) {
        int count = 0;
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null) {
                count++;
            }
        }
        return count;
    }

    private static HatchingService.HatchResult force(BreedingRuntime runtime, class_1799 egg,
                                                     class_3222 player) {
        return runtime.hatchingImpl().forceHatch(egg, player, TestRuntimes.config(),
                HatchingServiceImpl.PARTY_THEN_PC, new Random(7L));
    }

    private static class_1799 finished(BreedingRuntime runtime) {
        return egg(runtime, structured("charmander", "normal"));
    }

    private static void refused(class_4516 helper, String label,
                                java.util.function.Supplier<HatchingService.HatchResult> call,
                                String reason, class_1799 egg, class_1799 expectedAfter,
                                class_3222 player, int partyBefore) {
        class_1799 expected = expectedAfter != null ? expectedAfter : egg.method_7972();
        HatchingService.HatchResult result = call.get();
        if (!(result instanceof HatchingService.HatchResult.Failed failed)
                || !failed.reason().equals(reason)) {
            helper.method_35995(label + ": expected Failed(" + reason + ") but got " + result);
        }
        if (!class_1799.method_7973(expected, egg)) {
            helper.method_35995(label + ": the refused egg was changed");
        }
        if (partySize(player) != partyBefore) {
            helper.method_35995(label + ": a Pokémon was delivered");
        }
    }

    private static ObservableSubscription<HatchEggEvent.Pre> countPre(class_3222 player,
                                                                      java.util.concurrent.atomic.AtomicInteger counter) {
        return CobblemonEvents.HATCH_EGG_PRE.subscribe(Priority.NORMAL, given -> {
            if (given.getPlayer().method_5667().equals(player.method_5667())) {
                counter.incrementAndGet();
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    public static void hatchGuardRefusals(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);
        java.util.concurrent.atomic.AtomicInteger pres = new java.util.concurrent.atomic.AtomicInteger();
        ObservableSubscription<HatchEggEvent.Pre> subscription = countPre(player, pres);
        ObservableSubscription<HatchEggEvent.Pre> otherSubscription = countPre(other, pres);
        int before = partySize(player);
        try {
            class_1799 stick = new class_1799(class_1802.field_8600);
            refused(helper, "stick", () -> hatch(runtime, stick, player, TestRuntimes.config()),
                    "not an egg", stick, null, player, before);

            class_3222 impostor = GameTestPlayers.createUnlisted(helper, player.method_5667());
            class_1799 forImpostor = finished(runtime);
            refused(helper, "impostor", () -> hatch(runtime, forImpostor, impostor, TestRuntimes.config()),
                    "not a connected player", forImpostor, null, player, before);

            java.util.UUID restoring = player.method_5667();
            java.util.function.Predicate<class_3222> previous =
                    PlayerSyncGate.setReadiness(p -> !p.method_5667().equals(restoring));
            try {
                class_1799 unready = finished(runtime);
                refused(helper, "PlayerSync unready", () -> hatch(runtime, unready, player, TestRuntimes.config()),
                        "player not ready", unready, null, player, before);

                // While the gate is closed, an unfinished egg is refused as "player not ready"
                // rather than as unfinished.
                class_1799 unreadyUnfinished = EggFixtures.unowned(runtime, "eevee", 100);
                refused(helper, "unready beats unfinished", () -> hatch(runtime, unreadyUnfinished,
                                player, TestRuntimes.config()), "player not ready",
                        unreadyUnfinished, null, player, before);
            } finally {
                PlayerSyncGate.setReadiness(previous);
            }

            class_1799 foreign = egg(TestRuntimes.isolated(helper),
                    structured("charmander", "normal"));
            class_1799 foreignExpected = foreign.method_7972();
            foreignExpected.method_57379(ModRegistries.EGG_DATA.get(),
                    ((EggData) foreign.method_57824(ModRegistries.EGG_DATA.get())).withQuarantined(true));
            refused(helper, "unreadable", () -> hatch(runtime, foreign, player, TestRuntimes.config()),
                    "undecodable", foreign, foreignExpected, player, before);

            class_1799 owned = EggFixtures.owned(runtime, "eevee", 0, other.method_5667(), "Other");
            refused(helper, "not the owner", () -> hatch(runtime, owned, player, TestRuntimes.config()),
                    "not the owner", owned, null, player, before);

            class_1799 unfinished = EggFixtures.unowned(runtime, "eevee", 100);
            refused(helper, "unfinished", () -> hatch(runtime, unfinished, player, TestRuntimes.config()),
                    "egg not ready", unfinished, null, player, before);

            // An egg that is both unfinished and another player's is refused as not the owner.
            class_1799 ownedUnfinished = EggFixtures.owned(runtime, "eevee", 100,
                    other.method_5667(), "Other");
            refused(helper, "owner before time", () -> hatch(runtime, ownedUnfinished, player,
                            TestRuntimes.config()), "not the owner", ownedUnfinished, null,
                    player, before);
            if (partySize(other) != 0) {
                helper.method_35995("the owner received a Pokémon from someone else's refusal");
            }
        } finally {
            otherSubscription.unsubscribe();
            subscription.unsubscribe();
        }
        if (pres.get() != 0) {
            helper.method_35995("HATCH_EGG_PRE was reached by " + pres.get() + " refused hatches");
        }
        helper.method_36036();
    }

    public static void hatchOwnedAndReleasedEggs(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 owner = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);

        class_1799 owned = EggFixtures.owned(runtime, "eevee", 0, owner.method_5667(), "Owner");
        Pokemon mine = hatched(helper, hatch(runtime, owned, owner, TestRuntimes.config()));
        if (!owned.method_7960() || !inParty(owner, mine)) {
            helper.method_35995("the owner's hatch did not consume the egg and store the Pokémon");
        }

        for (class_1799 released : List.of(
                EggFixtures.cracked(EggFixtures.owned(runtime, "eevee", 0, owner.method_5667(), "Owner")),
                EggFixtures.unowned(runtime, "eevee", 0),
                EggFixtures.preOwnership(runtime, "eevee", 0))) {
            Pokemon pokemon = hatched(helper, hatch(runtime, released, other, TestRuntimes.config()));
            if (!released.method_7960() || !inParty(other, pokemon)) {
                helper.method_35995("a released egg was not hatched by a stranger");
            }
        }
        helper.method_36036();
    }

    public static void hatchAppliesEggSterility(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);

        Pokemon marked = hatched(helper, hatch(runtime,
                EggFixtures.sterile(EggFixtures.unowned(runtime, "eevee", 0)), player,
                TestRuntimes.config()));
        if (!net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty.isSterile(marked)) {
            helper.method_35995("a sterile-marked egg hatched a fertile Pokémon");
        }

        // An egg whose provenance says it was laid sterile.
        class_1799 laid = egg(runtime, structured("charmander", "normal")
                .withProvenance(new EggProvenance(Optional.empty(), true)));
        if (!net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty.isSterile(
                hatched(helper, hatch(runtime, laid, player, TestRuntimes.config())))) {
            helper.method_35995("an egg laid sterile hatched a fertile Pokémon");
        }

        if (net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty.isSterile(
                hatched(helper, hatch(runtime, finished(runtime), player, TestRuntimes.config())))) {
            helper.method_35995("a plain egg hatched a sterile Pokémon");
        }

        // A listener may swap the properties; the replacement must still get the sterile mark.
        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        given.setEgg(com.cobblemon.mod.common.api.pokemon.PokemonProperties.Companion
                                .parse("bulbasaur"));
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            Pokemon replaced = hatched(helper, hatch(runtime,
                    EggFixtures.sterile(EggFixtures.unowned(runtime, "eevee", 0)), player,
                    TestRuntimes.config()));
            if (!replaced.getSpecies().showdownId().equals("bulbasaur")) {
                helper.method_35995("the listener's properties were ignored");
            }
            if (!net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty.isSterile(replaced)) {
                helper.method_35995("a listener's replacement properties dropped the sterile mark");
            }
        } finally {
            subscription.unsubscribe();
        }

        // A legacy `sterile=true` string must also hatch a sterile Pokémon.
        Pokemon legacy = hatched(helper, hatch(runtime,
                egg(runtime, EggPayload.legacy("eevee sterile=true", false)), player,
                TestRuntimes.config()));
        if (!net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty.isSterile(legacy)) {
            helper.method_35995("a legacy `sterile=true` egg hatched a fertile Pokémon");
        }
        helper.method_36036();
    }

    public static void forceHatchIgnoresOwnerAndTime(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 other = TestRuntimes.player(helper);

        class_1799 theirs = EggFixtures.owned(runtime, "eevee", 500, other.method_5667(), "Other");
        Pokemon pokemon = hatched(helper, force(runtime, theirs, player));
        if (!theirs.method_7960() || !inParty(player, pokemon)) {
            helper.method_35995("forceHatch did not hatch someone else's unfinished egg");
        }

        // Force skips only the owner and time checks; the other refusals still apply.
        int before = partySize(player);
        class_3222 impostor = GameTestPlayers.createUnlisted(helper, player.method_5667());
        class_1799 forImpostor = finished(runtime);
        refused(helper, "force impostor", () -> force(runtime, forImpostor, impostor),
                "not a connected player", forImpostor, null, player, before);
        java.util.UUID restoring = player.method_5667();
        java.util.function.Predicate<class_3222> previous =
                net.galvalor.brecher_breeding.compat.PlayerSyncGate.setReadiness(
                        p -> !p.method_5667().equals(restoring));
        try {
            class_1799 unready = finished(runtime);
            refused(helper, "force unready", () -> force(runtime, unready, player),
                    "player not ready", unready, null, player, before);
        } finally {
            net.galvalor.brecher_breeding.compat.PlayerSyncGate.setReadiness(previous);
        }
        class_1799 foreign = egg(TestRuntimes.isolated(helper), structured("charmander", "normal"));
        class_1799 foreignExpected = foreign.method_7972();
        foreignExpected.method_57379(ModRegistries.EGG_DATA.get(),
                ((EggData) foreign.method_57824(ModRegistries.EGG_DATA.get())).withQuarantined(true));
        refused(helper, "force unreadable", () -> force(runtime, foreign, player),
                "undecodable", foreign, foreignExpected, player, before);
        class_1799 stick = new class_1799(class_1802.field_8600);
        refused(helper, "force stick", () -> force(runtime, stick, player),
                "not an egg", stick, null, player, before);
        helper.method_36036();
    }

    public static void hatchTargetChanged(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_1799 egg = finished(runtime);
        class_1799 before = egg.method_7972();
        java.util.concurrent.atomic.AtomicInteger posts = new java.util.concurrent.atomic.AtomicInteger();
        ObservableSubscription<HatchEggEvent.Post> subscription = CobblemonEvents.HATCH_EGG_POST
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        posts.incrementAndGet();
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            // A target check that always fails stands in for an egg that was moved.
            HatchingService.HatchResult result = runtime.hatchingImpl().hatch(egg, player,
                    TestRuntimes.config(), HatchingServiceImpl.PARTY_THEN_PC, () -> false, new Random(7L));
            if (!(result instanceof HatchingService.HatchResult.Failed failed)
                    || !failed.reason().equals("target changed")) {
                helper.method_35995("expected Failed(target changed) but got " + result);
            }
            if (!class_1799.method_7973(before, egg)) {
                helper.method_35995("a changed target left the egg changed or consumed");
            }
            if (partySize(player) != 0) {
                helper.method_35995("a Pokémon was delivered although the target changed");
            }
            if (posts.get() != 0) {
                helper.method_35995("HATCH_EGG_POST fired although the target changed");
            }
        } finally {
            subscription.unsubscribe();
        }

        // sameEgg must follow whatever stack the slot currently holds.
        net.minecraft.class_1277 slot = new net.minecraft.class_1277(1);
        class_1799 stack = finished(runtime);
        slot.method_5447(0, stack);
        HatchingServiceImpl.TargetCheck check =
                HatchingServiceImpl.sameEgg(() -> slot.method_5438(0), stack);
        if (!check.stillValid()) {
            helper.method_35995("sameEgg is false while the slot holds the stack");
        }
        slot.method_5447(0, class_1799.field_8037);
        if (check.stillValid()) {
            helper.method_35995("sameEgg is true for an emptied slot");
        }
        slot.method_5447(0, finished(runtime));
        if (check.stillValid()) {
            helper.method_35995("sameEgg is true for another stack");
        }
        slot.method_5447(0, stack);
        if (!check.stillValid()) {
            helper.method_35995("sameEgg is false after the stack came back");
        }
        // The same stack with a new egg id no longer counts as the same egg.
        EggData data = (EggData) stack.method_57824(ModRegistries.EGG_DATA.get());
        stack.method_57379(ModRegistries.EGG_DATA.get(), new EggData(UUID.randomUUID(),
                data.presentation(), data.totalTicks(), data.sealed(), data.revealed(),
                data.quarantined(), data.owner()));
        if (check.stillValid()) {
            helper.method_35995("sameEgg is true although the same stack was given a new egg id");
        }
        helper.method_36036();
    }

    public static void hatchQuarantineTransitions(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);

        // A failure that keeps the egg must clear the quarantined mark.
        class_1799 moved = quarantined(runtime);
        HatchingService.HatchResult targetResult = runtime.hatchingImpl().hatch(moved, player,
                TestRuntimes.config(), HatchingServiceImpl.PARTY_THEN_PC, () -> false, new Random(7L));
        if (!(targetResult instanceof HatchingService.HatchResult.Failed targetFailed)
                || !targetFailed.reason().equals("target changed")) {
            helper.method_35995("expected target changed but got " + targetResult);
        }
        if (((EggData) moved.method_57824(ModRegistries.EGG_DATA.get())).quarantined()) {
            helper.method_35995("a failed target check kept the quarantined mark");
        }

        class_1799 full = quarantined(runtime);
        HatchingService.HatchResult fullResult = runtime.hatchingImpl().hatch(full, player,
                TestRuntimes.config(), (recipient, pokemon) -> false, new Random(7L));
        if (!(fullResult instanceof HatchingService.HatchResult.Failed fullFailed)
                || !fullFailed.reason().equals("storage full")) {
            helper.method_35995("expected storage full but got " + fullResult);
        }
        if (((EggData) full.method_57824(ModRegistries.EGG_DATA.get())).quarantined()) {
            helper.method_35995("a full storage kept the quarantined mark");
        }

        // A listener that replaces the egg's data must stop the hatch before delivery.
        net.minecraft.class_1277 slot = new net.minecraft.class_1277(1);
        class_1799 egg = quarantined(runtime);
        slot.method_5447(0, egg);
        EggData original = (EggData) egg.method_57824(ModRegistries.EGG_DATA.get());
        EggData replacement = new EggData(UUID.randomUUID(), original.presentation(),
                original.totalTicks(), original.sealed(), original.revealed(), true, original.owner());
        ObservableSubscription<HatchEggEvent.Pre> subscription = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        // Same stack, new egg id.
                        egg.method_57379(ModRegistries.EGG_DATA.get(), replacement);
                    }
                    return kotlin.Unit.INSTANCE;
                });
        java.util.concurrent.atomic.AtomicInteger deliveries = new java.util.concurrent.atomic.AtomicInteger();
        try {
            HatchingService.HatchResult result = runtime.hatchingImpl().hatch(egg, player,
                    TestRuntimes.config(), (recipient, pokemon) -> {
                        deliveries.incrementAndGet();
                        return true;
                    }, HatchingServiceImpl.sameEgg(() -> slot.method_5438(0), egg), new Random(7L));
            if (!(result instanceof HatchingService.HatchResult.Failed failed)
                    || !failed.reason().equals("target changed")) {
                helper.method_35995("expected target changed after the data was replaced but got "
                        + result);
            }
        } finally {
            subscription.unsubscribe();
        }
        if (deliveries.get() != 0) {
            helper.method_35995("an egg whose data was replaced was delivered");
        }
        if (egg.method_7960()) {
            helper.method_35995("an egg whose data was replaced was consumed");
        }
        // The listener's data must not be overwritten with the original.
        if (!replacement.equals(egg.method_57824(ModRegistries.EGG_DATA.get()))) {
            helper.method_35995("the listener's replacement data was overwritten with the original");
        }
        helper.method_36036();
    }

    private static class_1799 quarantined(BreedingRuntime runtime) {
        class_1799 egg = finished(runtime);
        egg.method_57379(ModRegistries.EGG_DATA.get(),
                ((EggData) egg.method_57824(ModRegistries.EGG_DATA.get())).withQuarantined(true));
        return egg;
    }

    private static void requireInProgress(class_4516 helper, String label,
                                           HatchingService.HatchResult nested) {
        if (!(nested instanceof HatchingService.HatchResult.Failed failed)
                || !failed.reason().equals("hatch in progress")) {
            helper.method_35995(label + ": the nested hatch was not refused as in progress: " + nested);
        }
    }

    public static void hatchReentrancyRefused(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.player(helper);
        class_3222 stranger = TestRuntimes.player(helper);

        // A hatch started from inside the pre-event listener must be refused as in progress.
        class_1799 egg = finished(runtime);
        var nested = new HatchingService.HatchResult[1];
        boolean[] entered = new boolean[] {false};
        ObservableSubscription<HatchEggEvent.Pre> pre = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player && !entered[0]) {
                        entered[0] = true;
                        nested[0] = force(runtime, egg, player);
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            hatched(helper, hatch(runtime, egg, player, TestRuntimes.config()));
        } finally {
            pre.unsubscribe();
        }
        requireInProgress(helper, "pre-event", nested[0]);
        if (partySize(player) != 1 || !egg.method_7960()) {
            helper.method_35995("pre-event re-entry: party " + partySize(player));
        }

        // A later hatch must still go through.
        hatched(helper, hatch(runtime, finished(runtime), player, TestRuntimes.config()));

        // A hatch started from inside the delivery listener must be refused too; a second
        // Pokémon would mean the egg was spent twice.
        class_1799 second = finished(runtime);
        nested[0] = null;
        entered[0] = false;
        ObservableSubscription<PokemonGainedEvent> gained = CobblemonEvents.POKEMON_GAINED
                .subscribe(Priority.LOWEST, given -> {
                    if (given.getPlayerId().equals(player.method_5667()) && !entered[0]) {
                        entered[0] = true;
                        nested[0] = runtime.hatchingImpl().hatch(second, player,
                                TestRuntimes.config(), HatchingServiceImpl.PARTY_THEN_PC,
                                new Random(7L));
                    }
                    return kotlin.Unit.INSTANCE;
                });
        int before = partySize(player);
        try {
            hatched(helper, hatch(runtime, second, player, TestRuntimes.config()));
        } finally {
            gained.unsubscribe();
        }
        requireInProgress(helper, "delivery", nested[0]);
        if (partySize(player) != before + 1 || !second.method_7960()) {
            helper.method_35995("delivery re-entry gave " + (partySize(player) - before) + " Pokémon");
        }

        // Refusals must not leave the guard held.
        hatched(helper, hatch(runtime, finished(runtime), player, TestRuntimes.config()));
        class_1799 theirs = EggFixtures.owned(runtime, "eevee", 0, player.method_5667(), "Owner");
        for (int attempt = 0; attempt < 2; attempt++) {
            HatchingService.HatchResult refused = hatch(runtime, theirs, stranger,
                    TestRuntimes.config());
            if (!(refused instanceof HatchingService.HatchResult.Failed f)
                    || !f.reason().equals("not the owner")) {
                helper.method_35995("attempt " + attempt + " at someone else's egg gave " + refused);
            }
        }
        // A cancelled hatch must not leave the guard held either.
        class_1799 cancelled = finished(runtime);
        ObservableSubscription<HatchEggEvent.Pre> cancel = CobblemonEvents.HATCH_EGG_PRE
                .subscribe(Priority.NORMAL, given -> {
                    if (given.getPlayer() == player) {
                        given.cancel();
                    }
                    return kotlin.Unit.INSTANCE;
                });
        try {
            if (!(hatch(runtime, cancelled, player, TestRuntimes.config())
                    instanceof HatchingService.HatchResult.Cancelled)) {
                helper.method_35995("the hatch was not cancelled");
            }
        } finally {
            cancel.unsubscribe();
        }
        hatched(helper, hatch(runtime, cancelled, player, TestRuntimes.config()));
        // The egg refused to the stranger still hatches for its owner.
        hatched(helper, hatch(runtime, theirs, player, TestRuntimes.config()));
        helper.method_36036();
    }
}

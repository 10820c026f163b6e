package net.galvalor.brecher_breeding.breeding;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.IvSpread;

/**
 * Rolls the traits an egg inherits from a breeding plan, drawing from the
 * given random source in a fixed order.
 */
public final class InheritanceRules {
    private InheritanceRules() {
    }

    /**
     * @param chosen the offspring the species roll selected; required for every
     *               plan except random-species, where none exists
     */
    public static EggDraft roll(
            BreedingPlan plan,
            Optional<OffspringForm> chosen,
            SpeciesFacts facts,
            BreedingConfig.Snapshot config,
            double baseShinyRate,
            RandomGenerator random) {
        // This check runs before any random draw, so a rejected plan consumes nothing from the
        // generator.
        if (!plan.randomSpecies() && chosen.isEmpty()) {
            throw new IllegalArgumentException("a non-random breeding plan requires an offspring form");
        }
        // Features and alpha come from the parent that owns the egg: the dam, or for random-species
        // plans the parent with the lower id.
        ParentSnapshot owningParent = EggOwnerRule.owningParent(plan).equals(plan.sire().pokemonId())
                ? plan.sire() : plan.dam();
        // Draws are taken in a fixed order: IVs, nature, ball, shiny, then ability. Reordering
        // these calls changes every result for a seeded generator.
        IvSpread ivs = rollIvs(plan, random);
        Optional<String> nature = rollNature(plan, random);
        Optional<String> ball = Optional.of(rollBall(plan, random));
        Optional<Boolean> shiny = Optional.of(rollShiny(plan, config, baseShinyRate, random));
        List<String> features = inheritFeatures(owningParent, config);
        Optional<Boolean> alpha = rollAlpha(owningParent, config);

        if (plan.randomSpecies()) {
            // Random-species eggs carry no species, form, ability or egg moves.
            return new EggDraft(new EggPayload(
                    2,
                    Optional.empty(),
                    Optional.empty(),
                    ivs,
                    nature,
                    Optional.empty(),
                    List.of(),
                    ball,
                    shiny,
                    alpha,
                    features,
                    true,
                    Optional.empty()), Optional.empty());
        }
        OffspringForm form = chosen.orElseThrow();
        return new EggDraft(new EggPayload(
                2,
                Optional.of(form.species()),
                Optional.of(form.formId()),
                ivs,
                nature,
                rollAbility(plan, form, facts, config, random),
                rollEggMoves(plan, form, facts),
                ball,
                shiny,
                alpha,
                features,
                false,
                Optional.empty()), Optional.of(form));
    }

    /**
     * Every stat first gets a random IV. Then a starting stat (a power item's
     * stat from a holder, else any stat from a random parent) and two more
     * stats, four with a Destiny Knot, copy a parent's IV.
     */
    public static IvSpread rollIvs(BreedingPlan plan, RandomGenerator random) {
        ParentSnapshot[] parents = {plan.sire(), plan.dam()};
        int[] result = new int[6];
        for (int stat = 0; stat < result.length; stat++) {
            // Each stat first gets a random value from 0 to 31.
            result[stat] = random.nextInt(32);
        }
        List<Integer> remaining = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5));

        int starting;
        ParentSnapshot startingParent;
        List<ParentSnapshot> powerHolders = new ArrayList<>();
        for (ParentSnapshot parent : parents) {
            if (BreedingItems.POWER_ITEM_STAT.containsKey(parent.heldItem())) {
                powerHolders.add(parent);
            }
        }
        if (powerHolders.isEmpty()) {
            // Without power items, the stat is drawn first and then the parent, independently of
            // each other.
            starting = remaining.get(random.nextInt(remaining.size()));
            startingParent = parents[random.nextInt(parents.length)];
        } else {
            // When both parents hold a power item, one holder is picked at random and its item
            // fixes the starting stat.
            startingParent = powerHolders.get(random.nextInt(powerHolders.size()));
            starting = BreedingItems.POWER_ITEM_STAT.get(startingParent.heldItem());
        }
        inherit(result, starting, startingParent);
        // This removes by value rather than by index, so the starting stat cannot be drawn again.
        remaining.remove(Integer.valueOf(starting));

        boolean knot = plan.sire().holds("cobblemon:destiny_knot") || plan.dam().holds("cobblemon:destiny_knot");
        int extra = knot ? 4 : 2;
        // The extra stats are drawn without repeats from the five left. That makes 3 inherited
        // stats, or 5 with a Destiny Knot.
        for (int drawn = extra; drawn > 0; drawn--) {
            int stat = remaining.remove(random.nextInt(remaining.size()));
            inherit(result, stat, parents[random.nextInt(parents.length)]);
        }
        return new IvSpread(result[0], result[1], result[2], result[3], result[4], result[5]);
    }

    /** A negative parent IV is unknown and leaves the random value in place. */
    private static void inherit(int[] result, int stat, ParentSnapshot parent) {
        int value = parent.ivs().get(stat);
        if (value >= 0) {
            result[stat] = value;
        }
    }

    /** A parent holding an Everstone passes its nature; with two, one at random. */
    public static Optional<String> rollNature(BreedingPlan plan, RandomGenerator random) {
        List<ParentSnapshot> stoned = new ArrayList<>();
        if (plan.sire().holds("cobblemon:everstone")) {
            stoned.add(plan.sire());
        }
        if (plan.dam().holds("cobblemon:everstone")) {
            stoned.add(plan.dam());
        }
        if (stoned.isEmpty()) {
            return Optional.empty();
        }
        // Nature is empty when neither parent holds an Everstone.
        return Optional.of(stoned.get(random.nextInt(stoned.size())).nature());
    }

    /**
     * The member of the offspring form's priority group at the owning parent's
     * index, falling back to the first of that group, then to the first common
     * ability. An 80 % chance to keep that ability drops to 60 % for a hidden
     * one; a forced ability is handed over by name when forced abilities are
     * enabled.
     */
    public static Optional<String> rollAbility(
            BreedingPlan plan, OffspringForm form, SpeciesFacts facts, BreedingConfig.Snapshot config, RandomGenerator random) {
        ParentSnapshot owningParent = plan.dam();
        ParentSnapshot.AbilitySlot slot = owningParent.ability();
        // A forced ability returns before any random draw.
        if (owningParent.abilityForced() && config.forcedAbilitiesEnabled()) {
            return Optional.of(slot.name());
        }
        Map<String, List<String>> byPriority = facts.abilitiesByPriority(form);
        List<String> slotPool = byPriority.getOrDefault(slot.priority(), List.of());
        List<String> common = byPriority.getOrDefault(ParentSnapshot.AbilitySlot.COMMON, List.of());
        String inherited;
        // An index outside the pool falls back to the pool's first entry, then to the first common
        // ability.
        if (slot.index() >= 0 && slot.index() < slotPool.size()) {
            inherited = slotPool.get(slot.index());
        } else if (!slotPool.isEmpty()) {
            inherited = slotPool.get(0);
        } else if (!common.isEmpty()) {
            inherited = common.get(0);
        } else {
            return Optional.empty();
        }
        // An ability listed as both hidden and common yields no ability.
        List<String> hidden = byPriority.getOrDefault(ParentSnapshot.AbilitySlot.HIDDEN, List.of());
        if (hidden.contains(inherited) && common.contains(inherited)) {
            return Optional.empty();
        }
        // The linked set drops abilities listed in several groups and keeps the map's iteration
        // order. That order decides which alternative a given draw picks.
        Set<String> others = new LinkedHashSet<>();
        for (Map.Entry<String, List<String>> entry : byPriority.entrySet()) {
            if (!config.hiddenAbilitiesEnabled() && ParentSnapshot.AbilitySlot.HIDDEN.equals(entry.getKey())) {
                continue;
            }
            others.addAll(entry.getValue());
        }
        others.remove(inherited);
        // This goes by the parent's slot, so a fallback to a common ability still uses 6 in 10
        // when the parent's slot is hidden.
        int keepChance = slot.hidden() ? 6 : 8; // out of 10
        // No draw is taken when there is no alternative.
        if (others.isEmpty() || random.nextInt(10) < keepChance) {
            return Optional.of(inherited);
        }
        List<String> alternatives = new ArrayList<>(others);
        return Optional.of(alternatives.get(random.nextInt(alternatives.size())));
    }

    /**
     * Egg moves either parent knows, plus Volt Tackle for Pichu when either
     * parent holds a Light Ball.
     */
    public static List<String> rollEggMoves(BreedingPlan plan, OffspringForm form, SpeciesFacts facts) {
        // Moves keep sire-then-dam known-move order, and duplicates are dropped.
        Set<String> possible = facts.eggMoves(form);
        Set<String> inherited = new LinkedHashSet<>();
        for (ParentSnapshot parent : List.of(plan.sire(), plan.dam())) {
            for (String move : parent.knownMoves()) {
                if (possible.contains(move)) {
                    inherited.add(move);
                }
            }
        }
        if (form.species().equals("pichu")
                && (plan.sire().holds("cobblemon:light_ball") || plan.dam().holds("cobblemon:light_ball"))) {
            inherited.add("volttackle");
        }
        return List.copyOf(inherited);
    }

    /**
     * Ball priority: with a Ditto dam the sire's ball; with a Ditto sire the
     * dam's; same species 50/50; otherwise the dam's. Master Ball and Cherish
     * Ball become Poké Ball.
     */
    public static String rollBall(BreedingPlan plan, RandomGenerator random) {
        String ball;
        if (plan.dam().isDitto()) {
            ball = plan.sire().ball();
        } else if (plan.sire().isDitto()) {
            ball = plan.dam().ball();
        } else if (plan.sire().species().equals(plan.dam().species())) {
            // Only this branch consumes a random draw.
            ball = random.nextInt(2) == 0 ? plan.sire().ball() : plan.dam().ball();
        } else {
            ball = plan.dam().ball();
        }
        if ("cobblemon:master_ball".equals(ball) || "cobblemon:cherish_ball".equals(ball)) {
            return "cobblemon:poke_ball";
        }
        return ball;
    }

    /**
     * One in the base rate, divided by the always multiplier, by the crystal
     * multiplier once per shiny parent, and by the Masuda multiplier when the
     * parents' original trainers differ. A zero multiplier that applies means
     * no shiny.
     */
    public static boolean rollShiny(BreedingPlan plan, BreedingConfig.Snapshot config, double baseRate, RandomGenerator random) {
        double odds = baseRate;
        double alwaysPasses = config.shinyAlwaysMultiplier();
        double crystalMultiplier = config.shinyCrystalMultiplier();
        double masudaMultiplier = config.shinyMasudaMultiplier();
        // Each zero multiplier is checked before dividing, so a zero that applies returns no
        // shiny.
        if (alwaysPasses == 0.0) {
            return false;
        }
        odds /= alwaysPasses;
        int shinyParents = (plan.sire().shiny() ? 1 : 0) + (plan.dam().shiny() ? 1 : 0);
        if (shinyParents > 0) {
            if (crystalMultiplier == 0.0) {
                return false;
            }
            // For example, base 8192, always 1, crystal 2 and two shiny parents give 2048. A
            // Masuda multiplier of 4 then makes it 1 in 512.
            for (int parent = 0; parent < shinyParents; parent++) {
                odds /= crystalMultiplier;
            }
        }
        // Two parents without an original trainer count as the same trainer.
        if (!plan.sire().originalTrainer().equals(plan.dam().originalTrainer())) {
            if (masudaMultiplier == 0.0) {
                return false;
            }
            odds /= masudaMultiplier;
        }
        // Odds below 1 are shiny without a draw. Otherwise the odds are truncated, so 1.5 becomes
        // nextInt(1), which is always shiny.
        if (odds < 1.0) {
            return true;
        }
        return random.nextInt((int) Math.min(odds, Integer.MAX_VALUE)) == 0;
    }

    /**
     * Features the owning parent carries whose key (the part before any
     * {@code =}) is in the {@code inherited-features} whitelist. Values are
     * copied verbatim.
     */
    public static List<String> inheritFeatures(ParentSnapshot owningParent, BreedingConfig.Snapshot config) {
        List<String> inherited = new ArrayList<>();
        for (String feature : owningParent.inheritableFeatures()) {
            int equals = feature.indexOf('=');
            // The key ends at the first '=' and is lower-cased before the whitelist lookup. The
            // stored feature keeps its original case and value.
            String key = equals < 0 ? feature : feature.substring(0, equals);
            // Keys are matched lower-case.
            if (config.inheritedFeatures().contains(key.toLowerCase(Locale.ROOT))) {
                inherited.add(feature);
            }
        }
        return inherited;
    }

    /** An offspring is alpha only when allowed and the owning parent is alpha. */
    public static Optional<Boolean> rollAlpha(ParentSnapshot owningParent, BreedingConfig.Snapshot config) {
        // A non-alpha result is empty rather than false.
        if (!config.inheritAlpha() || !owningParent.alpha()) {
            return Optional.empty();
        }
        return Optional.of(true);
    }
}

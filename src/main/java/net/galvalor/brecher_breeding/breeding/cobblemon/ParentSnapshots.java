package net.galvalor.brecher_breeding.breeding.cobblemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_7923;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.egg.IvSpread;

/**
 * Captures the genetic and identity facts of a live {@link Pokemon} as a
 * {@link ParentSnapshot}. Static reads only, no mutation of the parent.
 */
public final class ParentSnapshots {
    private ParentSnapshots() {
    }

    /**
     * This order fixes the argument order of IvSpread in ivSpread(). Keep the two in step.
     */
    private static final Stats[] STAT_ORDER = {
            Stats.HP, Stats.ATTACK, Stats.DEFENCE,
            Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
    };

    /**
     * Captures a complete snapshot of the given Pokemon for use as a breeding
     * parent.
     *
     * @param pokemon the parent Pokemon to snapshot
     * @return a {@link ParentSnapshot} containing the Pokemon's
     *         species, forms, egg groups, gender, IVs, nature, ability, moves,
     *         ball, shininess, trainer identity, held item, species features,
     *         and Brecher persistent-data flags
     */
    public static ParentSnapshot of(Pokemon pokemon) {
        // Insertion-ordered sets keep first-seen order and drop duplicates, for example a move
        // that is both learned and accessible.
        Set<String> eggGroups = new LinkedHashSet<>();
        for (EggGroup group : pokemon.getForm().getEggGroups()) {
            // Egg group names are stored in lower case.
            eggGroups.add(group.name().toLowerCase(Locale.ROOT));
        }
        // Learned, benched and otherwise accessible moves all count.
        Set<String> moves = new LinkedHashSet<>();
        for (Move move : pokemon.getMoveSet().getMoves()) {
            moves.add(move.getTemplate().getName());
        }
        for (BenchedMove benched : pokemon.getBenchedMoves()) {
            moves.add(benched.getMoveTemplate().getName());
        }
        for (MoveTemplate template : pokemon.getAllAccessibleMoves()) {
            moves.add(template.getName());
        }

        class_1799 held = pokemon.heldItem();
        // An empty held item is recorded as "" rather than as a registry id.
        String heldId = held.method_7960() ? "" : class_7923.field_41178.method_10221(held.method_7909()).toString();

        List<String> features = new ArrayList<>();
        for (SpeciesFeature feature : pokemon.getFeatures()) {
            // Only features that are custom properties are kept, in their asString() form such as
            // "sterile=true".
            if (feature instanceof CustomPokemonProperty property) {
                features.add(property.asString());
            }
        }
        String originalTrainer = pokemon.getOriginalTrainer();
        // Without an original trainer the owner UUID string is used. The value is empty when
        // neither exists.
        if (originalTrainer == null) {
            UUID owner = pokemon.getOwnerUUID();
            originalTrainer = owner == null ? null : owner.toString();
        }

        return new ParentSnapshot(
                pokemon.getUuid(),
                pokemon.getSpecies().showdownId(),
                pokemon.getForm().formOnlyShowdownId(),
                eggGroups,
                gender(pokemon.getGender()),
                ivSpread(pokemon.getIvs()),
                pokemon.getNature().getName().toString(),
                abilitySlot(pokemon),
                pokemon.getAbility().getForced(),
                moves,
                pokemon.getCaughtBall().getName().toString(),
                pokemon.getShiny(),
                pokemon.isAlpha(),
                Optional.ofNullable(originalTrainer),
                heldId,
                features,
                NeuteredProperty.isNeutered(pokemon),
                SterileProperty.isSterile(pokemon));
    }

    /**
     * Extracts the six stat IVs from the given set, substituting -1 for any
     * stat that is absent.
     *
     * @param ivs the Pokemon's IV set (may be {@code null})
     * @return an {@link IvSpread} with the stat values, or -1 for
     *         missing stats
     */
    public static IvSpread ivSpread(IVs ivs) {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            Integer value = ivs == null ? null : ivs.get(STAT_ORDER[i]);
            // -1 marks a stat with no IV, or every stat when the set is null.
            values[i] = value == null ? -1 : value;
        }
        return new IvSpread(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    private static ParentSnapshot.ParentGender gender(Gender gender) {
        return switch (gender) {
            case MALE -> ParentSnapshot.ParentGender.MALE;
            case FEMALE -> ParentSnapshot.ParentGender.FEMALE;
            default -> ParentSnapshot.ParentGender.GENDERLESS;
        };
    }

    private static ParentSnapshot.AbilitySlot abilitySlot(Pokemon pokemon) {
        Ability ability = pokemon.getAbility();
        String name = ability.getTemplate().getName();
        // A non-negative index is taken as stored. Otherwise the slot is recovered by matching the
        // ability name in the form's ability mapping.
        if (ability.getIndex() >= 0) {
            return new ParentSnapshot.AbilitySlot(name, ability.getPriority().name(), ability.getIndex());
        }
        for (Map.Entry<Priority, List<PotentialAbility>> entry : pokemon.getForm().getAbilities().getMapping().entrySet()) {
            List<PotentialAbility> slots = entry.getValue();
            // The first name match in the mapping's iteration order wins.
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).getTemplate().getName().equals(name)) {
                    return new ParentSnapshot.AbilitySlot(name, entry.getKey().name(), i);
                }
            }
        }
        // An ability found in no slot of the form falls back to "LOWEST" slot 0.
        return new ParentSnapshot.AbilitySlot(name, "LOWEST", 0);
    }
}

/*
 * Turns a finished egg into a Pokémon in one guarded pass. Every hatch and forceHatch overload
 * calls transact, which reserves the egg id in the shared inFlight set and then runs
 * transactReserved. transactReserved works in a fixed order: recipient and sync checks, payload
 * decode, owner and timer gates, buildProperties, the Cobblemon pre-hatch event, creation and move
 * setup, the target recheck and delivery. Only after that come the Pokédex entry, consuming the
 * egg, the post-hatch events and advancements. Each step up to delivery can return a Failed result
 * with the egg not consumed, though its quarantine flag may have changed; failures after delivery
 * are only logged and the result is still Hatched. describe and levelOneMoves read egg contents
 * and form move lists without hatching anything.
 */
package net.galvalor.brecher_breeding.runtime;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.advancement.CobblemonCriteria;
import com.cobblemon.mod.common.advancement.criterion.CountableContext;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.GeneralPlayerData;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreTypes;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.random.RandomGenerator;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.breeding.cobblemon.EggMoves;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPolicy;
import net.galvalor.brecher_breeding.egg.EggStanding;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Transactional egg hatching.
 *
 * <p>A hatch first validates the recipient, the egg and its payload, creates the Pokémon and
 * delivers it; only after a successful delivery is the egg consumed and the post-hatch listeners
 * notified. Any failure before delivery leaves the egg in place. A per-egg in-flight set rejects
 * a second hatch of the same egg id while one is running.</p>
 */
public final class HatchingServiceImpl implements HatchingService {

    /** Friendship a hatchling starts with. */
    public static final int HATCH_FRIENDSHIP = 120;

    /**
     * buildProperties writes payload.ivs().get(i) to STAT_ORDER[i], so index 0 becomes HP and
     * index 5 becomes Speed; reordering this array changes which stat gets which inherited value.
     */
    private static final Stats[] STAT_ORDER = {
            Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
    };

    /** Delivers a created Pokémon by adding it to the player's party store. */
    public static final Delivery PARTY_THEN_PC = HatchingServiceImpl::deliverToPartyThenPc;

    /** Confirms that an output slot, recipient or other caller-owned target still identifies the egg. */
    @FunctionalInterface
    public interface TargetCheck {
        /**
         * transactReserved calls this once, after the Pokémon is created and just before delivery;
         * returning false ends the hatch with "target changed" while the egg is still unconsumed.
         */
        boolean stillValid();
    }

    /**
     * Used by the overloads that take no target, so for them the recheck before delivery never
     * blocks.
     */
    public static final TargetCheck ALWAYS_VALID = () -> true;

    /** Build a check that the supplier still returns the exact same non-empty egg identity. */
    public static TargetCheck sameEgg(Supplier<class_1799> slotContents, class_1799 expected) {
        // The egg id is captured when the check is built, not when it runs; if the expected egg
        // has no egg data, the check returns false every time.
        var original = expected.method_57824(ModRegistries.EGG_DATA.get());
        UUID eggId = original == null ? null : original.eggId();
        return () -> {
            var now = slotContents.get();
            // The supplier must return the very same object (reference equality, not an equal
            // copy), method_7960 must return false for it, and it must still carry the captured
            // egg id, so a swapped-in stack with identical data still fails.
            if (eggId == null || now != expected || now.method_7960()) return false;
            var current = now.method_57824(ModRegistries.EGG_DATA.get());
            return current != null && current.eggId().equals(eggId);
        };
    }

    /**
     * transactReserved reads false as "storage full"; a thrown exception fails the hatch unless
     * isStored then finds the Pokémon in the party or PC.
     */
    @FunctionalInterface
    public interface Delivery {
        /** Store the fully-created Pokémon; returns {@code true} on success. */
        boolean deliver(class_3222 player, Pokemon pokemon);
    }

    private final BreedingRuntime runtime;
    /**
     * Only the two-argument hatch uses this generator; every other overload uses the one passed
     * in.
     */
    private final RandomGenerator random = new Random();
    // Egg ids with a hatch in progress; a second hatch of the same id is refused.
    private final Set<UUID> inFlight = new HashSet<>();
    /**
     * True only between the reservation in transact and the finally block that releases it.
     */
    public boolean isHatching(UUID eggId) { return inFlight.contains(eggId); }

    HatchingServiceImpl(BreedingRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public HatchResult hatch(class_1799 egg, class_3222 recipient) {
        // Uses the runtime's current config, party delivery and no target check, with the owner
        // and incubation gates in force.
        return transact(egg, recipient, runtime.config(), PARTY_THEN_PC, ALWAYS_VALID, random, false);
    }

    public HatchResult hatch(class_1799 egg, class_3222 recipient, BreedingConfig.Snapshot config,
                             Delivery delivery, RandomGenerator random) {
        return transact(egg, recipient, config, delivery, ALWAYS_VALID, random, false);
    }

    /**
     * Same transaction as the other overloads, plus a target check run just before delivery.
     */
    public HatchResult hatch(class_1799 egg, class_3222 recipient, BreedingConfig.Snapshot config,
                             Delivery delivery, TargetCheck target, RandomGenerator random) {
        return transact(egg, recipient, config, delivery, target, random, false);
    }

    /**
     * Operator hatch: the same transaction, but without the owner and remaining-incubation checks.
     */
    public HatchResult forceHatch(class_1799 egg, class_3222 recipient, BreedingConfig.Snapshot config,
                                  Delivery delivery, RandomGenerator random) {
        return transact(egg, recipient, config, delivery, ALWAYS_VALID, random, true);
    }

    /** Operator hatch with the same output-slot revalidation used by normal hatching. */
    public HatchResult forceHatch(class_1799 egg, class_3222 recipient, BreedingConfig.Snapshot config,
                                  Delivery delivery, TargetCheck target, RandomGenerator random) {
        return transact(egg, recipient, config, delivery, target, random, true);
    }

    private HatchResult transact(class_1799 egg, class_3222 recipient, BreedingConfig.Snapshot config,
                                 Delivery delivery, TargetCheck target, RandomGenerator random, boolean operator) {
        // Egg data is read before reserving because its eggId is the reservation key; a stack
        // without egg data fails without ever touching inFlight.
        var data = egg.method_57824(ModRegistries.EGG_DATA.get());
        if (data == null) {
            return new HatchResult.Failed("not an egg");
        }
        UUID reservedId = data.eggId();
        if (!inFlight.add(reservedId)) {
            // A reentrant hatch (e.g. a post-hatch listener re-invoking a guarded path) — refuse.
            return new HatchResult.Failed("hatch in progress");
        }
        try {
            return transactReserved(egg, recipient, config, delivery, target, random, operator, data);
        } finally {
            // The finally releases the id on every outcome, including exceptions from steps that
            // transactReserved does not catch, so no egg id stays reserved after its hatch attempt
            // ends.
            inFlight.remove(reservedId);
        }
    }

    private HatchResult transactReserved(class_1799 egg, class_3222 recipient,
                                         BreedingConfig.Snapshot config, Delivery delivery, TargetCheck target,
                                         RandomGenerator random, boolean operator, EggData data) {

        // Validate phase.
        if (!runtime.isConnectedPlayer(recipient)) {
            return new HatchResult.Failed("not a connected player");
        }
        // Never hatch for a player whose sync gate is not ready yet.
        if (!PlayerSyncGate.ready(recipient)) {
            return new HatchResult.Failed("player not ready");
        }
        Optional<EggPayload> opened = EggFactory.readPayload(egg, runtime);
        if (opened.isEmpty()) {
            // An unreadable payload marks the egg quarantined and stops; only a later hatch that
            // gets past the pre-hatch event clears the flag again.
            egg.method_57379(ModRegistries.EGG_DATA.get(), data.withQuarantined(true));
            return new HatchResult.Failed("undecodable");
        }
        // Standing is computed once and used twice: for the owner gate below and for sterility
        // after creation, so operator hatches still produce sterile Pokémon from sterile eggs.
        EggStanding standing = EggPolicy.standing(opened.get(), egg);
        // Owner and readiness gates; operator hatches skip them.
        if (!operator) {
            if (!standing.mayHatch(recipient.method_5667())) {
                return new HatchResult.Failed("not the owner");
            }
            // Any positive remaining count blocks a normal hatch; IncubationServiceImpl counts
            // this value down to 0.
            if (EggFactory.remaining(egg) > 0) {
                return new HatchResult.Failed("egg not ready");
            }
        }
        PokemonProperties properties;
        try {
            // buildProperties throws IllegalStateException for a missing or unknown species, and
            // that exception is reported here as "invalid payload".
            properties = buildProperties(opened.get(), config, random);
        } catch (RuntimeException e) {
            Constants.LOG.error("Egg {} could not be turned into Pokémon properties", data.eggId(), e);
            return new HatchResult.Failed("invalid payload");
        }

        // Pre-hatch listeners may modify or veto the properties.
        var pre = new HatchEggEvent.Pre(properties, recipient);
        try {
            CobblemonEvents.HATCH_EGG_PRE.emit(pre);
        } catch (RuntimeException e) {
            Constants.LOG.error("A pre-hatch listener failed for egg {}", data.eggId(), e);
            return new HatchResult.Failed("creation failed");
        }
        if (pre.isCanceled()) {
            return new HatchResult.Cancelled();
        }
        // The properties are read back from the event, so whatever the listeners left there is
        // what gets created.
        properties = pre.getEgg();
        // Reaching this point shows the payload decodes, so an earlier quarantine is lifted; the
        // flag is written back only if the stack still carries the same egg id, starting from its
        // current data rather than the snapshot read at the start.
        if (data.quarantined()) {
            var current = egg.method_57824(ModRegistries.EGG_DATA.get());
            if (current != null && current.eggId().equals(data.eggId())) {
                egg.method_57379(ModRegistries.EGG_DATA.get(), current.withQuarantined(false));
            }
        }

        // The move list is kept aside and applied as egg moves after creation, so the created
        // Pokémon starts from its own default moves.
        List<String> eggMoves = properties.getMoves() == null
                ? List.of() : List.copyOf(properties.getMoves());
        properties.setMoves(null);

        // A failure while creating the Pokémon leaves the egg in place.
        Pokemon pokemon;
        try {
            pokemon = properties.create();
            // Alphas get their moves rebuilt from the level-up list.
            if (pokemon.isAlpha()) {
                resetAlphaMoves(pokemon);
            }
            // Egg moves go on after any alpha rebuild, so the rebuild cannot wipe them;
            // friendship, shearing and sterility are also set before delivery, so the stored
            // Pokémon is already complete.
            EggMoves.applyToHatchling(pokemon, eggMoves);
            pokemon.setFriendship(HATCH_FRIENDSHIP, true);
            markSheared(pokemon);
            // Sterile eggs hatch sterile Pokémon.
            if (standing.sterile()) SterileProperty.markSterile(pokemon);
        } catch (RuntimeException e) {
            Constants.LOG.error("Egg {} failed to create its Pokémon", data.eggId(), e);
            return new HatchResult.Failed("creation failed");
        }

        // Deliver before the egg is consumed, so a failed delivery leaves the egg intact. If the
        // delivery throws after the Pokémon was already stored, the hatch still completes.
        if (!target.stillValid()) {
            return new HatchResult.Failed("target changed");
        }
        boolean delivered;
        try {
            delivered = delivery.deliver(recipient, pokemon);
        } catch (RuntimeException e) {
            // isStored looks up the new Pokémon's UUID; if it is already in the party or PC, the
            // exception is treated as coming after storage, and the hatch commits rather than
            // leaving a stored Pokémon next to an unconsumed egg.
            if (!isStored(recipient, pokemon)) {
                Constants.LOG.error("Egg {} failed while delivering its Pokémon", data.eggId(), e);
                return new HatchResult.Failed("creation failed");
            }
            Constants.LOG.error("A post-delivery listener failed for egg {}; completing the hatch", data.eggId(), e);
            delivered = true;
        }
        // A plain false from any Delivery implementation is reported as "storage full".
        if (!delivered) {
            return new HatchResult.Failed("storage full");
        }

        // Recording the Pokédex entry is best-effort: a failure is logged as a warning and the
        // hatch goes on.
        try {
            Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(recipient).obtain(pokemon);
        } catch (RuntimeException e) {
            Constants.LOG.warn("Could not record hatched {} in the Pokédex", pokemon.getSpecies().getName(), e);
        }

        // The egg is consumed here through method_7934(1), only after delivery is confirmed; from
        // this point every failure is logged and the result stays Hatched.
        egg.method_7934(1);
        try {
            CobblemonEvents.HATCH_EGG_POST.emit(new HatchEggEvent.Post(recipient, pokemon));
        } catch (RuntimeException e) {
            Constants.LOG.error("A Cobblemon post-hatch listener failed for egg {}; the hatch remains committed",
                    data.eggId(), e);
        }

        // recordCollection catches and logs its own failures, so it cannot stop the Brecher
        // Breeding event below from firing.
        recordCollection(recipient, pokemon);
        try {
            BreedingEvents.EGG_HATCHED.post(new BreedingEvents.EggHatched(recipient, pokemon));
        } catch (RuntimeException e) {
            Constants.LOG.error("A Brecher Breeding post-hatch listener failed for egg {}; the hatch remains committed",
                    data.eggId(), e);
        }
        return new HatchResult.Hatched(pokemon);
    }

    private static boolean deliverToPartyThenPc(class_3222 player, Pokemon pokemon) {
        // Returns the result of the party store's add, which transactReserved turns into "storage
        // full" when it is false.
        return Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
    }

    private static boolean isStored(class_3222 player, Pokemon pokemon) {
        try {
            PokemonStoreManager storage = Cobblemon.INSTANCE.getStorage();
            // Both the party and the PC are searched by UUID, because either can hold the Pokémon;
            // if the lookup itself fails it counts as not stored, so the hatch fails instead of
            // committing.
            return storage.getParty(player).get(pokemon.getUuid()) != null
                    || storage.getPC(player).get(pokemon.getUuid()) != null;
        } catch (RuntimeException lookupFailure) {
            Constants.LOG.error("Could not determine whether a hatchling was stored after delivery failed", lookupFailure);
            return false;
        }
    }

    /**
     * Properties describing an egg's contents: a legacy payload is parsed as is, otherwise only
     * species, form, nature, ability, ball, shininess and moves are included. An unreadable egg
     * yields empty properties.
     */
    public PokemonProperties describe(class_1799 egg) {
        // Unlike buildProperties, this skips IVs, alpha, features and random-species resolution
        // and never validates the species; any exception yields empty properties.
        try {
            Optional<EggPayload> payload = EggFactory.readPayload(egg, runtime);
            if (payload.isEmpty()) {
                return new PokemonProperties();
            }
            if (payload.get().legacyProperties().isPresent()) {
                return PokemonProperties.Companion.parse(payload.get().legacyProperties().get());
            }
            PokemonProperties props = new PokemonProperties();
            payload.get().species().ifPresent(props::setSpecies);
            payload.get().form().ifPresent(props::setForm);
            payload.get().nature().ifPresent(props::setNature);
            payload.get().ability().ifPresent(props::setAbility);
            payload.get().ball().ifPresent(props::setPokeball);
            payload.get().shiny().ifPresent(props::setShiny);
            if (!payload.get().moves().isEmpty()) {
                props.setMoves(payload.get().moves());
            }
            return props;
        } catch (RuntimeException e) {
            return new PokemonProperties();
        }
    }

    /**
     * A legacy string is parsed whole; otherwise each payload field that is present is copied,
     * with IVs copied only when all six are present. Random species are then resolved, the species
     * is checked against the dex, form aspects are added and alpha is rolled if still unset.
     */
    PokemonProperties buildProperties(EggPayload payload, BreedingConfig.Snapshot config, RandomGenerator random) {
        PokemonProperties properties;
        if (payload.legacyProperties().isPresent()) {
            properties = PokemonProperties.Companion.parse(payload.legacyProperties().get());
        } else {
            properties = new PokemonProperties();
            payload.species().ifPresent(properties::setSpecies);
            payload.form().ifPresent(properties::setForm);
            if (payload.ivs().isComplete()) {
                var ivs = new IVs();
                for (int i = 0; i < 6; i++) {
                    ivs.set(STAT_ORDER[i], payload.ivs().get(i));
                }
                properties.setIvs(ivs);
            }
            payload.nature().ifPresent(properties::setNature);
            payload.ability().ifPresent(properties::setAbility);
            if (!payload.moves().isEmpty()) {
                properties.setMoves(payload.moves());
            }
            payload.ball().ifPresent(properties::setPokeball);
            payload.shiny().ifPresent(properties::setShiny);
            payload.alpha().ifPresent(properties::setAlpha);
            // Each feature string is parsed as its own property string, and only its custom
            // properties are kept, so any other keys in it are dropped.
            for (String feature : payload.features()) {
                properties.getCustomProperties()
                        .addAll(PokemonProperties.Companion.parse(feature).getCustomProperties());
            }
        }

        // A payload flag or the literal species "random" in any case replaces both species and
        // form with a pick from runtime.facts(), overriding any form set above.
        if (payload.randomSpecies() || "random".equalsIgnoreCase(properties.getSpecies())) {
            OffspringForm form = runtime.facts().randomAllowed(random, config);
            properties.setSpecies(form.species());
            properties.setForm(form.formId());
        }

        // Only species known to the loaded dex are accepted.
        if (properties.getSpecies() == null
                || CobblemonSpeciesFacts.species(properties.getSpecies().toLowerCase(Locale.ROOT)).isEmpty()) {
            throw new IllegalStateException("unknown species '" + properties.getSpecies() + "'");
        }
        applyFormAspects(properties, config);
        // Alpha is rolled only when neither the payload nor the legacy string set it; with
        // alphaChance 0.05, a nextDouble below 0.05 (about 1 in 20) gives an alpha, 0 never does
        // and 1 always does.
        if (properties.isAlpha() == null) {
            properties.setAlpha(random.nextDouble() < config.alphaChance());
        }
        return properties;
    }

    /**
     * Adds the matching form's aspects as custom properties. A form the loaded dex doesn't know
     * under exactly that id adds nothing.
     */
    private static void applyFormAspects(PokemonProperties properties, BreedingConfig.Snapshot config) {
        String requested = properties.getForm();
        if (requested == null) {
            return;
        }
        Optional<FormData> form = CobblemonSpeciesFacts.formData(
                properties.getSpecies().toLowerCase(Locale.ROOT), requested.toLowerCase(Locale.ROOT));
        if (form.isEmpty() || !form.get().formOnlyShowdownId().equalsIgnoreCase(requested)) {
            return;
        }

        for (String aspect : form.get().getAspects()) {
            properties.getCustomProperties().add(new FlagSpeciesFeature(aspect, true));
            // White fish_stripes are added only for the whitestriped aspect, and only when the
            // config lists fish_stripes among its inherited features.
            if (aspect.equals("whitestriped")
                    && config.inheritedFeatures().contains("fish_stripes")) {
                properties.getCustomProperties().add(new StringSpeciesFeature("fish_stripes", "white"));
            }
            // region_bias takes the text after the last hyphen, so "a-b-c" gives "c" and "plain"
            // gives "plain"; each aspect adds one, so a form with several aspects adds several
            // region_bias features.
            String[] parts = aspect.split("-");
            properties.getCustomProperties().add(new StringSpeciesFeature("region_bias", parts[parts.length - 1]));
        }
    }

    /**
     * Rebuilds an alpha's move set from the last four level-up moves up to its current level,
     * falling back to Tackle when there are none.
     */
    private static void resetAlphaMoves(Pokemon pokemon) {
        List<MoveTemplate> levelUp = new ArrayList<>(
                pokemon.getForm().getMoves().getLevelUpMovesUpTo(pokemon.getLevel()));
        pokemon.getMoveSet().clear();
        // Starting at max(0, size - 4) keeps the last four: six level-up moves give indices 2 to
        // 5, three give 0 to 2.
        for (int i = Math.max(0, levelUp.size() - 4); i < levelUp.size(); i++) {
            pokemon.getMoveSet().add(levelUp.get(i).create());
        }
        if (pokemon.getMoveSet().getMoves().isEmpty()) {
            pokemon.getMoveSet().add(Moves.getByNameOrDummy("tackle").create());
        }
    }

    /** Wooloo and Mareep hatch with their {@code sheared} flag enabled. */
    private static void markSheared(Pokemon pokemon) {
        String species = pokemon.getSpecies().showdownId();
        if (!species.equals("wooloo") && !species.equals("mareep")) {
            return;
        }
        // The cast assumes that a sheared feature, if present, is a flag feature; if the Pokémon
        // has none, it is left unchanged.
        FlagSpeciesFeature sheared = (FlagSpeciesFeature) pokemon.getFeature("sheared");
        if (sheared != null) {
            sheared.setEnabled(true);
            pokemon.markFeatureDirty(sheared);
            pokemon.updateAspects();
        }
    }

    /**
     * Updates the collected aspects and, for shinies, the shiny count, saves the general player
     * data and then fires the criteria with the updated values; the count is raised before
     * CATCH_SHINY_POKEMON reads it. Any failure is logged as a warning and the hatch still stands.
     */
    private static void recordCollection(class_3222 player, Pokemon pokemon) {
        try {
            GeneralPlayerData data = Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(player);
            data.getAdvancementData().updateAspectsCollected(player, pokemon);
            if (pokemon.getShiny()) {
                data.getAdvancementData().updateTotalShinyCaptureCount();
            }
            Cobblemon.INSTANCE.getPlayerDataManager().saveSingle(data, PlayerInstancedDataStoreTypes.INSTANCE.getGENERAL());
            CobblemonCriteria.COLLECT_ASPECT.trigger(player, data.getAdvancementData().getAspectsCollected());
            if (pokemon.getShiny()) {
                CobblemonCriteria.CATCH_SHINY_POKEMON.trigger(
                        player, new CountableContext(data.getAdvancementData().getTotalShinyCaptureCount()));
            }
        } catch (RuntimeException e) {
            Constants.LOG.warn("Could not record hatch progress for {}",
                    player.method_7334().getName(), e);
        }
    }

    static Set<String> levelOneMoves(FormData form) {
        // Keeps the move names up to level 1 in the order the list gives them, with duplicates
        // dropped by the LinkedHashSet; a form with no such moves yields only tackle's name.
        Set<String> names = new LinkedHashSet<>();
        for (MoveTemplate move : form.getMoves().getLevelUpMovesUpTo(1)) {
            names.add(move.getName());
        }
        if (names.isEmpty()) {
            names.add(Moves.getByNameOrDummy("tackle").getName());
        }
        return names;
    }
}

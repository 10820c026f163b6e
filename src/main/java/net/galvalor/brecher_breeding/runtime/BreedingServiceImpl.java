package net.galvalor.brecher_breeding.runtime;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.random.RandomGenerator;

import net.minecraft.class_1799;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.BreedingHost;
import net.galvalor.brecher_breeding.api.BreedingService;
import net.galvalor.brecher_breeding.api.event.BreedingEvents;
import net.galvalor.brecher_breeding.breeding.BreedingPlan;
import net.galvalor.brecher_breeding.breeding.EggDraft;
import net.galvalor.brecher_breeding.breeding.EggOwnerRule;
import net.galvalor.brecher_breeding.breeding.InheritanceRules;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.breeding.PairEvaluator;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.EggProvenance;

/** The default {@link BreedingService}. */
public final class BreedingServiceImpl implements BreedingService {

    private final BreedingRuntime runtime;

    BreedingServiceImpl(BreedingRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public List<BreedingPlan> evaluate(BreedingHost host) {
        // The runtime's config is read on every call, so each evaluation sees the current
        // settings.
        return evaluate(host, this.runtime.config());
    }

    /**
     * Evaluates the breeding plans for the host's current parents.
     *
     * @param config the settings snapshot to evaluate against
     */
    public List<BreedingPlan> evaluate(BreedingHost host, BreedingConfig.Snapshot config) {
        List<ParentSnapshot> parents = new ArrayList<>();
        for (Pokemon pokemon : host.parents()) {
            parents.add(ParentSnapshots.of(pokemon));
        }
        return PairEvaluator.evaluate(parents, this.runtime.facts(), config);
    }

    @Override
    public Optional<class_1799> breed(BreedingHost host, RandomGenerator random) {
        return breed(host, random, this.runtime.config());
    }

    /**
     * Rolls and lays one egg for the host, if it can.
     *
     * @param config the settings snapshot to plan and hatch against
     */
    public Optional<class_1799> breed(BreedingHost host, RandomGenerator random, BreedingConfig.Snapshot config) {
        // No slot, no egg: checked before any roll, so a full host consumes none of
        // the generator's state.
        if (host.freeEggSlots() <= 0) {
            return Optional.empty();
        }

        List<BreedingPlan> plans = evaluate(host, config);
        if (plans.isEmpty()) {
            return Optional.empty();
        }

        // Pick one plan from the evaluated set, uniformly, then roll its species with
        // the host's own generator.
        BreedingPlan plan = plans.get(random.nextInt(plans.size()));

        BreedingEvents.PreBreed pre = new BreedingEvents.PreBreed(host, plan);
        try {
            BreedingEvents.PRE_BREED.post(pre);
        } catch (RuntimeException e) {
            // A throwing listener aborts this breed with no egg, rather than propagating the
            // exception to the host.
            Constants.LOG.error("A pre-breed listener failed for host {}", host.hostType(), e);
            return Optional.empty();
        }
        if (pre.isCancelled()) {
            return Optional.empty();
        }

        // An empty offspring list yields no form and skips this draw. Draws happen in a fixed
        // order: plan, then form, then the inheritance roll. Reordering them changes results for a
        // seeded generator.
        Optional<OffspringForm> form = plan.offspring().isEmpty()
                ? Optional.empty()
                : Optional.of(plan.offspring().get(random.nextInt(plan.offspring().size())));

        EggDraft draft = InheritanceRules.roll(plan, form, this.runtime.facts(), config,
                Cobblemon.INSTANCE.getConfig().getShinyRate(), random);

        BreedingEvents.EggCreated created = new BreedingEvents.EggCreated(host, draft);
        try {
            BreedingEvents.EGG_CREATED.post(created);
        } catch (RuntimeException e) {
            Constants.LOG.error("An egg-created listener failed for host {}", host.hostType(), e);
            return Optional.empty();
        }
        // A listener may replace the draft, so everything below reads the replacement. The egg's
        // form comes from this draft, not from the form rolled above.
        draft = created.draft();

        // A draft supplied by a listener is validated here before it reaches
        // EggFactory.create.
        class_1799 egg;
        try {
            int schema = draft.payload().schema();
            // Only payload schemas 1 and 2 are accepted. Any other schema throws into the catch
            // below, so no egg is laid.
            if (schema != 2 && schema != 1) {
                throw new IllegalArgumentException("unsupported egg payload schema " + schema);
            }

            // Re-find the owning parent now, among the host's current parents.
            UUID owningParent = EggOwnerRule.owningParent(plan);
            // One live view serves both the sterility check and the owner lookup, so
            // they cannot answer against different parties.
            List<Pokemon> liveParents = new ArrayList<>(host.parents());
            // A parent of the plan that became sterile since the plans were evaluated
            // must not lay an egg.
            for (Pokemon pokemon : liveParents) {
                UUID id = pokemon.getUuid();
                // Only the plan's sire and dam are checked. A sterile parent outside this plan
                // does not block the egg.
                if ((id.equals(plan.sire().pokemonId()) || id.equals(plan.dam().pokemonId()))
                        && SterileProperty.isSterile(pokemon)) {
                    Constants.LOG.debug("A parent became sterile before host {} laid its egg; no egg is laid",
                            host.hostType());
                    return Optional.empty();
                }
            }
            Pokemon owningPokemon = null;
            for (Pokemon pokemon : liveParents) {
                if (owningParent.equals(pokemon.getUuid())) {
                    owningPokemon = pokemon;
                    break;
                }
            }
            if (owningPokemon == null) {
                // No live parent to own the egg: no egg is laid.
                Constants.LOG.debug("The owning parent left host {} during egg creation; no egg is laid",
                        host.hostType());
                return Optional.empty();
            }

            // Resolve the owner once, where the parent is in hand.
            Optional<BreedingHost.Trainer> owner = host.trainerOf(owningPokemon);
            // The trainer id is rebuilt from the live owning parent, replacing whatever the draft
            // carried. Only the draft's laidSterile flag is kept.
            EggProvenance provenance = new EggProvenance(owner.map(BreedingHost.Trainer::id),
                    draft.payload().provenance().laidSterile());
            // A player name looked up by the trainer id wins over the trainer's own name. The name
            // is empty when the owning parent has no trainer.
            Optional<String> ownerName = owner.flatMap(o -> this.runtime.playerName(o.id()).or(o::name));
            EggPayload payload = draft.payload().withProvenance(provenance);
            egg = seal(payload, draft.form(), config, ownerName);
        } catch (IllegalArgumentException invalidDraft) {
            Constants.LOG.error("An egg-created listener supplied an invalid draft for host {}", host.hostType(),
                    invalidDraft);
            return Optional.empty();
        }

        // If the host refuses the egg, the stack is dropped and nothing is returned.
        if (!host.offerEgg(egg)) {
            return Optional.empty();
        }
        return Optional.of(egg);
    }

    @Override
    public class_1799 createEgg(EggPayload payload, Optional<OffspringForm> form) {
        // Eggs made through this entry point carry no owner name.
        return seal(payload, form, this.runtime.config());
    }

    /**
     * Compose the sealed egg stack for {@code payload}.
     *
     * @param config the settings snapshot the egg is hatched against
     */
    public class_1799 seal(EggPayload payload, Optional<OffspringForm> form, BreedingConfig.Snapshot config) {
        return seal(payload, form, config, Optional.empty());
    }

    /**
     * Compose the sealed egg stack for {@code payload}, owned by the named trainer.
     *
     * @param ownerName the owner's name, resolved by the caller
     */
    public class_1799 seal(
        EggPayload payload,
        Optional<OffspringForm> form,
        BreedingConfig.Snapshot config,
        Optional<String> ownerName
    ) {
        EggPresentation presentation = form.map(EggFactory::presentationFor).orElse(EggPresentation.UNKNOWN);
        // When there is no form, 20 egg cycles are assumed.
        int eggCycles = form.map(OffspringForm::eggCycles).orElse(20);
        int hatchTicks = EggFactory.hatchTicksFor(eggCycles, config);
        // Each sealed egg gets a fresh random UUID, so sealing the same payload twice gives two
        // distinct eggs.
        return EggFactory.create(payload, presentation, hatchTicks, hatchTicks, UUID.randomUUID(), this.runtime,
                config, ownerName);
    }
}

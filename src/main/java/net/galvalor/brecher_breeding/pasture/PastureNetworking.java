/*
 * Server-side handlers for the player's linked pasture and for the Breedable and sterilise toggles
 * on party Pokémon. Each pasture request first resolves the player's pasture link to a loaded
 * pasture block entity, then builds a PastureStatePayload from that site. Activation keeps three
 * things in step: the block's active flag, the per-player ActivePastureIndex, and the stored
 * activator and next breed time. Each handle method computes an Optional result and sends it back
 * to the same player only when one is present.
 */
package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pasture.PastureLink;
import com.cobblemon.mod.common.api.pasture.PastureLinkManager;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.network.payload.BreedablePayload;
import net.galvalor.brecher_breeding.network.payload.BreedableStatePayload;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.SterilizePokemonPayload;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;
import net.galvalor.brecher_breeding.runtime.PokemonSterilisation;

/** Authoritative pasture state ({@link PastureStatePayload}), the activation toggle, and the breedability/neuter round-trip. */
public final class PastureNetworking {

    private PastureNetworking() {}

    /**
     * Bundles the resolved pasture, its link and the server level, so toggle and state work on the
     * one lookup.
     */
    private record Site(PokemonPastureBlockEntity pasture, PastureLink link, class_3218 level) { }

    /**
     * Empty when the player has no link, when the linked position fails the level check, or when
     * the block entity there is not a pasture; the position check runs before the block entity is
     * read.
     */
    private static Optional<Site> resolve(class_3222 player) {
        PastureLink link = PastureLinkManager.getLinkByPlayer(player);
        if (link == null) {
            return Optional.empty();
        }

        class_3218 level = player.method_51469();
        class_2338 pos = link.getPos();
        if (!level.method_8477(pos) || !(level.method_8321(pos) instanceof PokemonPastureBlockEntity pasture)) {
            return Optional.empty();
        }
        return Optional.of(new Site(pasture, link, level));
    }

    /** Empty when the player has no pasture link or the linked block is no loaded pasture. */
    public static Optional<PastureStatePayload> stateFor(class_3222 player) {
        BreedingRuntime runtime = BreedingRuntimes.get(player.field_13995);
        return resolve(player).map(site -> state(player, site, runtime, runtime.config()));
    }

    private static PastureStatePayload state(
        class_3222 player, Site site, BreedingRuntime runtime, BreedingConfig.Snapshot config
    ) {
        // The pair count in the payload's last field comes from evaluating breeding pairs on this
        // host, which is built with the configured egg capacity.
        var host = new PastureBreedingHost(site.pasture(), config.pastureEggCapacity());
        var state = PastureStateHolder.stateOf(site.pasture());
        // Capacity is reported as the larger of the configured capacity and the stored count, so 6
        // stored eggs with a configured capacity of 4 reads 6/6 rather than 6/4; the can-activate
        // flag needs both breeding enabled and the link's pasture permission.
        return new PastureStatePayload(
            PastureBlockAccess.isActive(site.level(), site.pasture().method_11016()),
            state.storedCount(),
            Math.max(config.pastureEggCapacity(), state.storedCount()),
            config.breedingEnabled() && site.link().getPermissions().getCanPasture(),
            ActivePastureIndex.get(player.field_13995).count(player.method_5667()),
            config.maxActivePasturesPerPlayer(),
            runtime.breedingImpl().evaluate(host, config).size()
        );
    }

    public static void handleRequestState(class_3222 player) {
        stateFor(player).ifPresent(payload -> Services.network().sendToPlayer(player, payload));
    }

    public static void handleToggle(class_3222 player) {
        BreedingRuntime runtime = BreedingRuntimes.get(player.field_13995);
        toggle(player, runtime.config()).ifPresent(payload -> Services.network().sendToPlayer(player, payload));
    }

    /** Toggles activation if the site offers it, then returns the authoritative state. */
    public static Optional<PastureStatePayload> toggle(class_3222 player, BreedingConfig.Snapshot config) {
        // The runtime is only used to count pairs for the returned state; the decision itself uses
        // the config passed in.
        BreedingRuntime runtime = BreedingRuntimes.get(player.field_13995);
        Optional<Site> resolved = resolve(player);
        if (resolved.isEmpty()) {
            return Optional.empty();
        }

        Site site = resolved.get();
        class_2338 pos = site.pasture().method_11016();
        // Without breeding enabled or pasture permission, nothing changes, but the current state
        // is still returned.
        if (config.breedingEnabled() && site.link().getPermissions().getCanPasture()) {
            PastureBreedingState state = PastureStateHolder.stateOf(site.pasture());
            // Active pastures are tracked in the index by dimension plus position, so pastures at
            // equal coordinates in different dimensions stay distinct.
            class_4208 globalPos = class_4208.method_19443(site.level().method_27983(), pos.method_10062());
            ActivePastureIndex index = ActivePastureIndex.get(player.field_13995);
            // Deactivation always succeeds: it clears the activator and resets nextBreedGameTime
            // to -1, which PastureOverview treats as no scheduled egg, then flags the block entity
            // as changed.
            if (PastureBlockAccess.isActive(site.level(), pos)) {
                PastureBlockAccess.setActive(site.level(), pos, false);
                index.deactivate(globalPos);
                state.activator = Optional.empty();
                state.nextBreedGameTime = -1L;
                site.pasture().method_5431();
            } else if (index.tryActivate(player.method_5667(), globalPos, config.maxActivePasturesPerPlayer())) {
                state.activator = Optional.of(player.method_5667());
                state.nextBreedGameTime = -1L;
                PastureBlockAccess.setActive(site.level(), pos, true);
                site.pasture().method_5431();
            } else {
                // When the player is at the limit, the state is unchanged and an action-bar
                // message names the configured maximum.
                player.method_7353(
                    class_2561.method_43469(
                        "message.brecher_breeding.pasture.limit", config.maxActivePasturesPerPlayer()
                    ),
                    true
                );
            }
        }
        // Returns the state after any change, even when the toggle was refused.
        return Optional.of(state(player, site, runtime, config));
    }

    public static void handleBreedable(class_3222 player, BreedablePayload payload) {
        breedable(player, payload).ifPresent(state -> Services.network().sendToPlayer(player, state));
    }

    /** The sender's party Pokémon with {@code pokemonId}, if still a member. */
    static Optional<Pokemon> findPartyMember(class_3222 player, UUID pokemonId) {
        // The loop does not stop at the first match and skips empty slots, so if two members
        // shared the UUID the later one would be returned.
        Pokemon found = null;
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null && member.getUuid().equals(pokemonId)) {
                found = member;
            }
        }
        return Optional.ofNullable(found);
    }

    static BreedableStatePayload stateOf(class_3222 player, Pokemon pokemon) {
        String originalTrainer = pokemon.getOriginalTrainer();
        // The Pokémon is editable when it has no recorded original trainer or when that value
        // equals the player's UUID string.
        boolean editable = originalTrainer == null || originalTrainer.equals(player.method_5845());
        return new BreedableStatePayload(
            pokemon.getUuid(), NeuteredProperty.isNeutered(pokemon), editable, SterileProperty.isSterile(pokemon)
        );
    }

    /** Toggles neuter if the player is the OT, then returns the authoritative state. A no-op for a Pokémon not in the sender's party. */
    public static Optional<BreedableStatePayload> breedable(class_3222 player, BreedablePayload payload) {
        Optional<Pokemon> found = findPartyMember(player, payload.pokemonId());
        if (found.isEmpty()) {
            return Optional.empty();
        }

        Pokemon pokemon = found.get();
        // The neuter flag flips only when the payload asks for a toggle and PlayerSyncGate reports
        // the player ready; otherwise the request just reads the current state.
        if (payload.toggle() && PlayerSyncGate.ready(player)) {
            if (stateOf(player, pokemon).editable()) {
                NeuteredProperty.setNeutered(pokemon, !NeuteredProperty.isNeutered(pokemon));
            } else {
                // A non-owner gets an action-bar notice and the flag stays as it was.
                player.method_7353(class_2561.method_43471("message.brecher_breeding.breedable.not_ot"), true);
            }
        }
        // The state is rebuilt after any flip, so the reply carries the new neuter value.
        return Optional.of(stateOf(player, pokemon));
    }

    /**
     * What a sterilize request did: the {@link PokemonSterilisation} result, plus the
     * refreshed Breedable state when the Pokémon was sterilised or already sterile and is
     * still in the party.
     */
    public record SterilizeOutcome(PokemonSterilisation.Result result, Optional<BreedableStatePayload> state) { }

    public static SterilizeOutcome sterilize(class_3222 player, SterilizePokemonPayload payload) {
        BreedingRuntime runtime = BreedingRuntimes.get(player.field_13995);
        // PokemonSterilisation does the work and reports why it stopped; this method only turns
        // that into a reply.
        var result = PokemonSterilisation.sterilise(player, payload.pokemonId(), runtime);
        return switch (result) {
            // The party is searched again after sterilising, so the state is empty if the Pokémon
            // left the party in the meantime.
            case STERILISED, ALREADY_STERILE -> new SterilizeOutcome(
                result, findPartyMember(player, payload.pokemonId()).map(pokemon -> stateOf(player, pokemon))
            );
            // The switch lists every result with no default, so a new result constant must be
            // handled here and in messageKey.
            case NOT_CONNECTED, PLAYER_NOT_READY, NOT_IN_PARTY -> new SterilizeOutcome(result, Optional.empty());
        };
    }

    /** The player-facing translation key for a sterilize result; empty for {@code NOT_CONNECTED}. */
    public static Optional<String> messageKey(PokemonSterilisation.Result result) {
        return switch (result) {
            case STERILISED -> Optional.of("message.brecher_breeding.sterilize_pokemon.sterilized");
            case ALREADY_STERILE -> Optional.of("message.brecher_breeding.sterilize_pokemon.already_sterile");
            case NOT_CONNECTED -> Optional.empty();
            case PLAYER_NOT_READY -> Optional.of("message.brecher_breeding.sterilize_pokemon.player_not_ready");
            case NOT_IN_PARTY -> Optional.of("message.brecher_breeding.sterilize_pokemon.not_in_party");
        };
    }

    public static void handleSterilize(class_3222 player, SterilizePokemonPayload payload) {
        SterilizeOutcome outcome = sterilize(player, payload);
        outcome.state().ifPresent(state -> Services.network().sendToPlayer(player, state));

        // NOT_CONNECTED has no key, so that result sends no chat message, though a state may
        // already have been sent.
        Optional<String> key = messageKey(outcome.result());
        if (key.isEmpty()) {
            return;
        }

        // Name the Pokémon only when the outcome carries its state; otherwise send the bare message.
        boolean named = outcome.state().isPresent();
        // A failure result never looks up a name, and a success whose Pokémon is no longer found
        // falls back to the bare key; the message goes to chat rather than the action bar.
        Optional<Pokemon> pokemon = named ? findPartyMember(player, payload.pokemonId()) : Optional.empty();
        class_2561 message = pokemon.isPresent()
            ? class_2561.method_43469(key.get(), pokemon.get().getDisplayName(false))
            : class_2561.method_43471(key.get());
        player.method_7353(message, false);
    }
}

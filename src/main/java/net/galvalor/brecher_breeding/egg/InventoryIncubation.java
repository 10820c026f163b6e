package net.galvalor.brecher_breeding.egg;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.IncubationService;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.data.BreedingData;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * The inventory-incubation path. Advances every egg stack in a player's inventory by the
 * tick interval, applies a recognized hatch-speed ability as a multiplier, stamps the egg,
 * and announces newly-ready eggs once per egg per session. The payload is decoded at most
 * once per egg per player session (until the keyring changes) to decide whether this
 * player may be told about the egg.
 */
public final class InventoryIncubation {
    public static final int INTERVAL_TICKS = 20;
    public static final double ABILITY_SPEED = 2.0;

    private InventoryIncubation() {}

    /** A known egg's prompt eligibility; unreadable results are dropped when the keyring changes. */
    private record Provenance(boolean readable, UUID owner) {
        static final Provenance UNREADABLE = new Provenance(false, null);
        static final Provenance NONE = new Provenance(true, null);

        static Provenance ownedBy(UUID owner) {
            return new Provenance(true, owner);
        }
    }

    /** Per-player mutable state: the decoded-egg cache and the announced set. */
    private static final class Session {
        int revision;
        final Map<UUID, Provenance> provenance = new HashMap<>();
        final Set<UUID> announced = new HashSet<>();
    }

    private static final Map<class_3244, Session> SESSIONS = new WeakHashMap<>();

    /** Test observation: payload decodes performed by the prompt path. */
    private static long payloadOpens;

    public static long payloadOpensForTests() {
        return payloadOpens;
    }

    /** Tick-event wrapper: only server-timeline multiples of the interval do work. */
    public static void tick(MinecraftServer server) {
        // Work runs only when the game time is a multiple of 20. Each pass advances eggs by
        // INTERVAL_TICKS, so progress keeps pace with elapsed time.
        if (server.method_30002().method_8510() % INTERVAL_TICKS != 0L) {
            return;
        }
        BreedingRuntime runtime = BreedingRuntimes.get(server);
        for (class_3222 player : server.method_3760().method_14571()) {
            try {
                tickPlayer(player, runtime);
            } catch (RuntimeException e) {
                Constants.LOG.error("Egg incubation failed for {}", player.method_7334().getName(), e);
            }
        }
    }

    /** Advances one player's egg inventory and returns how many eggs newly became ready. */
    public static int tickPlayer(class_3222 player, BreedingRuntime runtime) {
        if (!PlayerSyncGate.ready(player)) {
            return 0;
        }
        class_1661 inventory = player.method_31548();
        // When an incubator is required, eggs advance by 0 ticks and the party is never searched
        // for an ability.
        boolean progress = !runtime.config().incubatorRequiredForProgress();
        Optional<String> ability = progress ? hatchSpeedAbility(player) : Optional.empty();
        double speed = ability.isPresent() ? ABILITY_SPEED : 1.0;
        long gameTime = player.method_51469().method_8510();
        IncubationService.IncubationContext context = new IncubationService.IncubationContext(
                Constants.id("inventory"), Optional.of(player), speed);
        int newlyReady = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!(stack.method_7909() instanceof PokemonEggItem)) {
                continue;
            }
            int before = EggFactory.remaining(stack);
            runtime.incubation().advance(stack, progress ? INTERVAL_TICKS : 0, context);
            int after = EggFactory.remaining(stack);
            // Eggs are stamped only when the timer actually moved. A stalled egg that is not ready
            // instead records the incubator requirement at speed 1.0.
            if (after != before) {
                EggIncubation.stamp(stack, speed, ability.orElse(""), gameTime);
            } else if (!progress && before > 0) {
                // Record why the timer is not moving.
                EggIncubation.stamp(stack, 1.0, "needs_incubator", gameTime);
            }
            // This counts only eggs that crossed zero during this pass. Eggs that were already
            // ready are not counted.
            if (before > 0 && after <= 0) {
                newlyReady++;
            }
        }
        // Runs on every pass, even when nothing became ready here, because it scans the current
        // inventory against the announced set.
        announceReady(player, runtime);
        return newlyReady;
    }

    /**
     * The once-per-egg ready line: newly-ready eggs with a readable payload whose recorded
     * owner is absent, is this player, or that are marked cracked are folded into one count,
     * or named by species when there is only one.
     */
    public static int announceReady(class_3222 player, BreedingRuntime runtime) {
        // Sessions are keyed by the connection, so a player without one has no prompt state.
        if (player.field_13987 == null) {
            return 0;
        }
        // Weak keys let a session go once its connection is no longer referenced.
        // forgetReadyPrompts drops it explicitly.
        Session session = SESSIONS.computeIfAbsent(player.field_13987, connection -> new Session());
        int revision = runtime.keyringRevision();
        // A new session starts at revision 0, so a non-zero keyring revision clears failures on
        // the first pass.
        if (session.revision != revision) {
            // A previously unreadable payload may now decode, so drop every cached failure;
            // successful decodes stay cached.
            session.provenance.values().removeIf(known -> !known.readable());
            session.revision = revision;
        }
        class_1661 inventory = player.method_31548();
        int count = 0;
        EggData first = null;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!(stack.method_7909() instanceof PokemonEggItem) || EggFactory.remaining(stack) > 0) {
                continue;
            }
            EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
            if (data == null) {
                continue;
            }
            UUID id = data.eggId();
            Provenance seen = session.provenance.get(id);
            if (seen == null) {
                payloadOpens++;
                seen = EggFactory.readPayload(stack, runtime)
                        .map(payload -> payload.provenance().owner().map(Provenance::ownedBy).orElse(Provenance.NONE))
                        .orElse(Provenance.UNREADABLE);
                session.provenance.put(id, seen);
            }
            boolean eligible = seen.readable() && (seen.owner() == null
                    || seen.owner().equals(player.method_5667()) || EggMarks.of(stack).cracked());
            // add returns false for an id that was already announced, so each egg is named at most
            // once per session. Ineligible eggs are never added, so they can still be announced
            // later, for example once cracked.
            if (eligible && session.announced.add(id)) {
                if (first == null) {
                    first = data;
                }
                count++;
            }
        }
        if (count == 1) {
            // When count is 1, first was set by the single eligible egg.
            player.method_43496(class_2561.method_43469(
                    "message.brecher_breeding.egg.ready.one",
                    PokemonEggItem.speciesName(first.presentation())));
        } else if (count > 1) {
            player.method_43496(class_2561.method_43469("message.brecher_breeding.egg.ready.many", count));
        }
        return count;
    }

    /** Drops the player's session prompt state. */
    public static void forgetReadyPrompts(class_3222 player) {
        if (player.field_13987 != null) {
            SESSIONS.remove(player.field_13987);
        }
    }

    /** Returns the first party ability that is listed as speeding up hatching. */
    static Optional<String> hatchSpeedAbility(class_3222 player) {
        Set<String> abilities = BreedingData.current().hatchSpeedAbilities();
        // An empty list returns early without reading the party.
        if (abilities.isEmpty()) {
            return Optional.empty();
        }
        // Party order decides which ability is reported, and empty slots are skipped.
        for (Pokemon pokemon : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (pokemon == null) {
                continue;
            }
            String ability = pokemon.getAbility().getTemplate().getName();
            // The template name must match a listed entry exactly, including case.
            if (abilities.contains(ability)) {
                return Optional.of(ability);
            }
        }
        return Optional.empty();
    }
}

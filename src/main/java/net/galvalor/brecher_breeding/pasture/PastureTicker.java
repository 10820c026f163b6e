package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.random.RandomGenerator;

import net.minecraft.class_1264;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2564;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4208;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.breeding.MirrorHerb;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.breeding.cobblemon.EggMoves;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * The pasture ticker: runs on Cobblemon's periodic pasture check, keeps the
 * per-block {@link PastureBreedingState} and the activation index in step,
 * drives the recurring breeding timer, and drops the stored eggs when the
 * block is broken or removed. All work is server-side.
 *
 * <p>{@link #onCheck(PokemonPastureBlockEntity)} is thin glue (runtime, config
 * and game time lookup) that delegates to
 * {@link #onCheck(PokemonPastureBlockEntity, BreedingRuntime, BreedingConfig.Snapshot, long, RandomGenerator)},
 * which takes those inputs explicitly.
 */
public final class PastureTicker {
    private PastureTicker() {}

    // ============================================ TEST/SOAK PROBES ============
    /** Gate for the probe counters (off by default). */
    public static volatile boolean probesEnabled = false;
    /** Ticker invocations per pasture position. */
    public static final Map<class_2338, Integer> CHECK_COUNTS =
            new ConcurrentHashMap<>();
    /** Break-handling invocations per pasture position. */
    public static final Map<class_2338, Integer> BROKEN_COUNTS =
            new ConcurrentHashMap<>();

    /**
     * One shared generator serves the glue entry point. The core overload takes the generator as a
     * parameter, so callers can supply their own.
     */
    private static final RandomGenerator RANDOM = new Random();

    /** The hook: Cobblemon's periodic pasture check. Thin glue ONLY. */
    public static void onCheck(final PokemonPastureBlockEntity pasture) {
        // Only server levels are handled. On the client, or with no level, this returns before any
        // probe is counted.
        if (!(pasture.method_10997() instanceof class_3218 level)) {
            return;
        }
        if (probesEnabled) {
            CHECK_COUNTS.merge(pasture.method_11016().method_10062(), 1, Integer::sum);
        }
        // A RuntimeException from one pasture is logged with its position and not rethrown into
        // Cobblemon's periodic check.
        try {
            final BreedingRuntime runtime = BreedingRuntimes.get(level.method_8503());
            onCheck(pasture, runtime, runtime.config(),
                    level.method_8510(), RANDOM);
        } catch (final RuntimeException exception) {
            Constants.LOG.error("Pasture breeding check failed at {}", pasture.method_11016(), exception);
        }
    }

    /**
     * Core check: legacy import, activation reconciliation, Mirror Herb and
     * the breeding timer. The block entity is marked changed whenever the
     * state or the schedule changed.
     */
    public static void onCheck(final PokemonPastureBlockEntity pasture,
                               final BreedingRuntime runtime,
                               final BreedingConfig.Snapshot config,
                               final long gameTime,
                               final RandomGenerator random) {
        // The guard is repeated because this overload is public and can be called without the glue
        // above.
        if (!(pasture.method_10997() instanceof class_3218 level)) {
            return;
        }
        final PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        final class_2338 pos = pasture.method_11016();
        PastureLegacyImport.onCheck(pasture, state, runtime, config);
        // This is read after the legacy import, so only schedule changes made below are compared
        // when deciding to mark the entity changed.
        final long previousNextTime = state.nextBreedGameTime;
        // This collects every "state changed" result. The entity is marked changed at the end if
        // any is true or the schedule moved.
        boolean unsave = false;

        // 2b. Activator reconciliation, unconditional: it must not depend on
        //     breeding settings.
        unsave |= reconcileActivation(level, pos, state);

        // 3. Breeding-disabled: drop the schedule and stop.
        if (!config.breedingEnabled()) {
            // -1 means no schedule. When breeding is re-enabled, a fresh interval starts; no
            // overdue attempts fire.
            state.nextBreedGameTime = -1L;
            if (unsave || previousNextTime != state.nextBreedGameTime) {
                pasture.method_5431();
            }
            return;
        }

        // This is captured before building the host, because building it can resize the egg slots
        // to the configured capacity.
        int previousEggCount = state.eggs.size();
        final PastureBreedingHost host =
                new PastureBreedingHost(pasture, config.pastureEggCapacity());
        if (previousEggCount != state.eggs.size()) {
            unsave = true; // Building the host resized the egg slots.
        }

        // 3b. Mirror Herb: teach egg moves between the pastured Pokémon.
        unsave |= applyMirrorHerb(host, state, runtime, config, gameTime);

        // The && short-circuits: on an inactive block, evaluate and recordPairs are not run at
        // all. Breeding needs at least one recorded pair.
        final boolean canBreed = PastureBlockAccess.isActive(level, pos)
                && state.recordPairs(runtime.breedingImpl().evaluate(host, config).size(), gameTime) > 0;

        // 4. Timer. Every attempt advances the schedule, whether or not an
        //    egg was laid.
        if (!canBreed) {
            state.nextBreedGameTime = -1L;
        } else if (state.nextBreedGameTime < 0L) {
            // A new schedule always waits one full interval; it never fires on the check that
            // creates it.
            state.nextBreedGameTime = gameTime + interval(config, random);
        } else {
            // Limited catch-up: overdue attempts still fire (up to the free
            // egg slots), but only within maxBankedBreedingTicks.
            state.nextBreedGameTime = Math.max(state.nextBreedGameTime,
                    gameTime - config.maxBankedBreedingTicks());
            boolean laidEgg = false;
            // Free slots are counted once, so a check makes at most that many attempts. Each
            // attempt uses one count even if no egg is laid. Example: gameTime 10000, schedule
            // 2000, maxBankedBreedingTicks 3000 clamps to 7000. With 1200-tick intervals and three
            // free slots, attempts fire at 7000, 8200 and 9400, and the next is due at 10600.
            for (int slots = host.freeEggSlots(); slots > 0
                    && gameTime >= state.nextBreedGameTime; slots--) {
                if (runtime.breedingImpl().breed(host, random, config).isPresent()) {
                    laidEgg = true;
                }
                // The schedule advances even on a failed attempt. Without this the loop would
                // retry the same overdue time.
                state.nextBreedGameTime += interval(config, random);
            }
            // One sound per check, however many eggs were laid.
            if (laidEgg) {
                level.method_8396(null, pos, class_3417.field_15219, class_3419.field_15245, 1.0f, 1.0f);
            }
        }

        if (unsave || previousNextTime != state.nextBreedGameTime) {
            pasture.method_5431();
        }
    }

    private static boolean reconcileActivation(final class_3218 level,
                                               final class_2338 pos,
                                               final PastureBreedingState state) {
        // The index key is the dimension plus the position.
        final class_4208 site = class_4208.method_19443(level.method_27983(), pos.method_10062());
        final ActivePastureIndex index = ActivePastureIndex.get(level.method_8503());
        // An inactive block drops both the recorded activator and the index entry. Only clearing
        // an activator counts as a state change, since the index is not stored on the block.
        if (!PastureBlockAccess.isActive(level, pos)) {
            final boolean changed = state.activator.isPresent();
            state.activator = Optional.empty();
            index.deactivate(site);
            return changed;
        }
        // Active with no recorded activator: there is nothing to restore from, so the index is
        // left as it is.
        if (state.activator.isEmpty()) {
            return false;
        }
        final UUID activator = state.activator.orElseThrow();
        if (!index.isActive(activator, site)) {
            // Restore the index entry from the block's recorded activator.
            index.forceActivate(activator, site);
        }
        return false;
    }

    private static long interval(final BreedingConfig.Snapshot config, final RandomGenerator random) {
        // The bounds are inclusive. Example: min 600, max 1200 gives span 600, and nextInt(601)
        // yields 600..1200. If max is not above min, the result is always min.
        final int span = config.maxBreedingTicks() - config.minBreedingTicks();
        return config.minBreedingTicks() + (span > 0 ? random.nextInt(span + 1) : 0);
    }

    /**
     * Mirror Herb: once per {@code mirrorHerbTicks} cadence step, teaches each
     * pastured Pokémon the moves chosen by {@link MirrorHerb#movesToTeach} via
     * {@link EggMoves#learn}. Each owner is told which moves were learned.
     *
     * @return true when the state changed (so the caller marks the entity dirty).
     */
    private static boolean applyMirrorHerb(final PastureBreedingHost host,
                                           final PastureBreedingState state,
                                           final BreedingRuntime runtime,
                                           final BreedingConfig.Snapshot config,
                                           final long gameTime) {
        // Integer division groups game time into cadence steps. Example: mirrorHerbTicks 2400 at
        // gameTime 5000 gives step 2. mirrorHerbTicks must be positive; zero throws
        // ArithmeticException.
        final long cadenceStep = gameTime / config.mirrorHerbTicks();
        if (cadenceStep == state.lastMirrorHerbStep) {
            return false;
        }
        // The step is consumed before the pair check, so a step with fewer than two Pokémon still
        // returns true and gets saved.
        state.lastMirrorHerbStep = cadenceStep;

        final List<Pokemon> pastured = host.parents();
        if (pastured.size() < 2) {
            return true;
        }
        // parents is index-aligned with pastured: parents.get(i) is the snapshot of
        // pastured.get(i).
        final List<ParentSnapshot> parents = new ArrayList<>();
        for (final Pokemon parent : pastured) {
            parents.add(ParentSnapshots.of(parent));
        }
        for (int i = 0; i < pastured.size(); i++) {
            final Pokemon pokemon = pastured.get(i);
            final class_3222 owner = pokemon.getOwnerPlayer();
            if (!PlayerSyncGate.ready(owner)) {
                continue;
            }
            final List<class_2561> learned = new ArrayList<>();
            for (final String moveName : MirrorHerb.movesToTeach(
                    parents.get(i), parents, runtime.facts())) {
                final MoveTemplate template = Moves.INSTANCE.getByName(moveName);
                // Unknown move names are skipped. Only moves that EggMoves.learn reports as
                // learned are listed.
                if (template != null && EggMoves.learn(pokemon, template)) {
                    learned.add(template.getDisplayName());
                }
            }
            // Moves stay learned even when there is no owner to tell.
            if (owner != null && !learned.isEmpty()) {
                owner.method_43496(class_2561.method_43469(
                        "message.brecher_breeding.mirror_herb.learned",
                        pokemon.getDisplayName(false),
                        class_2564.method_37112(
                                learned, class_2561.method_43470(", "))));
            }
        }
        // This returns true even if nothing was learned, because the recorded step changed.
        return true;
    }

    /**
     * Break handling: drops the stored eggs into the world, clears the
     * activator and schedule, and deactivates the site in the activation index.
     */
    public static void onBroken(final PokemonPastureBlockEntity pasture) {
        if (!(pasture.method_10997() instanceof class_3218 level)) {
            return;
        }
        if (probesEnabled) {
            BROKEN_COUNTS.merge(pasture.method_11016().method_10062(), 1, Integer::sum);
        }
        dropEggsAndRelease(level, pasture.method_11016(), pasture);
    }

    /** Safety net for removal paths that do not go through onBroken. */
    public static void onRemoved(final class_3218 level,
                                 final class_2338 pos,
                                 final class_2586 blockEntity) {
        // Only block entities that carry pasture state are handled.
        if (PastureStateHolder.of(blockEntity) != null) {
            dropEggsAndRelease(level, pos, blockEntity);
        }
    }

    private static void dropEggsAndRelease(final class_3218 level,
                                           final class_2338 pos,
                                           final class_2586 pasture) {
        final PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        for (int i = 0; i < state.eggs.size(); i++) {
            final class_1799 stack = state.eggs.get(i);
            if (!stack.method_7960()) {
                // The slot is emptied before the spawn, so a second pass (onBroken followed by
                // onRemoved) cannot drop the same stack twice.
                state.eggs.set(i, class_1799.field_8037);
                // Stacks spawn at the block's center.
                class_1264.method_5449(level, pos.method_10263() + 0.5,
                        pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
            }
        }
        state.activator = Optional.empty();
        state.nextBreedGameTime = -1L;
        ActivePastureIndex.get(level.method_8503())
                .deactivate(class_4208.method_19443(level.method_27983(), pos.method_10062()));
    }
}

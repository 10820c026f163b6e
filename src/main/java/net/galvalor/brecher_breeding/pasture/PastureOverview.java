package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * A display snapshot of a pasture: its breeding status, egg counts, pair count and, for an
 * active site, the time to the next egg or the banked backlog. Serialisable as an NBT compound.
 */
public record PastureOverview(Status status, int eggs, int capacity, int pairs, long nextEggTicks, long bankedTicks, int eggsBanked) {

    /** Pair counts are reused within this many game ticks. */
    static final long PAIR_COUNT_TICKS = 40;

    /**
     * DISABLED: breeding is off in config. OFF: the pasture is not activated. ON: it is activated.
     */
    public enum Status { DISABLED, OFF, ON }

    /** Snapshots {@code pasture} at its level's current game time (0 when it has no level). */
    public static PastureOverview of(PokemonPastureBlockEntity pasture, BreedingRuntime runtime, BreedingConfig.Snapshot config) {
        return of(pasture, runtime, config, pasture.method_10997() == null ? 0L : pasture.method_10997().method_8510());
    }

    /**
     * Snapshots {@code pasture} at game time {@code now}, reusing the recorded pair count
     * when it is within {@link #PAIR_COUNT_TICKS} of {@code now} and recounting otherwise.
     */
    public static PastureOverview of(PokemonPastureBlockEntity pasture, BreedingRuntime runtime, BreedingConfig.Snapshot config, long now) {
        class_1937 level = pasture.method_10997();
        var host = PastureBreedingHost.view(pasture, config.pastureEggCapacity());
        var state = PastureStateHolder.stateOf(pasture);
        int eggs = state.storedCount();
        int capacity = config.pastureEggCapacity();

        // With breeding disabled, pairs are not evaluated and no countdown is shown.
        if (!config.breedingEnabled()) {
            return new PastureOverview(Status.DISABLED, eggs, capacity, 0, -1L, 0L, 0);
        }

        // Long.MIN_VALUE means the pairs were never counted. The window applies either side of
        // now. Recorded at 1000, a snapshot at 1040 reuses the count and one at 1041 recounts.
        boolean fresh = state.pairCountTime != Long.MIN_VALUE && Math.abs(now - state.pairCountTime) <= PAIR_COUNT_TICKS;
        // A recount is stored together with its time and also used as this snapshot's pair count.
        int pairs = fresh ? state.pairCount : state.recordPairs(runtime.breedingImpl().evaluate(host, config).size(), now);

        // A pasture without a level is reported as OFF.
        boolean active = level != null && PastureBlockAccess.isActive(level, pasture.method_11016());
        if (!active) {
            return new PastureOverview(Status.OFF, eggs, capacity, pairs, -1L, 0L, 0);
        }

        // Banked backlog: once the deadline has passed with no free egg slot, the elapsed
        // time (capped) is reported with the number of eggs it amounts to.
        long next = state.nextBreedGameTime;
        // With no pairs or no scheduled breed, ON carries no countdown.
        if (pairs == 0 || next < 0) {
            return new PastureOverview(Status.ON, eggs, capacity, pairs, -1L, 0L, 0);
        }

        // With a free slot or a future deadline, the countdown is clamped at 0. A passed deadline
        // with a free slot shows as "now".
        if (host.freeEggSlots() > 0 || next > now) {
            return new PastureOverview(Status.ON, eggs, capacity, pairs, Math.max(0L, next - now), 0L, 0);
        }

        // The banked time is capped. The average is summed as long to avoid int overflow, and kept
        // at least 1 so it is never zero. With min 1200, max 2400 and 4000 banked ticks: average
        // 1800, eggs 1 + 4000/1800 = 3.
        long banked = Math.min(now - next, config.maxBankedBreedingTicks());
        long average = Math.max(1L, ((long) config.minBreedingTicks() + config.maxBreedingTicks()) / 2L);
        int building = (int) Math.min(Integer.MAX_VALUE, 1L + banked / average);
        return new PastureOverview(Status.ON, eggs, capacity, pairs, 0L, banked, building);
    }

    /**
     * Also true when the stored count exceeds capacity.
     */
    public boolean full() {
        return eggs >= capacity;
    }

    /** The display lines for this overview. */
    public List<class_2561> lines() {
        List<class_2561> lines = new ArrayList<>();
        if (status == Status.DISABLED) {
            lines.add(class_2561.method_43471("overlay.brecher_breeding.pasture.disabled").method_27692(class_124.field_1061));
            lines.add(class_2561.method_43469("overlay.brecher_breeding.pasture.eggs", eggs, capacity));
            return lines;
        }

        lines.add(status == Status.ON
            ? class_2561.method_43471("overlay.brecher_breeding.pasture.on").method_27692(class_124.field_1060)
            : class_2561.method_43471("overlay.brecher_breeding.pasture.off").method_27692(class_124.field_1080));
        lines.add(class_2561.method_43469("overlay.brecher_breeding.pasture.eggs", eggs, capacity));

        if (pairs == 0) {
            lines.add(class_2561.method_43471("overlay.brecher_breeding.pasture.no_pair").method_27692(class_124.field_1054));
        } else {
            lines.add(class_2561.method_43469("overlay.brecher_breeding.pasture.pairs", pairs));
        }

        // OFF or pairless overviews show no timing line.
        if (status != Status.ON || pairs == 0) {
            return lines;
        }

        // The backlog line needs a full pasture. Otherwise 0 means the egg is due now, and -1 adds
        // no line.
        if (full() && eggsBanked > 0) {
            lines.add(class_2561.method_43469("overlay.brecher_breeding.pasture.banked", eggsBanked, PokemonEggItem.formatTicks(bankedTicks)).method_27692(class_124.field_1065));
        } else if (nextEggTicks == 0) {
            lines.add(class_2561.method_43471("overlay.brecher_breeding.pasture.next_now"));
        } else if (nextEggTicks > 0) {
            lines.add(class_2561.method_43469("overlay.brecher_breeding.pasture.next", PokemonEggItem.formatTicks(nextEggTicks)));
        }

        return lines;
    }

    /** The overview as an NBT compound. */
    public class_2487 toTag() {
        class_2487 tag = new class_2487();
        // Status is stored in lower case. fromTag upper-cases it before the enum lookup.
        tag.method_10582("status", status.name().toLowerCase(Locale.ROOT));
        tag.method_10569("eggs", eggs);
        tag.method_10569("capacity", capacity);
        tag.method_10569("pairs", pairs);
        tag.method_10544("next", nextEggTicks);
        tag.method_10544("banked", bankedTicks);
        tag.method_10569("banked_eggs", eggsBanked);
        return tag;
    }

    /** Restores {@link #toTag} output; empty when the tag has no or an unknown status. */
    public static Optional<PastureOverview> fromTag(class_2487 tag) {
        if (!tag.method_10545("status")) {
            return Optional.empty();
        }
        Status status;
        try {
            // An unrecognised status yields empty instead of throwing. Missing numeric keys read
            // as 0.
            status = Status.valueOf(tag.method_10558("status").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            return Optional.empty();
        }
        return Optional.of(new PastureOverview(
            status,
            tag.method_10550("eggs"),
            tag.method_10550("capacity"),
            tag.method_10550("pairs"),
            tag.method_10537("next"),
            tag.method_10537("banked"),
            tag.method_10550("banked_eggs")
        ));
    }

}

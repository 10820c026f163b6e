/*
 * Builds a snapshot of an incubator's state for display: whether incubation is enabled, the speed
 * multiplier, the owner's name, the eggs in the first six slots with their remaining ticks, and
 * power status. `of` gathers these from the block entity, the runtime and a config snapshot.
 * `lines` turns the snapshot into ordered text lines. `toTag` and `fromTag` carry the snapshot
 * through a tag, but only an egg's species and form survive that round trip. When the config does
 * not require energy, `of` stores zero energy and capacity, and `lines` then leaves out the energy
 * line.
 */
package net.galvalor.brecher_breeding.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * As built by `of`, needsPower is true only when energy is required and the incubator reports a
 * power stall. energy and capacity are both zero when energy is not required.
 */
public record IncubatorOverview(
        boolean enabled,
        double speed,
        Optional<String> owner,
        List<Egg> eggs,
        boolean needsPower,
        int energy,
        int capacity) {

    /**
     * A remainingTicks value of zero means the egg is ready. `lines` shows such an egg as ready
     * instead of showing a countdown.
     */
    public record Egg(EggPresentation shown, int remainingTicks) {

        public Egg {
            Objects.requireNonNull(shown, "shown");
            // Negative values clamp to zero, so an input of -5 is stored as 0 and the egg shows as
            // ready.
            remainingTicks = Math.max(0, remainingTicks);
        }
    }

    public IncubatorOverview {
        owner = Objects.requireNonNull(owner, "owner");
        // List.copyOf makes an unmodifiable copy and rejects null elements, so later changes to
        // the caller's list cannot reach the record.
        eggs = List.copyOf(Objects.requireNonNull(eggs, "eggs"));
        energy = Math.max(0, energy);
        capacity = Math.max(0, capacity);
    }

    /**
     * The owner name is resolved first, then each egg-bearing slot is read in slot order, then the
     * config decides whether power fields are filled.
     */
    public static IncubatorOverview of(
            IncubatorBlockEntity incubator,
            BreedingRuntime runtime,
            BreedingConfig.Snapshot config) {
        Optional<String> owner = Optional.empty();
        if (incubator.owner().isPresent()) {
            // An online player's name is preferred. Otherwise the name comes from a profile lookup
            // through the server by the same owner id. If neither yields a name, owner stays
            // empty.
            Optional<class_3222> player = runtime.onlinePlayer(incubator.owner().get());
            // With no world there is no server, so only the online-player lookup can supply a
            // name.
            MinecraftServer server = incubator.method_10997() == null ? null : incubator.method_10997().method_8503();
            owner = player.map(onlinePlayer -> onlinePlayer.method_7334().getName())
                    .or(() -> server != null && server.method_3793() != null
                            ? server.method_3793().method_14512(incubator.owner().get())
                                    .map(profile -> profile.getName())
                            : Optional.empty());
        }

        List<Egg> eggs = new ArrayList<>();
        // Only slots 0 to 5 are scanned. Stacks without egg data are skipped, so the list has no
        // gaps and keeps slot order.
        for (int slot = 0; slot < 6; slot++) {
            class_1799 stack = incubator.method_5438(slot);
            EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
            if (data != null) {
                eggs.add(new Egg(data.presentation(), EggFactory.remaining(stack)));
            }
        }
        boolean powered = config.incubatorEnergyRequired();
        return new IncubatorOverview(
                config.incubatorEnabled(),
                config.incubatorSpeedMultiplier(),
                owner,
                eggs,
                powered && incubator.powerStalled(),
                powered ? incubator.energy().stored() : 0,
                powered ? incubator.energy().capacity() : 0);
    }

    /**
     * Lines appear in this order: owner, then disabled or speed, energy, needs-power, and finally
     * either the empty notice or one line per egg.
     */
    public List<class_2561> lines() {
        List<class_2561> lines = new ArrayList<>();
        owner.ifPresent(ownerName -> lines.add(class_2561.method_43469(
                "overlay.brecher_breeding.incubator.owner", ownerName)));
        if (!enabled) {
            lines.add(class_2561.method_43471("overlay.brecher_breeding.incubator.disabled")
                    .method_27692(class_124.field_1061));
        } else if (speed != 1.0D) {
            lines.add(class_2561.method_43469(
                    "overlay.brecher_breeding.incubator.speed", EggIncubation.factor(speed)));
        }
        // Energy is only reported when the config requires it.
        if (capacity > 0) {
            // Locale.ROOT grouping gives the same text on every machine, for example 12345 becomes
            // "12,345".
            lines.add(class_2561.method_43469("overlay.brecher_breeding.incubator.energy",
                    String.format(Locale.ROOT, "%,d", energy),
                    String.format(Locale.ROOT, "%,d", capacity)));
        }
        if (needsPower) {
            lines.add(class_2561.method_43471("overlay.brecher_breeding.incubator.needs_power")
                    .method_27692(class_124.field_1061));
        }
        if (eggs.isEmpty()) {
            lines.add(class_2561.method_43471("overlay.brecher_breeding.incubator.empty")
                    .method_27692(class_124.field_1080));
        }
        for (Egg egg : eggs) {
            class_2561 name = PokemonEggItem.speciesName(egg.shown());
            // Eggs with ticks left show their formatted time. Eggs at zero show the ready text
            // with its own style.
            if (egg.remainingTicks() > 0) {
                lines.add(class_2561.method_43469("overlay.brecher_breeding.incubator.egg", name,
                        PokemonEggItem.formatTicks(egg.remainingTicks())));
            } else {
                lines.add(class_2561.method_43469("overlay.brecher_breeding.incubator.ready", name)
                        .method_27692(class_124.field_1060));
            }
        }
        return lines;
    }

    /**
     * The owner, species and form keys are written only when present. The other presentation
     * fields and the egg pattern are not written at all.
     */
    public class_2487 toTag() {
        class_2487 tag = new class_2487();
        tag.method_10556("enabled", enabled);
        tag.method_10549("speed", speed);
        owner.ifPresent(name -> tag.method_10582("owner", name));
        class_2499 list = new class_2499();
        for (Egg egg : eggs) {
            class_2487 entry = new class_2487();
            egg.shown().species().ifPresent(species -> entry.method_10582("species", species));
            egg.shown().formName().ifPresent(form -> entry.method_10582("form", form));
            entry.method_10569("remaining", egg.remainingTicks());
            list.add(entry);
        }
        tag.method_10566("eggs", list);
        tag.method_10556("needs_power", needsPower);
        tag.method_10569("energy", energy);
        tag.method_10569("capacity", capacity);
        return tag;
    }

    public static Optional<IncubatorOverview> fromTag(class_2487 tag) {
        // A tag without the "enabled" key yields no overview rather than a default one.
        if (!tag.method_10545("enabled")) {
            return Optional.empty();
        }
        List<Egg> eggs = new ArrayList<>();
        for (class_2520 element : tag.method_10554("eggs", 10)) {
            class_2487 entry = (class_2487) element;
            // Only species and form come back from the tag. The other parts are empty and the
            // pattern is PLAIN, so a `toTag`/`fromTag` round trip drops them.
            EggPresentation shown = new EggPresentation(
                    entry.method_10545("species")
                            ? Optional.of(entry.method_10558("species")) : Optional.empty(),
                    entry.method_10545("form")
                            ? Optional.of(entry.method_10558("form")) : Optional.empty(),
                    Optional.empty(),
                    Optional.empty(),
                    EggPresentation.EggPattern.PLAIN);
            eggs.add(new Egg(shown, entry.method_10550("remaining")));
        }
        double speed = tag.method_10574("speed");
        // A speed of zero, below zero, NaN or infinite becomes 1.0, so `lines` then prints no
        // speed line.
        if (!Double.isFinite(speed) || speed <= 0.0D) {
            speed = 1.0D;
        }
        // A blank stored name counts as no owner, so `lines` prints no owner line for it.
        Optional<String> owner = tag.method_10545("owner")
                ? Optional.of(tag.method_10558("owner")).filter(name -> !name.isBlank())
                : Optional.empty();
        return Optional.of(new IncubatorOverview(
                tag.method_10577("enabled"), speed, owner, eggs,
                tag.method_10577("needs_power"),
                tag.method_10550("energy"), tag.method_10550("capacity")));
    }
}

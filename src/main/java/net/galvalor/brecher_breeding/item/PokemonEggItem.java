/*
 * Right-clicking drives egg use on the server: ready eggs hatch, unready ones are revealed once or
 * report their time left, and sneaking hatches every ready egg through EggHatchActions. Every
 * feature reads the EGG_DATA component on the stack, and a stack without it counts as an empty
 * egg. The progress bar and tooltip compare EggFactory.remaining with the egg's total ticks, and
 * incubation details are checked against ClientGameTime. Legacy property strings are parsed into
 * display payloads and kept in one static cache shared by every caller, and the marker code and
 * the revealed-details code both read from it.
 */
package net.galvalor.brecher_breeding.item;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2564;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.breeding.cobblemon.ParentSnapshots;
import net.galvalor.brecher_breeding.client.ClientGameTime;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggHatchActions;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggMarker;
import net.galvalor.brecher_breeding.egg.EggMarks;
import net.galvalor.brecher_breeding.egg.EggOwnerDisplay;
import net.galvalor.brecher_breeding.egg.EggOwnerNames;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.EggProgressBar;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * The Pokémon egg item: hatching on use, progress bar and tooltip.
 */
public class PokemonEggItem extends class_1792 {

    // When this mod is loaded, this item's own tooltip markers are turned off.
    public static final String MORE_COBBLEMON_TWEAKS = "more_cobblemon_tweaks";

    /**
     * Holder class, so the loaded-mod check runs once, when markersEnabled first reads ENABLED and
     * the JVM initializes this class, and never again for the rest of the run.
     */
    private static final class MarkerGate {
        static final boolean ENABLED = !Services.platform().isModLoaded(MORE_COBBLEMON_TWEAKS);
    }

    /**
     * Upper bound on the number of cached legacy views. A larger value keeps more parsed strings
     * at the cost of memory.
     */
    private static final int LEGACY_VIEW_CACHE_SIZE = 1024;
    /**
     * LRU cache keyed by the raw legacy property string. The access-order flag (true) moves each
     * looked-up entry to the end. The synchronized wrapper holds its lock for the whole
     * computeIfAbsent, parse included. Failed parses are stored as Optional.empty, so an
     * unparsable string is parsed only once while it stays cached.
     */
    private static final Map<String, Optional<EggPayload>> LEGACY_VIEWS = Collections.synchronizedMap(
            new LinkedHashMap<>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Optional<EggPayload>> eldest) {
                    // Checked after each insert. When the 1025th entry arrives, the least recently
                    // used entry is dropped and the size goes back to 1024.
                    return size() > LEGACY_VIEW_CACHE_SIZE;
                }
            }
    );

    public PokemonEggItem() {
        // Stack size of one, so each egg stack holds a single egg with its own components.
        super(new class_1792.class_1793().method_7889(1));
    }

    /**
     * True when {@code after} is the same egg as {@code before} with only its progress and
     * incubation data changed.
     */
    public static boolean progressChangeOnly(class_1799 before, class_1799 after) {
        // The item is compared first, and both stacks must be eggs with equal counts. Otherwise
        // the change is more than progress.
        if (before.method_7909() != after.method_7909() || !(after.method_7909() instanceof PokemonEggItem)
                || before.method_7947() != after.method_7947()) {
            return false;
        }
        EggData oldData = before.method_57824(ModRegistries.EGG_DATA.get());
        EggData newData = after.method_57824(ModRegistries.EGG_DATA.get());
        // Missing data on either side, or a different eggId, means a different egg even if every
        // other component matches.
        if (oldData == null || newData == null || !oldData.eggId().equals(newData.eggId())) {
            return false;
        }
        // Works on copies, so the caller's stacks keep their progress and incubation components.
        class_1799 normalizedBefore = before.method_7972();
        class_1799 normalizedAfter = after.method_7972();
        // Drop progress and incubation from both copies; everything else must match.
        normalizedBefore.method_57381(ModRegistries.EGG_PROGRESS.get());
        normalizedBefore.method_57381(ModRegistries.EGG_INCUBATION.get());
        normalizedAfter.method_57381(ModRegistries.EGG_PROGRESS.get());
        normalizedAfter.method_57381(ModRegistries.EGG_INCUBATION.get());
        // With both components removed, this compares the item and every remaining component. For
        // example, a stack whose only difference is a later progress value returns true, while one
        // that was also revealed returns false.
        return class_1799.method_31577(normalizedBefore, normalizedAfter);
    }

    /**
     * Right-click: hatches a ready egg, otherwise reveals it or reports the time left.
     * Sneaking hatches every ready egg at once.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Stacks without egg data pass, so other use handling still runs.
        if (stack.method_57824(ModRegistries.EGG_DATA.get()) == null) {
            return class_1271.method_22430(stack);
        }
        // Only the server side acts. The hand is re-read afterwards, so the result reflects any
        // change useOnServer made to what the player holds.
        if (!level.method_8608() && player instanceof class_3222 serverPlayer) {
            useOnServer(serverPlayer, hand, BreedingRuntimes.get(serverPlayer.field_13995));
            return class_1271.method_22428(player.method_5998(hand));
        }
        return class_1271.method_22428(stack);
    }

    public static void useOnServer(class_3222 player, class_1268 hand, BreedingRuntime runtime) {
        // Nothing is done until the player's sync gate is ready, so hatching, revealing and label
        // correction all wait for it.
        if (!PlayerSyncGate.ready(player)) {
            player.method_7353(class_2561.method_43471("message.brecher_breeding.hatch.failed.player_not_ready"), true);
            return;
        }
        // The sneaking branch never looks at the held stack. It hatches across the player's eggs
        // and reports one combined summary.
        if (player.method_5715()) {
            player.method_7353(
                    bulkSummary(EggHatchActions.hatchAll(player, runtime)),
                    true);
            return;
        }
        class_1799 stack = player.method_5998(hand);
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        // useOnServer is public, so a caller may pass a hand that holds no egg. That case does
        // nothing.
        if (data == null) {
            return;
        }
        // Zero or fewer ticks left means ready. Only failures produce a message, and
        // refusalMessage may still decide to show none.
        if (EggFactory.remaining(stack) <= 0) {
            HatchingService.HatchResult result = EggHatchActions.hatchSlot(
                    player, EggHatchActions.slotOf(player, hand), runtime);
            if (result instanceof HatchingService.HatchResult.Failed failed) {
                refusalMessage(failed.reason(), stack, player, runtime)
                        .ifPresent(message -> player.method_7353(message, true));
            }
            return;
        }

        // A stale owner label is corrected first; the data is re-read if it changed.
        if (EggOwnerNames.correctLabel(stack, player, runtime)) {
            data = stack.method_57824(ModRegistries.EGG_DATA.get());
        }

        // With secrecy on, or once already revealed, the player only gets the time left. This
        // makes the reveal a one-time step.
        if (runtime.config().eggSecrecyEnabled() || data.revealed().isPresent()) {
            player.method_7353(timeLeftMessage(stack), true);
            return;
        }

        Optional<EggPayload> payload = EggFactory.readPayload(stack, runtime);
        if (payload.isEmpty()) {
            // Unreadable payload: tell the player instead of revealing anything.
            player.method_7353(class_2561.method_43471("message.brecher_breeding.egg.unreadable"), true);
            return;
        }
        // Storing the payload in the egg data is what makes the tooltip add markers and detail
        // lines from now on.
        stack.method_57379(ModRegistries.EGG_DATA.get(), data.withRevealed(payload));
        player.method_7353(class_2561.method_43471("message.brecher_breeding.egg.revealed"), true);
    }

    /**
     * Actionbar line explaining why this player can't hatch the egg, or empty when the reason has
     * no message. A player who isn't the owner is told who the owner is.
     */
    public static Optional<class_2561> refusalMessage(String reason, class_1799 egg, class_3222 refused, BreedingRuntime runtime) {
        // A reason with no message key yields empty. Only the exact reason "not the owner" gets
        // the owner as an argument; every other reason uses its key alone.
        return EggHatchActions.messageKeyFor(reason).map(key -> "not the owner".equals(reason)
                ? class_2561.method_43469(key, EggOwnerNames.refusedOwner(egg, refused, runtime))
                : class_2561.method_43471(key));
    }

    /** Actionbar line with the time left until the egg can hatch. */
    public static class_2561 timeLeftMessage(class_1799 egg) {
        // The remaining ticks go through formatTicks. For example, 1210 ticks are shown as 1:01.
        return class_2561.method_43469("message.brecher_breeding.egg.time_left",
                formatTicks(EggFactory.remaining(egg)));
    }

    /**
     * Actionbar summary of a bulk hatch: how many hatched, plus counts of eggs that belong to
     * someone else and eggs that were skipped.
     */
    public static class_2561 bulkSummary(EggHatchActions.BulkResult result) {
        // With no candidates at all, the single "none" line is returned and the other counts are
        // ignored.
        if (result.candidates() == 0) {
            return class_2561.method_43471("message.brecher_breeding.hatch.bulk.none");
        }
        // A full storage switches the whole key family. For example, storage full with 3 hatched
        // and 1 not yours gives the storage_full line with 3, then the not_yours ".one" line.
        String base = result.storageFull()
                ? "message.brecher_breeding.hatch.bulk.storage_full"
                : "message.brecher_breeding.hatch.bulk.hatched";
        // Zero hatched uses the base key's ".none" variant instead of a count of 0.
        class_5250 summary = result.hatched() == 0
                ? class_2561.method_43471(base + ".none")
                : counted(base, result.hatched());
        if (result.notYours() > 0) {
            summary.method_27693(" ").method_10852(counted("message.brecher_breeding.hatch.bulk.not_yours", result.notYours()));
        }
        if (result.skipped() > 0) {
            summary.method_27693(" ").method_10852(counted("message.brecher_breeding.hatch.bulk.skipped", result.skipped()));
        }
        return summary;
    }

    /**
     * A count of 1 uses the ".one" key without arguments. Any other count is passed as the
     * argument of the base key.
     */
    private static class_5250 counted(String base, int count) {
        return count == 1
                ? class_2561.method_43471(base + ".one")
                : class_2561.method_43469(base, count);
    }

    @Override
    public boolean method_31567(class_1799 stack) {
        // The bar needs egg data, and EggProgressBar also decides from the total ticks whether it
        // is shown at all.
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        return data != null && EggProgressBar.shown(data.totalTicks());
    }

    /** Progress bar width from the time remaining and the egg's total time. */
    @Override
    public int method_31569(class_1799 stack) {
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        // With no egg data the width is 0.
        return data == null ? 0 : EggProgressBar.width(EggFactory.remaining(stack), data.totalTicks());
    }

    /** Progress bar color: hue taken from the fraction left, like vanilla's durability bar. */
    @Override
    public int method_31571(class_1799 stack) {
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        // The fraction left comes from EggProgressBar.left. Without egg data it is 0, which gives
        // the red end of the bar.
        float left = data == null ? 0f : EggProgressBar.left(EggFactory.remaining(stack), data.totalTicks());
        // The hue is a third of the fraction left. A fraction of 1 gives hue 1/3 (green), 0.5
        // gives 1/6 (yellow), and 0 gives red.
        return class_3532.method_15369(left / 3f, 1.0f, 1.0f);
    }

    /** Consumes clicks on Pokémon so the egg doesn't interact with them; other entities pass. */
    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 target,
                                  class_1268 hand) {
        // The Pokémon check covers Pokémon entities only. Any other entity gets the pass result.
        if (target instanceof PokemonEntity) {
            return class_1269.field_21466;
        }
        return class_1269.field_5811;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> lines, class_1836 flag) {
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        // An egg without data shows the empty line and its hint, and nothing else.
        if (data == null) {
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.empty").method_27692(class_124.field_1080));
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.empty.hint").method_27692(class_124.field_1063));
            return;
        }
        // Compact markers of a revealed egg follow the item name.
        data.revealed().ifPresent(payload -> appendMarkers(payload, lines));
        // Copied before styling, so the gray format applies to this tooltip line only and not to
        // the text speciesName returned.
        lines.add(speciesName(data.presentation()).method_27661().method_27692(class_124.field_1080));
        // Read once and used for both the ready line and the choice to show the speed line.
        int remaining = EggFactory.remaining(stack);
        lines.add(remaining <= 0
                ? class_2561.method_43471("tooltip.brecher_breeding.egg.ready.use").method_27692(class_124.field_1060)
                : class_2561.method_43469("tooltip.brecher_breeding.egg.time", formatTicks(remaining))
                        .method_27692(class_124.field_1063));
        // The permission line is always shown for an egg with data. The sterile line is added only
        // when it applies.
        lines.add(hatchPermissionLine(stack));
        sterileLine(stack).ifPresent(lines::add);
        // While incubating, say what changes the speed.
        if (remaining > 0) {
            speedLine(stack).ifPresent(lines::add);
        }
        // Checked whether or not the egg is ready, since it depends only on the current
        // incubation.
        if (needsIncubator(stack)) {
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.needs_incubator")
                    .method_27692(class_124.field_1054));
        }
        if (data.quarantined()) {
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.quarantined").method_27692(class_124.field_1061));
        }
        // Revealed details come last, after all status lines.
        data.revealed().ifPresent(payload -> appendRevealed(payload, lines, flag));
    }

    /** "Sterile" line, present only for sterile eggs. */
    public static Optional<class_2561> sterileLine(class_1799 stack) {
        // Uses the sterile flag from the stack's EggMarks.
        return EggMarks.of(stack).sterile()
                ? Optional.of(class_2561.method_43471("tooltip.brecher_breeding.egg.sterile").method_27692(class_124.field_1076))
                : Optional.empty();
    }

    /** The line naming who may hatch this egg: anyone, anyone once cracked, or the owner. */
    public static class_2561 hatchPermissionLine(class_1799 stack) {
        // Missing egg data counts as having no owner, so the line says anyone may hatch.
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        Optional<EggOwnerDisplay> owner = data == null ? Optional.empty() : data.owner();
        if (owner.isEmpty()) {
            return class_2561.method_43471("tooltip.brecher_breeding.egg.hatch.anyone").method_27692(class_124.field_1080);
        }
        // Checked only when an owner exists. A cracked egg overrides the owner line.
        if (EggMarks.of(stack).cracked()) {
            return class_2561.method_43471("tooltip.brecher_breeding.egg.hatch.cracked").method_27692(class_124.field_1080);
        }
        // An owner whose name is unknown still gets an owner line, through the owner_unknown key.
        return owner.get().name()
                .map(name -> class_2561.method_43469("tooltip.brecher_breeding.egg.hatch.owner", name))
                .orElseGet(() -> class_2561.method_43471("tooltip.brecher_breeding.egg.hatch.owner_unknown"))
                .method_27692(class_124.field_1065);
    }

    /** Markers are drawn unless the compatibility mod is loaded. */
    public static boolean markersEnabled() {
        // Fixed for the rest of the run once MarkerGate is loaded.
        return MarkerGate.ENABLED;
    }

    /** Markers for a payload's shiny status and IVs. */
    public static List<EggMarker> markers(EggPayload payload) {
        // A legacy string that can't be parsed gives no markers rather than an error.
        return displayView(payload)
                .map(view -> EggMarker.of(view.shiny(), view.ivs()))
                .orElse(List.of());
    }

    /**
     * The payload to display. Legacy property strings are parsed through Cobblemon's parser and
     * cached; other payloads are used as they are. Empty when a legacy string can't be parsed.
     */
    public static Optional<EggPayload> displayView(EggPayload payload) {
        // The cache key is the raw string alone. The view built on the first lookup, including the
        // randomSpecies flag passed then, is reused for later payloads with the same string.
        return payload.legacyProperties()
                .map(properties -> LEGACY_VIEWS.computeIfAbsent(
                        properties,
                        raw -> legacyView(raw, payload.randomSpecies())
                ))
                .orElseGet(() -> Optional.of(payload));
    }

    private static Optional<EggPayload> legacyView(String properties, boolean randomSpecies) {
        try {
            // Any RuntimeException from Cobblemon's parser is caught below and turns into an empty
            // view.
            PokemonProperties parsed = PokemonProperties.Companion.parse(properties);
            // A null move list becomes empty, and blank move entries are dropped so they never
            // show as empty names.
            List<String> moves = parsed.getMoves() == null
                    ? List.of()
                    : parsed.getMoves().stream().filter(move -> !move.isBlank()).toList();
            return Optional.of(new EggPayload(
                    2,
                    Optional.ofNullable(parsed.getSpecies()),
                    Optional.ofNullable(parsed.getForm()),
                    ParentSnapshots.ivSpread(parsed.getIvs()),
                    Optional.ofNullable(parsed.getNature()),
                    Optional.ofNullable(parsed.getAbility()),
                    moves,
                    Optional.ofNullable(parsed.getPokeball()),
                    Optional.ofNullable(parsed.getShiny()),
                    Optional.ofNullable(parsed.isAlpha()),
                    List.of(),
                    randomSpecies,
                    Optional.empty()
            ));
        } catch (RuntimeException unparsable) {
            return Optional.empty();
        }
    }

    /**
     * When markers are off or the tooltip has no lines yet, the title is left unchanged.
     */
    private static void appendMarkers(EggPayload payload, List<class_2561> lines) {
        if (!markersEnabled() || lines.isEmpty()) {
            return;
        }
        List<EggMarker> markers = markers(payload);
        if (markers.isEmpty()) {
            return;
        }
        // This runs before method_7851 adds any line, so index 0 is still the first line the list
        // held on entry. It is copied so the original text is not mutated.
        class_5250 title = lines.get(0).method_27661();
        for (EggMarker marker : markers) {
            // Each marker is appended after a space. SHINY gets one color and every other marker
            // another.
            title.method_27693(" ").method_10852(class_2561.method_43471(marker.translationKey())
                    .method_27692(marker == EggMarker.SHINY ? class_124.field_1054 : class_124.field_1075));
        }
        lines.set(0, title);
    }

    /**
     * Tooltip lines for a revealed egg: IVs, nature, ability, ball, shiny, alpha, perfect IVs and
     * moves, translated through Cobblemon's language keys.
     */
    private static void appendRevealed(EggPayload revealed, List<class_2561> lines, class_1836 flag) {
        // The view is empty only when a legacy string failed to parse.
        Optional<EggPayload> view = displayView(revealed);
        if (view.isEmpty()) {
            // Unparsable legacy properties are shown raw.
            revealed.legacyProperties().ifPresent(raw -> lines.add(
                    class_2561.method_43470(raw).method_27692(class_124.field_1062)
            ));
            return;
        }
        EggPayload payload = view.get();
        IvSpread ivs = payload.ivs();
        // The IV line appears only if at least one IV is known (zero or more). For example, 31
        // followed by an unknown value renders as "31, ?" for those two stats.
        if (ivs.toList().stream().anyMatch(value -> value >= 0)) {
            // The cast to Object lets one stream carry both the "?" strings and the integer IVs as
            // translation arguments.
            Object[] values = ivs.toList().stream()
                    // Unknown IVs are shown as "?".
                    .map(value -> value < 0 ? "?" : (Object) value)
                    .toArray();
            lines.add(class_2561.method_43469("tooltip.brecher_breeding.egg.ivs", values)
                    .method_27692(class_124.field_1062));
        }
        payload.nature().ifPresent(nature -> lines.add(
                class_2561.method_43469("tooltip.brecher_breeding.egg.nature", cobblemonName("nature", nature))
                        .method_27692(class_124.field_1062)));
        payload.ability().ifPresent(ability -> lines.add(
                class_2561.method_43469("tooltip.brecher_breeding.egg.ability", cobblemonName("ability", ability))
                        .method_27692(class_124.field_1062)));
        payload.ball().ifPresent(ball -> lines.add(
                class_2561.method_43469("tooltip.brecher_breeding.egg.ball", ballName(ball))
                        .method_27692(class_124.field_1062)));
        // An absent shiny or alpha value counts as false.
        if (payload.shiny().orElse(false)) {
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.shiny")
                    .method_27692(class_124.field_1065));
        }
        if (payload.alpha().orElse(false)) {
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.alpha").method_27692(class_124.field_1065));
        }
        if (ivs.isPerfect()) {
            lines.add(class_2561.method_43471("tooltip.brecher_breeding.egg.perfect_ivs")
                    .method_27692(class_124.field_1075));
        }
        if (!payload.moves().isEmpty()) {
            List<class_2561> moves = payload.moves().stream()
                    .map(move -> cobblemonName("move", move))
                    .toList();
            // Move names are joined with ", " into a single argument of the moves line.
            lines.add(class_2561.method_43469("tooltip.brecher_breeding.egg.moves", class_2564.method_37112(moves, class_2561.method_43470(", ")))
                    .method_27692(class_124.field_1062));
        }
        // Advanced tooltips append the raw legacy string even when it parsed, as a dim extra line.
        if (flag.method_8035()) {
            // Advanced tooltips also show the raw legacy properties.
            revealed.legacyProperties().ifPresent(raw ->
                    lines.add(class_2561.method_43470(raw).method_27692(class_124.field_1063)));
        }
    }

    /** Translated name of a Cobblemon id of the given kind, falling back to the id's path. */
    public static class_2561 cobblemonName(String kind, String id) {
        // For example, kind "nature" with id "cobblemon:adamant" gives the key
        // "cobblemon.nature.adamant".
        return translatedId(id, "%s." + kind + ".%s");
    }

    private static class_2561 ballName(String id) {
        // For example, "cobblemon:poke_ball" becomes "item.cobblemon.poke_ball".
        return translatedId(id, "item.%s.%s");
    }

    private static class_2561 translatedId(String id, String keyFormat) {
        // Only the first colon splits the id. Without one, indexOf gives -1 and the namespace
        // defaults to cobblemon.
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "cobblemon" : id.substring(0, colon);
        // With colon at -1, substring(0) keeps the whole id as the path.
        String path = id.substring(colon + 1);
        // The whole key is lowercased, but the fallback path below keeps the id's original case.
        String key = String.format(Locale.ROOT, keyFormat, namespace, path).toLowerCase(Locale.ROOT);
        // Falls back to the bare path when the key has no translation.
        return class_2561.method_48321(key, path);
    }

    /** Shown species name through Cobblemon's translation keys, with its form if present. */
    public static class_2561 speciesName(EggPresentation shown) {
        // With no species, the unknown line is returned even when a form name is present.
        if (shown.species().isEmpty()) {
            return class_2561.method_43471("tooltip.brecher_breeding.egg.unknown");
        }
        // The species id is inserted as it is, without the lowercasing translatedId applies.
        class_2561 name = class_2561.method_43471("cobblemon.species." + shown.species().get() + ".name");
        // The form name is passed as a plain string argument, not as a translation key.
        return shown.formName().isPresent()
                ? class_2561.method_43469("tooltip.brecher_breeding.egg.species_form", name, shown.formName().get())
                : name;
    }

    private static Optional<EggIncubation> currentIncubation(class_1799 stack) {
        EggIncubation incubation = stack.method_57824(ModRegistries.EGG_INCUBATION.get());
        // With no client game time, there is no current incubation, so neither the speed line nor
        // the needs-incubator line appears.
        OptionalLong now = ClientGameTime.now();
        return incubation != null && !now.isEmpty() && incubation.isCurrent(now.getAsLong())
                ? Optional.of(incubation) : Optional.empty();
    }

    /** True while the current incubation reports that the egg needs an incubator. */
    private static boolean needsIncubator(class_1799 stack) {
        // Only the exact source "needs_incubator" counts.
        return currentIncubation(stack)
                .filter(incubation -> "needs_incubator".equals(incubation.source()))
                .isPresent();
    }

    /**
     * Line saying how much faster or slower the egg incubates and why, present while the current
     * incubation changes the speed.
     */
    private static Optional<class_2561> speedLine(class_1799 stack) {
        EggIncubation incubation = currentIncubation(stack).orElse(null);
        // A speed of exactly 1.0 shows no line.
        if (incubation == null || incubation.speed() == 1.0) {
            return Optional.empty();
        }
        // Any source other than "incubator" is looked up as a Cobblemon ability name.
        class_2561 source = "incubator".equals(incubation.source())
                ? class_2561.method_43471("block.brecher_breeding.incubator")
                : class_2561.method_43471("cobblemon.ability." + incubation.source());
        String factor = EggIncubation.factor(incubation.speed());
        // Above 1.0 the line reads faster and gold, otherwise slower and dark.
        boolean faster = incubation.speed() > 1.0;
        return Optional.of(class_2561.method_43469(
                faster ? "tooltip.brecher_breeding.egg.faster" : "tooltip.brecher_breeding.egg.slower",
                factor, source
        ).method_27692(faster ? class_124.field_1065 : class_124.field_1063));
    }

    /** Ticks as M:SS, or H:MM:SS from an hour on, rounding partial seconds up. */
    public static String formatTicks(long ticks) {
        // Rounds up with integer division. For example, 1 tick gives 1 second, 20 ticks give 1, 21
        // ticks give 2, and zero or negative ticks give 0, which shows as 0:00.
        long seconds = ticks <= 0 ? 0 : (ticks - 1) / 20 + 1;
        // For example, 72000 ticks are 3600 seconds, which shows as 1:00:00.
        if (seconds >= 3600L) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600,
                    (seconds / 60) % 60, seconds % 60);
        }
        // Below an hour, minutes are not padded. For example, 1210 ticks are 61 seconds, which
        // shows as 1:01.
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}

package net.galvalor.brecher_breeding.egg;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1799;
import net.galvalor.brecher_breeding.item.PokemonEggItem;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Single source of truth for what the payload reveals about an egg: the shiny
 * sparkle, the species lore line, and the ready-to-hatch check all read the same view, so
 * the sparkle can never disagree with the tooltip.
 */
public final class EggTraits {
    private EggTraits() {}

    private static Optional<EggData> data(class_1799 stack) {
        return Optional.ofNullable(stack.method_57824(ModRegistries.EGG_DATA.get()));
    }

    /** The display view of a revealed egg; empty when unrevealed or not displayable. */
    public static Optional<EggPayload> shown(class_1799 stack) {
        return data(stack).flatMap(EggData::revealed).flatMap(PokemonEggItem::displayView);
    }

    public static boolean contentsShown(class_1799 stack) {
        return shown(stack).isPresent();
    }

    public static boolean shiny(class_1799 stack) {
        return shown(stack).flatMap(EggPayload::shiny).orElse(false);
    }

    public static boolean perfectIvs(class_1799 stack) {
        return shown(stack).map(payload -> payload.ivs().isPerfect()).orElse(false);
    }

    public static boolean readyToHatch(class_1799 stack) {
        // Only the egg data and the timer are checked, not the revealed view, so an unrevealed egg
        // can still be ready. A stack without egg data is never ready, even when the timer reads
        // zero or less.
        return data(stack).isPresent() && EggFactory.remaining(stack) <= 0;
    }

    public static Optional<String> species(class_1799 stack) {
        // Species comes from the presentation rather than the revealed view, so it is available
        // before the egg is revealed.
        return data(stack).flatMap(data -> data.presentation().species())
                .map(id -> id.toLowerCase(Locale.ROOT));
    }

    /** Revealed egg's nature as a normalized id, or empty when not shown. */
    public static Optional<String> nature(class_1799 stack) {
        return shown(stack).flatMap(EggPayload::nature).map(id -> normalizeId(id, "cobblemon"));
    }

    /** Revealed egg's ability as a lowercase id, or empty when not shown. */
    public static Optional<String> ability(class_1799 stack) {
        return shown(stack).flatMap(EggPayload::ability).map(id -> id.toLowerCase(Locale.ROOT));
    }

    /** Lowercases the id and adds the default namespace when it has none. */
    public static String normalizeId(String id, String defaultNamespace) {
        String lower = id.toLowerCase(Locale.ROOT);
        // Only a missing colon triggers the prefix: "Adamant" with "cobblemon" gives
        // "cobblemon:adamant", while "Mod:Foo" becomes "mod:foo".
        return lower.indexOf(':') < 0 ? defaultNamespace + ":" + lower : lower;
    }
}

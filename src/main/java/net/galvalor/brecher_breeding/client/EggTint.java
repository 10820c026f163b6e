package net.galvalor.brecher_breeding.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1799;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.registry.LegacyIds;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Per-tint-index colour for the egg model. Layer 0 is the body, layer 1 the
 * spots; other layers stay untinted ({@code -1}). Layer 0 takes the first type
 * and layer 1 the second (the lightened body colour if there is none). Manaphy
 * and unknown-pattern eggs stay untinted.
 */
public final class EggTint {

    /**
     * Fallback colour (signed ARGB) for a type that is missing or not in the
     * palette.
     */
    public static final int NEUTRAL = 0xFFF2EAD3;

    private EggTint() {
    }

    /** Type colours keyed by type id (ARGB). */
    private static final Map<String, Integer> PALETTE = Map.ofEntries(
            Map.entry("normal", 0xFFC9C2A6),
            Map.entry("fire", 0xFFE8743B),
            Map.entry("water", 0xFF4F8FE0),
            Map.entry("grass", 0xFF6BBF59),
            Map.entry("electric", 0xFFF2CF3A),
            Map.entry("ice", 0xFF8FD6DC),
            Map.entry("fighting", 0xFFB5443A),
            Map.entry("poison", 0xFF9A55B8),
            Map.entry("ground", 0xFFCFA85C),
            Map.entry("flying", 0xFF9FB4EE),
            Map.entry("psychic", 0xFFE8628F),
            Map.entry("bug", 0xFFA3B637),
            Map.entry("rock", 0xFFA6925A),
            Map.entry("ghost", 0xFF6B5C99),
            Map.entry("dragon", 0xFF6C4BE0),
            Map.entry("dark", 0xFF5E4C42),
            Map.entry("steel", 0xFFA9B0C2),
            Map.entry("fairy", 0xFFEBA3C8));

    /**
     * The tint for one layer of {@code stack}: layer 0 is the primary type's
     * colour, layer 1 the secondary type's colour, or the body colour lightened
     * halfway to white when there is no secondary type. Manaphy and
     * unknown-pattern eggs, and layers from 2 on, stay untinted ({@code -1}).
     */
    public static int color(final class_1799 stack, final int tintIndex) {
        // This check comes first, so manaphy and unknown eggs never reach the palette. Any index
        // below 2 other than 0 is treated as the spot layer below.
        final EggPresentation.EggPattern pattern = EggPattern.of(stack);
        if (pattern == EggPresentation.EggPattern.MANAPHY
                || pattern == EggPresentation.EggPattern.UNKNOWN
                || tintIndex >= 2) {
            return -1;
        }

        Optional<String> primary = Optional.empty();
        Optional<String> secondary = Optional.empty();
        // The data component wins over the legacy path here too, the same order as EggPattern.of,
        // so pattern and colours always come from the same input.
        final EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        if (data != null) {
            primary = data.presentation().primaryType();
            secondary = data.presentation().secondaryType();
        } else if (stack.method_7909() instanceof LegacyEggItem legacy) {
            final List<String> types = LegacyIds.typesOf(legacy.legacyPath());
            // Only the first two legacy types are used: the first is the body and the second the
            // spots. Any further types are ignored.
            if (!types.isEmpty()) {
                primary = Optional.of(types.get(0));
            }
            if (types.size() > 1) {
                secondary = Optional.of(types.get(1));
            }
        }

        // The primary type colours the body, falling back to the neutral colour.
        final int body = primary.map(t -> PALETTE.getOrDefault(t, NEUTRAL)).orElse(NEUTRAL);
        if (tintIndex == 0) {
            return body;
        }
        // The secondary type colours the spots; without one, the body colour is
        // lightened halfway towards white.
        return secondary.map(t -> PALETTE.getOrDefault(t, NEUTRAL)).orElseGet(() -> {
            // Each channel moves halfway to 255, rounding down, and alpha is forced opaque. For
            // fire, 0xE8743B gives r 232+11=243, g 116+69=185, b 59+98=157.
            final int r = (body >> 16) & 0xFF;
            final int g = (body >> 8) & 0xFF;
            final int b = body & 0xFF;
            final int nr = r + (255 - r) / 2;
            final int ng = g + (255 - g) / 2;
            final int nb = b + (255 - b) / 2;
            return 0xFF000000 | (nr << 16) | (ng << 8) | nb;
        });
    }
}

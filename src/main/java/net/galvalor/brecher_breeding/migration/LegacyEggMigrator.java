package net.galvalor.brecher_breeding.migration;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.crypto.LegacyKeyring;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.registry.LegacyIds;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * Converts a legacy egg stack into a sealed egg. It reads a legacy stack, resolves
 * encrypted payloads through the supplied runtime's keyring, and returns a converted
 * copy; the legacy stack itself is left unchanged. Failures carry a reason code:
 * {@code no key}, {@code ambiguous key}, {@code malformed}, {@code empty},
 * {@code no species}, {@code payload too large}.
 */
public final class LegacyEggMigrator {

    public static final String REASON_NO_KEY = "no key";
    public static final String REASON_AMBIGUOUS = "ambiguous key";
    public static final String REASON_MALFORMED = "malformed";
    public static final String REASON_EMPTY = "empty";
    public static final String REASON_NO_SPECIES = "no species";
    public static final String REASON_TOO_LARGE = "payload too large";

    /** Fallback timer, in ticks, when a legacy egg carries none. */
    public static final int DEFAULT_TIMER = 600;

    private LegacyEggMigrator() {
    }

    public sealed interface MigrationOutcome {

        /** The converted egg stack. */
        record Converted(class_1799 stack) implements MigrationOutcome {
        }

        /** A failure; the legacy stack is untouched and the reason is loggable. */
        record Quarantined(String reason) implements MigrationOutcome {
        }

        /** Not a legacy egg at all; nothing to do. */
        record NotLegacy() implements MigrationOutcome {
        }
    }

    /** Whether the stack is a legacy egg item while the legacy items are registered. */
    public static boolean isLegacy(class_1799 stack) {
        // If the legacy items are not registered, every stack reads as not legacy.
        return stack.method_7909() instanceof LegacyEggItem && ModRegistries.legacyRegistered();
    }

    /** The fingerprint of the legacy stack's egg info, properties and name. */
    public static byte[] fingerprint(class_1799 legacy) {
        // The version and timer are left out, so stacks that differ only there share a fingerprint
        // and therefore an egg id.
        return LegacyFingerprint.of(
                legacy.method_57824(ModRegistries.LEGACY_EGG_INFO.get()),
                legacy.method_57824(ModRegistries.LEGACY_PROPERTIES.get()),
                legacy.method_57824(ModRegistries.LEGACY_NAME.get()));
    }

    public static MigrationOutcome convert(class_1799 legacy, BreedingRuntime runtime,
                                           BreedingConfig.Snapshot config) {
        // This check comes before any legacy component is read.
        if (!isLegacy(legacy)) {
            return new MigrationOutcome.NotLegacy();
        }
        String eggInfo = legacy.method_57824(ModRegistries.LEGACY_EGG_INFO.get());
        String properties = legacy.method_57824(ModRegistries.LEGACY_PROPERTIES.get());
        String name = legacy.method_57824(ModRegistries.LEGACY_NAME.get());
        String version = legacy.method_57824(ModRegistries.LEGACY_VERSION.get());

        String propertyString;
        // Plaintext sources are taken as they are. Any classification other than the three handled
        // is quarantined as empty.
        switch (LegacyClassifier.classify(properties, eggInfo, version)) {
            case PLAINTEXT_COMPONENT -> propertyString = properties;
            case PLAINTEXT_EGG_INFO -> propertyString = eggInfo;
            case ENCRYPTED -> {
                // The legacy name goes along with the egg info. Any result other than Ok, NoKey or
                // Ambiguous is reported as malformed.
                var decrypt = runtime.legacyKeyring().decrypt(eggInfo, name);
                if (decrypt instanceof LegacyKeyring.LegacyDecryptResult.Ok ok) {
                    propertyString = ok.properties();
                } else if (decrypt instanceof LegacyKeyring.LegacyDecryptResult.NoKey) {
                    return new MigrationOutcome.Quarantined(REASON_NO_KEY);
                } else if (decrypt instanceof LegacyKeyring.LegacyDecryptResult.Ambiguous) {
                    return new MigrationOutcome.Quarantined(REASON_AMBIGUOUS);
                } else {
                    return new MigrationOutcome.Quarantined(REASON_MALFORMED);
                }
            }
            default -> {
                return new MigrationOutcome.Quarantined(REASON_EMPTY);
            }
        }

        // The string is stripped before the species token is read, and the stripped form is what
        // the payload stores.
        propertyString = propertyString.strip();
        Optional<String> species = LegacyClassifier.speciesToken(propertyString);
        if (species.isEmpty()) {
            return new MigrationOutcome.Quarantined(REASON_NO_SPECIES);
        }

        // Only the exact token "random" marks a random egg. A random egg skips form resolution, so
        // its hatch time uses 20 cycles.
        boolean random = species.get().equals("random");
        Optional<OffspringForm> form = random ? Optional.empty() : resolveForm(propertyString);

        // Random eggs show as unknown; otherwise the resolved form's presentation,
        // else one derived from the legacy item. Unresolved forms hatch on 20 egg cycles.
        EggPresentation presentation = random ? EggPresentation.UNKNOWN
                : form.map(EggFactory::presentationFor)
                .orElseGet(() -> fallbackPresentation(legacy, name, species.get()));
        Integer remainingTicks = legacy.method_57824(ModRegistries.LEGACY_TIMER.get());
        // A missing timer means 600 ticks; a negative timer becomes 0.
        int remaining = Math.max(0, remainingTicks == null ? DEFAULT_TIMER : remainingTicks);
        // The total never falls below what remains: with 600 remaining and a computed 400, the
        // total is 600.
        int total = Math.max(remaining, EggFactory.hatchTicksFor(
                form.map(OffspringForm::eggCycles).orElse(20), config));

        class_1799 sealed;
        try {
            // The egg id comes from the fingerprint, so the same legacy contents always yield the
            // same id.
            sealed = EggFactory.create(EggPayload.legacy(propertyString, random),
                    presentation, total, remaining, LegacyFingerprint.eggId(fingerprint(legacy)),
                    runtime, config);
        } catch (EggFactory.EggTooLargeException tooLarge) {
            // Only an oversized payload is caught here; other failures propagate to the caller.
            return new MigrationOutcome.Quarantined(REASON_TOO_LARGE);
        }
        // Keep the legacy stack's other components, drop every legacy key, then take
        // the sealed egg's data, progress and marks.
        class_1799 converted = legacy.method_60503(ModRegistries.POKEMON_EGG.get());
        converted.method_57381(ModRegistries.LEGACY_NAME.get());
        converted.method_57381(ModRegistries.LEGACY_EGG_INFO.get());
        converted.method_57381(ModRegistries.LEGACY_PROPERTIES.get());
        converted.method_57381(ModRegistries.LEGACY_VERSION.get());
        converted.method_57381(ModRegistries.LEGACY_TIMER.get());
        // LEGACY_SECOND is never read here, but it is dropped with the rest.
        converted.method_57381(ModRegistries.LEGACY_SECOND.get());
        converted.method_57379(ModRegistries.EGG_DATA.get(), sealed.method_57824(ModRegistries.EGG_DATA.get()));
        converted.method_57379(ModRegistries.EGG_PROGRESS.get(), sealed.method_57824(ModRegistries.EGG_PROGRESS.get()));
        // Marks are copied only when the sealed egg has them; otherwise the converted stack keeps
        // whatever it carried.
        if (sealed.method_57826(ModRegistries.EGG_MARKS.get())) {
            converted.method_57379(ModRegistries.EGG_MARKS.get(), sealed.method_57824(ModRegistries.EGG_MARKS.get()));
        }
        return new MigrationOutcome.Converted(converted);
    }

    private static Optional<OffspringForm> resolveForm(String properties) {
        try {
            // Unparseable properties give no form, so the presentation falls back to the legacy
            // item and the hatch time to 20 cycles.
            return CobblemonSpeciesFacts.resolve(PokemonProperties.Companion.parse(properties));
        } catch (RuntimeException unparseable) {
            return Optional.empty();
        }
    }

    /** Visuals from the legacy item's path: the Manaphy egg keeps its pattern, two or
     *  more types take the spotted look (first two in order), one takes the plain egg.
     *  The shown name is the first token of the legacy name, else the species. */
    private static EggPresentation fallbackPresentation(class_1799 legacy, String name, String species) {
        // convert reaches this point only after isLegacy has confirmed the item type.
        String path = ((LegacyEggItem) legacy.method_7909()).legacyPath();
        List<String> types = LegacyIds.typesOf(path);
        // The Manaphy path wins regardless of its types. A path with no types gets the unknown
        // pattern.
        EggPresentation.EggPattern pattern = path.equals("manaphy_egg")
                ? EggPresentation.EggPattern.MANAPHY
                : types.size() > 1 ? EggPresentation.EggPattern.SPOTTED
                : types.size() == 1 ? EggPresentation.EggPattern.PLAIN
                : EggPresentation.EggPattern.UNKNOWN;
        // A null first token falls back to the species token.
        String shown = Optional.ofNullable(LegacyKeyring.firstToken(name)).orElse(species);
        // Types [fire, water] give primary fire, secondary water and the spotted pattern. A single
        // type leaves the secondary empty.
        return new EggPresentation(Optional.of(shown), Optional.empty(),
                types.isEmpty() ? Optional.empty() : Optional.of(types.get(0)),
                types.size() > 1 ? Optional.of(types.get(1)) : Optional.empty(),
                pattern);
    }
}

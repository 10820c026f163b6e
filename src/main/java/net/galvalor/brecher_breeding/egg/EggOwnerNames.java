package net.galvalor.brecher_breeding.egg;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/** Egg owner names in refusal and label paths. "Not the owner" names the breeder when known;
 *  otherwise the result uses the neutral fallback wording. */
public final class EggOwnerNames {

    /** The neutral refusal wording for an egg whose breeder name is not known. */
    public static final String FALLBACK_KEY = "message.brecher_breeding.hatch.owner_fallback";

    private EggOwnerNames() {
    }

    /**
     * The refusal wording for hatching an egg {@code refused} may not hatch: the breeder's
     * name when the owner is a different player with a known name; otherwise the neutral
     * fallback. Also corrects the egg's owner label.
     */
    public static class_2561 refusedOwner(class_1799 egg, class_3222 refused,
                                          BreedingRuntime runtime) {
        // The standing is read once and used for both the wording and the label, so the two agree.
        EggStanding standing = EggPolicy.standing(egg, runtime);
        Optional<String> known = knownName(standing, refused, runtime);
        correctLabel(egg, standing, known, refused);
        // An absent name falls back to FALLBACK_KEY.
        return known.<class_2561>map(class_2561::method_43470)
                .orElseGet(() -> class_2561.method_43471(FALLBACK_KEY));
    }

    /**
     * Corrects the egg's displayed owner name against the breeder's known name, or clears a
     * shown name that matches the refused player's own. False when untouched.
     */
    public static boolean correctLabel(class_1799 egg, class_3222 refused, BreedingRuntime runtime) {
        EggStanding standing = EggPolicy.standing(egg, runtime);
        return correctLabel(egg, standing, knownName(standing, refused, runtime), refused);
    }

    /** The breeder's name when the refused player should see it. */
    private static Optional<String> knownName(EggStanding standing, class_3222 refused,
                                              BreedingRuntime runtime) {
        // Only an owned egg with a breeder id can name a breeder.
        if (standing.kind() != EggStanding.Kind.OWNED || standing.owner().isEmpty()) {
            return Optional.empty();
        }
        UUID breeder = standing.owner().get();
        // When the refused player is the breeder, no name is given.
        if (breeder.equals(refused.method_5667())) {
            return Optional.empty();
        }
        // A breeder name equal to the refused player's own is not shown.
        String own = refused.method_7334().getName();
        // The comparison ignores case, so "Abc" and "abc" count as equal; a breeder whose name is
        // unknown also gives empty.
        return runtime.playerName(breeder).filter(name -> !name.equalsIgnoreCase(own));
    }

    /** True when the egg's owner display was rewritten; false when it is already correct or
     *  the egg is not owned by another player. */
    private static boolean correctLabel(class_1799 egg, EggStanding standing,
                                        Optional<String> known, class_3222 refused) {
        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        // An egg without an owner display has no label to correct.
        if (data == null || data.owner().isEmpty()) {
            return false;
        }
        if (standing.kind() != EggStanding.Kind.OWNED || standing.owner().isEmpty()) {
            return false;
        }
        UUID breeder = standing.owner().get();
        EggOwnerDisplay display = data.owner().get();
        // A display whose id differs from the breeder is left as it is.
        if (breeder.equals(refused.method_5667()) || !display.id().equals(breeder)) {
            return false;
        }
        Optional<String> name;
        if (known.isPresent()) {
            name = known;
        } else if (display.name().filter(refused.method_7334().getName()::equalsIgnoreCase).isPresent()) {
            // Without a known name, only a shown name matching the refused player's own, ignoring
            // case, is cleared; any other name stays.
            name = Optional.empty();
        } else {
            return false;
        }
        // of drops a known name that is blank or longer than 64 characters, leaving the name
        // absent.
        EggOwnerDisplay corrected = EggOwnerDisplay.of(breeder, name);
        // An unchanged display is not written back, so true always means a real change.
        if (corrected.equals(display)) {
            return false;
        }
        egg.method_57379(ModRegistries.EGG_DATA.get(), data.withOwner(Optional.of(corrected)));
        return true;
    }
}

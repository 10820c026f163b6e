package net.galvalor.brecher_breeding.egg;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * The authoritative reads of one egg: interpret the opened payload and the held marks
 * together, and the gated actions that change those marks.
 */
public final class EggPolicy {

    private EggPolicy() {
    }

    /** Reads an egg's standing from its opened payload; unreadable when it is not an egg or
     *  the payload cannot be opened. */
    public static EggStanding standing(class_1799 egg, BreedingRuntime runtime) {
        // Non-eggs and eggs whose payload cannot be opened both read as unreadable; callers cannot
        // tell them apart here.
        if (!EggFactory.isEgg(egg)) {
            return EggStanding.unreadable();
        }
        Optional<EggPayload> payload = EggFactory.readPayload(egg, runtime);
        if (payload.isEmpty()) {
            return EggStanding.unreadable();
        }
        return standing(payload.get(), egg);
    }

    /** The same reading for callers that already hold the opened payload. */
    public static EggStanding standing(EggPayload payload, class_1799 egg) {
        EggMarks marks = EggMarks.of(egg);
        // A payload that declares itself sterile reads sterile even without the mark.
        return EggStanding.of(payload.provenance(), marks.cracked(),
                marks.sterile() || declaresSterile(payload));
    }

    /** Whether an opened payload declares itself sterile: laid sterile, or via legacy
     *  properties if present, otherwise via its features. */
    public static boolean declaresSterile(EggPayload payload) {
        if (payload.provenance().laidSterile()) {
            return true;
        }
        // Legacy properties, when present, decide alone; features are then not consulted.
        if (payload.legacyProperties().isPresent()) {
            return SterileProperty.declaredIn(payload.legacyProperties().get());
        }
        return payload.features().stream().anyMatch(SterileProperty::declaredIn);
    }

    /** The outcome of cracking or releasing an egg. */
    public enum ReleaseResult { CRACKED, NOT_AN_EGG, UNREADABLE, NOT_CONNECTED, PLAYER_NOT_READY, NOT_OWNED, ALREADY_CRACKED, NOT_OWNER }

    /** Cracks an egg, only for a player allowed to crack it. */
    public static ReleaseResult crack(class_1799 egg, class_3222 actor, BreedingRuntime runtime) {
        // Crack and release differ only in the mayCrack check.
        return releaseEgg(egg, actor, runtime, true);
    }

    /** Releases an egg the holder carries, without the ownership check. */
    public static ReleaseResult release(class_1799 egg, class_3222 holder, BreedingRuntime runtime) {
        return releaseEgg(egg, holder, runtime, false);
    }

    /** Translation key for a release result. */
    public static String reasonKey(ReleaseResult result) {
        // Locale.ROOT keeps the lowercasing locale-independent. Example: NOT_OWNER gives
        // message.brecher_breeding.crack.not_owner.
        return "message.brecher_breeding.crack." + result.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The outcome of sterilising an egg. {@link #STERILISED} is the success result and not a
     * refusal.
     */
    public enum SteriliseResult {
        STERILISED, NOT_AN_EGG, UNREADABLE, NOT_CONNECTED, PLAYER_NOT_READY,
        NOT_ALLOWED, ALREADY_STERILE, HATCHING
    }

    /**
     * Marks an egg sterile. Payload openness is checked first, then the actor's standing
     * toward the egg.
     */
    public static SteriliseResult sterilise(class_1799 egg, class_3222 actor, BreedingRuntime runtime) {
        // The refusal order is: not an egg, not connected, not ready, unreadable, not allowed,
        // already sterile, hatching. The first failing check wins.
        if (!EggFactory.isEgg(egg)) return SteriliseResult.NOT_AN_EGG;
        if (!runtime.isConnectedPlayer(actor)) return SteriliseResult.NOT_CONNECTED;
        if (!PlayerSyncGate.ready(actor)) return SteriliseResult.PLAYER_NOT_READY;
        Optional<EggPayload> payload = EggFactory.readPayload(egg, runtime);
        if (payload.isEmpty()) return SteriliseResult.UNREADABLE;
        EggStanding standing = standing(payload.get(), egg);
        // Only a player who may hatch the egg may sterilise it.
        if (!standing.mayHatch(actor.method_5667())) return SteriliseResult.NOT_ALLOWED;
        if (standing.sterile()) return SteriliseResult.ALREADY_STERILE;
        // An egg with a hatch in progress is left unchanged.
        if (runtime.hatchingImpl().isHatching(egg.method_57824(ModRegistries.EGG_DATA.get()).eggId())) {
            return SteriliseResult.HATCHING;
        }
        // Any cracked mark is kept; only sterile is added.
        egg.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.of(egg).withSterile());
        return SteriliseResult.STERILISED;
    }

    /** The translation key for a sterilise refusal; {@link SteriliseResult#STERILISED} has
     *  none. */
    public static String reasonKey(SteriliseResult result) {
        // Callers must test for success before asking for a key, since STERILISED throws.
        if (result == SteriliseResult.STERILISED) {
            throw new IllegalArgumentException("STERILISED is not a refusal");
        }
        // Example: NOT_ALLOWED gives message.brecher_breeding.sterilize.not_allowed.
        return "message.brecher_breeding.sterilize."
                + result.name().toLowerCase(Locale.ROOT);
    }

    /** The shared refusal order of crack and release: payload openness first, then the egg's
     *  standing. */
    private static ReleaseResult releaseEgg(class_1799 egg, class_3222 actor, BreedingRuntime runtime,
                                            boolean ownerOnly) {
        if (!EggFactory.isEgg(egg)) return ReleaseResult.NOT_AN_EGG;
        if (!runtime.isConnectedPlayer(actor)) return ReleaseResult.NOT_CONNECTED;
        if (!PlayerSyncGate.ready(actor)) return ReleaseResult.PLAYER_NOT_READY;

        Optional<EggPayload> payload = EggFactory.readPayload(egg, runtime);
        if (payload.isEmpty()) return ReleaseResult.UNREADABLE;

        EggStanding standing = standing(payload.get(), egg);
        // Both paths refuse an egg with no owner, release included.
        if (standing.owner().isEmpty()) return ReleaseResult.NOT_OWNED;
        if (standing.cracked()) return ReleaseResult.ALREADY_CRACKED;
        // Only crack checks the actor; release skips just this test.
        if (ownerOnly && !standing.mayCrack(actor.method_5667())) return ReleaseResult.NOT_OWNER;

        // Both paths end by setting the cracked mark, keeping any sterile mark.
        egg.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.of(egg).withCracked());
        return ReleaseResult.CRACKED;
    }
}

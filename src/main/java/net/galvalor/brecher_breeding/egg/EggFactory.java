package net.galvalor.brecher_breeding.egg;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.egg.crypto.EggKeyring;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/** The single way to produce an egg item: the payload is encoded, checked and sealed before
 *  the stack is built. */
public final class EggFactory {

    /** Ticks per egg cycle before the config's hatch multiplier. */
    public static final int TICKS_PER_EGG_CYCLE = 600;

    /** Default egg-cycle count. */
    public static final int DEFAULT_EGG_CYCLES = 20;

    private EggFactory() {
    }

    /** Thrown when the sealed payload would exceed 8192 bytes. Carries the byte count. */
    public static final class EggTooLargeException extends IllegalArgumentException {
        public EggTooLargeException(final int bytes) {
            super("egg payload is too large to seal: " + bytes + " bytes (limit 8192)");
        }
    }

    /**
     * Builds an egg: the payload sealed encrypted (and also exposed when secrecy is off), the
     * presentation shown openly, the hatch duration and the live remaining count as separate
     * fields.
     *
     * <p>Fails before sealing: the payload is encoded once, its ciphertext length is checked
     * against the limit, it is validated, and the encoded bytes must decode again. Any breach
     * throws {@link EggTooLargeException}.
     */
    public static class_1799 create(EggPayload payload, EggPresentation presentation,
                                    int hatchTotalTicks, int remainingTicks,
                                    UUID eggId, BreedingRuntime runtime,
                                    BreedingConfig.Snapshot config) {
        return create(payload, presentation, hatchTotalTicks, remainingTicks, eggId, runtime,
                config, Optional.empty());
    }

    /**
     * {@link #create(EggPayload, EggPresentation, int, int, UUID, BreedingRuntime,
     * BreedingConfig.Snapshot)} plus the breeder's display name, which may be absent. The name
     * is display data only and is never sealed.
     *
     * <p>Sterility declared by the payload stamps the sterile mark here.
     */
    public static class_1799 create(EggPayload payload, EggPresentation presentation,
                                    int hatchTotalTicks, int remainingTicks,
                                    UUID eggId, BreedingRuntime runtime,
                                    BreedingConfig.Snapshot config,
                                    Optional<String> breederName) {
        // Encoded once; the same bytes are size-checked, test-decoded and sealed, so what gets
        // sealed is exactly what was checked.
        byte[] bytes = EggCodecs.toBytes(payload);
        int ciphertextBytes = EggKeyring.ciphertextLength(bytes.length);
        // The limit is on the predicted ciphertext size, so it is checked before any key is used;
        // exactly 8192 bytes still passes.
        if (ciphertextBytes > 8192) {
            throw new EggTooLargeException(ciphertextBytes);
        }
        EggCodecs.requireValidForSealing(payload);
        // The encoded payload must decode again, else an egg would be sealed that can never
        // be read back.
        if (EggCodecs.fromBytes(bytes).isEmpty()) {
            throw new EggTooLargeException(ciphertextBytes);
        }

        // The egg id goes into the seal, and readPayload opens with the id held in EggData, so
        // that id must stay the one sealed with here.
        EggKeyring.Sealed sealed = runtime.keyring().seal(eggId, bytes);
        // Schema 1 is the only schema readPayload accepts; a new schema number needs a matching
        // reader there.
        SealedPayload sealedPayload = new SealedPayload(
                1, sealed.keyId(), sealed.nonce(), sealed.ciphertext());

        // With secrecy on, no plaintext copy is kept, so the payload is reachable only through
        // readPayload.
        Optional<EggPayload> plaintext = config.eggSecrecyEnabled()
                ? Optional.empty() : Optional.of(payload);

        class_1799 stack = new class_1799(ModRegistries.POKEMON_EGG.get());
        // The owner display exists only when the provenance names an owner; breederName is ignored
        // otherwise.
        Optional<EggOwnerDisplay> owner = payload.provenance().owner()
                .map(id -> EggOwnerDisplay.of(id, breederName));
        // Negative durations and remaining counts are clamped to 0.
        stack.method_57379(ModRegistries.EGG_DATA.get(), new EggData(
                eggId, presentation, Math.max(0, hatchTotalTicks),
                Optional.of(sealedPayload), plaintext, false, owner));
        stack.method_57379(ModRegistries.EGG_PROGRESS.get(), Math.max(0, remainingTicks));
        // A lay-time mark: a payload that declares itself sterile is stamped sterile at once.
        if (EggPolicy.declaresSterile(payload)) {
            stack.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.NONE.withSterile());
        }
        // An egg that does not declare sterility gets no EGG_MARKS entry here; EggMarks.of then
        // reads it as NONE.
        return stack;
    }

    public static boolean isEgg(class_1799 stack) {
        return !stack.method_7960() && stack.method_57826(ModRegistries.EGG_DATA.get());
    }

    /** Opens an egg's sealed payload in memory; empty when there is no sealed payload, the
     *  schema is unknown, or the keyring cannot open or decode it. */
    public static Optional<EggPayload> readPayload(class_1799 stack, BreedingRuntime runtime) {
        // A stack without EGG_DATA gives empty rather than an error, so any stack may be passed.
        EggData data = stack.method_57824(ModRegistries.EGG_DATA.get());
        if (data == null || data.sealed().isEmpty()) {
            return Optional.empty();
        }
        SealedPayload sealed = data.sealed().get();
        if (sealed.schema() != 1) {
            return Optional.empty();
        }
        return runtime.keyring()
                .open(data.eggId(), sealed.keyId(), sealed.nonce(), sealed.ciphertext())
                .flatMap(EggCodecs::fromBytes);
    }

    /**
     * A stack without EGG_PROGRESS reads as 0, which hatchAll treats as ready to hatch.
     */
    public static int remaining(class_1799 stack) {
        Integer value = stack.method_57824(ModRegistries.EGG_PROGRESS.get());
        return value == null ? 0 : Math.max(0, value);
    }

    public static void setRemaining(class_1799 stack, int remaining) {
        stack.method_57379(ModRegistries.EGG_PROGRESS.get(), Math.max(0, remaining));
    }

    /** The render pattern for a computed form: Manaphy eggs render unique, eggs with a
     *  secondary type spotted, everything else plain. The species decides first. */
    public static EggPresentation presentationFor(OffspringForm form) {
        EggPresentation.EggPattern pattern;
        // The species match is exact and case-sensitive; a Manaphy form with a secondary type
        // still gets MANAPHY.
        if (form.species().equals("manaphy")) {
            pattern = EggPresentation.EggPattern.MANAPHY;
        } else {
            pattern = form.secondaryType().isPresent()
                    ? EggPresentation.EggPattern.SPOTTED : EggPresentation.EggPattern.PLAIN;
        }
        // A form with no id or the id "normal" is the standard form and shows no form name.
        boolean standardForm = form.formId().isEmpty() || form.formId().equals("normal");
        // The form-id test is case-sensitive, so "Normal" still shows its form name; species and
        // primary type are always set.
        return new EggPresentation(
                Optional.of(form.species()),
                standardForm ? Optional.empty() : Optional.of(form.formName()),
                Optional.of(form.primaryType()),
                form.secondaryType(),
                pattern);
    }

    /** Hatch duration in ticks for an egg-cycle count under the current config. */
    public static int hatchTicksFor(int eggCycles, BreedingConfig.Snapshot config) {
        // Fewer than 1 cycle counts as 1. Example: 20 cycles at multiplier 1.0 give 20 * 600 =
        // 12000 ticks; at 0.5, 6000.
        double scaled = Math.max(1, eggCycles) * TICKS_PER_EGG_CYCLE * config.eggHatchMultiplier();
        // Floored, then at least 1, so a zero or negative multiplier still yields 1 tick; a double
        // beyond the int range casts to Integer.MAX_VALUE.
        return Math.max(1, (int) Math.floor(scaled));
    }
}

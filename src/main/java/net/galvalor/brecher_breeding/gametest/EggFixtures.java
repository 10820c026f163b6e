/*
 * Builds egg item stacks in the states the game tests need, and checks the shape a newly produced
 * egg must keep. unowned and owned go through EggFactory with a species-only payload sealed under
 * the given runtime's keyring, and cracked and sterile then add marks to such a stack in place.
 * preOwnership and legacyPayloadBytes instead produce bare NBT compounds, which sealedFromBytes
 * seals straight into a stack without EggFactory. The hatch refusal test relies on an egg sealed
 * by an isolated runtime being unreadable to the shared one.
 */
package net.galvalor.brecher_breeding.gametest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_4516;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggMarks;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPolicy;
import net.galvalor.brecher_breeding.egg.EggPresentation;
import net.galvalor.brecher_breeding.egg.EggProvenance;
import net.galvalor.brecher_breeding.egg.EggStanding;
import net.galvalor.brecher_breeding.egg.IvSpread;
import net.galvalor.brecher_breeding.egg.SealedPayload;
import net.galvalor.brecher_breeding.egg.crypto.EggKeyring;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

/**
 * Egg stacks for the game tests, and {@link #assertPlainNewEgg}, the shape check
 * a newly produced egg must pass.
 */
public final class EggFixtures {

    private EggFixtures() {
    }

    /** A schema 2 payload carrying only the species. */
    static EggPayload payload(String species) {
        return new EggPayload(2, Optional.of(species), Optional.empty(), IvSpread.UNSET,
                Optional.empty(), Optional.empty(), List.of(), Optional.empty(),
                Optional.empty(), Optional.empty(), List.of(), false, Optional.empty());
    }

    /** A fresh, unowned egg, sealed into {@code runtime}'s keyring. */
    public static class_1799 unowned(BreedingRuntime runtime, String species, int remainingTicks) {
        // Total ticks are clamped to at least 1 while the remaining count is passed as given. So 0
        // gives a total of 1 with 0 remaining, and 500 gives 500 for both, the unfinished egg of
        // the smoke test.
        return EggFactory.create(payload(species), EggPresentation.UNKNOWN,
                Math.max(1, remainingTicks), remainingTicks, UUID.randomUUID(),
                runtime, TestRuntimes.config());
    }

    /** A fresh egg owned by {@code owner}, displayed under {@code ownerName}. */
    public static class_1799 owned(BreedingRuntime runtime, String species, int remainingTicks,
            UUID owner, String ownerName) {
        // ownerName sets only the owner display. The smoke test's inspect cases expect the name
        // from the runtime's name table instead, for example a display of Label but an expected
        // Ash.
        return EggFactory.create(payload(species).withProvenance(EggProvenance.ownedBy(owner)),
                EggPresentation.UNKNOWN, Math.max(1, remainingTicks), remainingTicks,
                UUID.randomUUID(), runtime, TestRuntimes.config(), Optional.of(ownerName));
    }

    public static class_1799 cracked(class_1799 egg) {
        // Reads the marks already on the stack, extends them and writes them back, so cracked and
        // sterile can be chained; each returns the same stack it modified.
        egg.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.of(egg).withCracked());
        return egg;
    }

    public static class_1799 sterile(class_1799 egg) {
        egg.method_57379(ModRegistries.EGG_MARKS.get(), EggMarks.of(egg).withSterile());
        return egg;
    }

    /**
     * An egg whose sealed payload is a bare NBT compound carrying only the species,
     * with no provenance, owner display or marks.
     */
    public static class_1799 preOwnership(BreedingRuntime runtime, String species,
            int remainingTicks) {
        class_2487 literal = new class_2487();
        // Written under the key species with no schema field, unlike payload(), which builds a
        // schema 2 payload.
        literal.method_10582("species", species);
        return sealedFromBytes(runtime, write(literal), remainingTicks);
    }

    /**
     * Wraps raw payload bytes into a sealed egg stack that is still in the pending
     * (unhatched) state.
     */
    public static class_1799 sealedFromBytes(BreedingRuntime runtime, byte[] payloadBytes,
            int remainingTicks) {
        UUID eggId = UUID.randomUUID();
        // One id is both sealed with and stored in EggData, so the sealed payload and the stack's
        // data agree.
        EggKeyring.Sealed sealed = runtime.keyring().seal(eggId, payloadBytes);
        // Sealed payload version 1 carries the key id, nonce and ciphertext that the keyring
        // returned.
        SealedPayload sealedPayload = new SealedPayload(1, sealed.keyId(), sealed.nonce(),
                sealed.ciphertext());

        class_1799 stack = new class_1799(ModRegistries.POKEMON_EGG.get());
        // Total ticks clamp to at least 1, and the progress component set next clamps to at least
        // 0. For example, -5 gives a total of 1 and progress 0.
        stack.method_57379(ModRegistries.EGG_DATA.get(), new EggData(eggId,
                EggPresentation.UNKNOWN, Math.max(1, remainingTicks), Optional.of(sealedPayload),
                Optional.empty(), false));
        stack.method_57379(ModRegistries.EGG_PROGRESS.get(), Math.max(0, remainingTicks));
        return stack;
    }

    /** Raw NBT payload bytes carrying only {@code legacy_properties}. */
    public static byte[] legacyPayloadBytes(String properties) {
        class_2487 literal = new class_2487();
        literal.method_10582("legacy_properties", properties);
        return write(literal);
    }

    private static byte[] write(class_2487 literal) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(out)) {
            class_2507.method_10628(literal, data);
            // Flush pushes any buffered bytes into the array stream before toByteArray reads it.
            data.flush();
            return out.toByteArray();
        } catch (IOException e) {
            // Rethrown unchecked so callers need no IOException handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The shape a newly produced egg must keep: schema 2, {@code provenance == NONE},
     * no owner display, no marks, and an UNOWNED standing.
     */
    public static void assertPlainNewEgg(class_4516 helper, BreedingRuntime runtime, class_1799 egg) {
        // An unreadable payload is reported once and stops the remaining checks.
        EggPayload payload = EggFactory.readPayload(egg, runtime).orElse(null);
        if (payload == null) {
            helper.method_35995("the egg's payload could not be read");
            return;
        }
        if (payload.schema() != 2) {
            helper.method_35995("producer wrote schema " + payload.schema());
        }
        if (!payload.provenance().equals(EggProvenance.NONE)) {
            helper.method_35995("producer wrote provenance " + payload.provenance());
        }
        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        // A missing EggData component is reported under the same owner-display message.
        if (data == null || data.owner().isPresent()) {
            helper.method_35995("producer wrote an owner display");
        }
        if (egg.method_57826(ModRegistries.EGG_MARKS.get())) {
            helper.method_35995("producer wrote egg_marks");
        }
        // The standing is computed by EggPolicy from the stack and runtime; it is computed again
        // only to build the failure message.
        if (EggPolicy.standing(egg, runtime).kind() != EggStanding.Kind.UNOWNED) {
            helper.method_35995("producer's egg is not UNOWNED: "
                    + EggPolicy.standing(egg, runtime));
        }
    }
}

package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.migration.LegacyEggMigrator;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * Converts legacy stored eggs in a pasture and adopts the activation of a legacy-imported pasture.
 */
public final class PastureLegacyImport {

    private PastureLegacyImport() {
    }

    /**
     * Converts every legacy stored egg, then adopts an active legacy-imported pasture that has no
     * recorded activator for its legacy owner, or else the pasture's owner. Does nothing outside a
     * server level.
     */
    public static void onCheck(PokemonPastureBlockEntity pasture, PastureBreedingState state, BreedingRuntime runtime,
            BreedingConfig.Snapshot config) {
        if (!(pasture.method_10997() instanceof class_3218 level)) {
            return;
        }
        class_2338 pos = pasture.method_11016();

        boolean changed = false;
        for (int index = 0; index < state.eggs.size(); index++) {
            // The |= keeps going after a change, so every slot is converted in one pass.
            changed |= convertSlot(pasture, state, index, runtime, config);
        }

        // Adopt an active legacy-imported pasture that has no activator yet.
        if (state.migratedLegacy && state.activator.isEmpty() && PastureBlockAccess.isActive(level, pos)) {
            UUID owner = runtime.legacyOwnership().ownerAt(pos).orElse(pasture.getOwnerId());
            // With no legacy owner and no pasture owner, nothing is adopted and the state stays
            // unchanged.
            if (owner != null) {
                state.activator = Optional.of(owner);
                // forceActivate, not tryActivate: an existing pasture is adopted even past the cap.
                ActivePastureIndex.get(level.method_8503())
                        .forceActivate(owner, class_4208.method_19443(level.method_27983(), pos.method_10062()));
                Constants.LOG.info("Adopted the breeding pasture at {} in {} for player {}",
                        pos.method_23854(), level.method_27983().method_29177(), owner);
                changed = true;
            }
        }

        // Dirty marking and the HAS_EGG refresh happen once, after all conversions and any
        // adoption.
        if (changed) {
            pasture.method_5431();
            PastureBlockAccess.setHasEgg(level, pos, state.storedCount() > 0);
        }
    }

    /**
     * Converts the legacy stack at {@code slot}, if any, before it is read. A no-op when the slot
     * is out of range, not legacy, or the pasture is not in a server level.
     */
    public static void convertSlot(class_2586 pasture, int slot) {
        PastureBreedingState state = PastureStateHolder.stateOf(pasture);
        // The cheap bounds and legacy checks run before the level check, so ordinary slots cost no
        // runtime lookup.
        if (slot < 0 || slot >= state.eggs.size() || !LegacyEggMigrator.isLegacy(state.eggs.get(slot))) {
            return;
        }
        if (!(pasture.method_10997() instanceof class_3218 level)) {
            return;
        }
        BreedingRuntime runtime = BreedingRuntimes.get(level.method_8503());
        if (convertSlot(pasture, state, slot, runtime, runtime.config())) {
            pasture.method_5431();
        }
    }

    /**
     * Replaces the stack at {@code slot} with its converted form. Returns whether anything changed,
     * so a no-op leaves the store untouched.
     */
    private static boolean convertSlot(class_2586 pasture, PastureBreedingState state, int slot,
            BreedingRuntime runtime, BreedingConfig.Snapshot config) {
        class_1799 stack = state.eggs.get(slot);
        if (!LegacyEggMigrator.isLegacy(stack)) {
            return false;
        }
        // The label names the dimension and position, with "?" in place of a missing level.
        String holder = "pasture "
                + (pasture.method_10997() == null ? "?" : pasture.method_10997().method_27983().method_29177())
                + " " + pasture.method_11016().method_23854();
        class_1799 converted = LegacyMigration.convertStored(stack, runtime, config, holder);
        // Identity, not equality: returning the same instance means nothing was converted, so the
        // slot is left as is and no change is reported.
        if (converted == stack) {
            return false;
        }
        state.eggs.set(slot, converted);
        return true;
    }
}

package net.galvalor.brecher_breeding.api;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Hatches an egg stack for a player.
 */
public interface HatchingService {

    /** Reason strings a failed hatch may report. */
    String REASON_UNDECODABLE = "undecodable";
    /**
     * All reasons are non-blank, so any of them can be passed to Failed.
     */
    String REASON_STORAGE_FULL = "storage full";
    String REASON_NOT_AN_EGG = "not an egg";
    String REASON_NOT_READY = "player not ready";
    String REASON_EGG_NOT_READY = "egg not ready";
    String REASON_NOT_OWNER = "not the owner";
    String REASON_NOT_CONNECTED = "not a connected player";
    String REASON_IN_PROGRESS = "hatch in progress";
    String REASON_TARGET_CHANGED = "target changed";

    HatchResult hatch(class_1799 eggStack, class_3222 requester);

    /**
     * Sealed to these three cases, so a switch over a result can be exhaustive without a default
     * branch.
     */
    sealed interface HatchResult
            permits HatchResult.Hatched, HatchResult.Cancelled, HatchResult.Failed {

        record Hatched(Pokemon pokemon) implements HatchResult {
            public Hatched {
                Objects.requireNonNull(pokemon, "pokemon");
            }
        }

        /** The hatch was cancelled; this is not a failure. */
        record Cancelled() implements HatchResult {}

        /** The hatch failed for the given, non-blank reason. */
        record Failed(String reason) implements HatchResult {
            public Failed {
                Objects.requireNonNull(reason, "reason");
                // After the null check, whitespace-only strings such as "  " are rejected too.
                if (reason.isBlank()) throw new IllegalArgumentException("reason must not be blank");
            }
        }
    }
}

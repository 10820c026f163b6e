package net.galvalor.brecher_breeding.egg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * The egg data component: the egg's id, what it shows, its hatch duration, the sealed payload,
 * a revealed copy when secrecy is off, the quarantine mark and the breeder's display.
 *
 * <p>The constructor checks nothing; the bounds hold through {@link #CODEC}, which refuses them
 * both ways.
 */
public record EggData(
        UUID eggId,
        EggPresentation presentation,
        int totalTicks,
        Optional<SealedPayload> sealed,
        Optional<EggPayload> revealed,
        boolean quarantined,
        Optional<EggOwnerDisplay> owner
) {

    public static final Codec<EggData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            class_4844.field_25122.fieldOf("egg_id").forGetter(EggData::eggId),
            EggPresentation.CODEC.fieldOf("presentation").forGetter(EggData::presentation),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("total_ticks").forGetter(EggData::totalTicks),
            SealedPayload.CODEC.optionalFieldOf("sealed").forGetter(EggData::sealed),
            EggCodecs.PAYLOAD.optionalFieldOf("revealed").forGetter(EggData::revealed),
            Codec.BOOL.optionalFieldOf("quarantined", false).forGetter(EggData::quarantined),
            EggOwnerDisplay.CODEC.optionalFieldOf("owner").forGetter(EggData::owner)
    ).apply(instance, EggData::new));

    /** Synced as its NBT form, so a client sees exactly what the server stores. */
    public static final class_9139<class_9129, EggData> STREAM_CODEC =
            class_9135.method_56368(CODEC).method_56430();

    /** Without an owner display. */
    public EggData(UUID eggId, EggPresentation presentation, int totalTicks, Optional<SealedPayload> sealed,
                   Optional<EggPayload> revealed, boolean quarantined) {
        this(eggId, presentation, totalTicks, sealed, revealed, quarantined, Optional.empty());
    }

    // The copies keep every other field as it is, the sealed payload instance included.

    public EggData withQuarantined(boolean quarantined) {
        return new EggData(eggId, presentation, totalTicks, sealed, revealed, quarantined, owner);
    }

    public EggData withRevealed(Optional<EggPayload> revealed) {
        return new EggData(eggId, presentation, totalTicks, sealed, revealed, quarantined, owner);
    }

    public EggData withOwner(Optional<EggOwnerDisplay> owner) {
        return new EggData(eggId, presentation, totalTicks, sealed, revealed, quarantined, owner);
    }
}

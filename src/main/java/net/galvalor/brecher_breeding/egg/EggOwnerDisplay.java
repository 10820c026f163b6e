package net.galvalor.brecher_breeding.egg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_4844;

/** The egg's breeder by id and display name. */
public record EggOwnerDisplay(UUID id, Optional<String> name) {

    public static final int MAX_NAME_LENGTH = 64;

    /** Invariant: when present, a name is at most {@link #MAX_NAME_LENGTH} characters and not
     *  blank. Absent is always allowed. */
    private static final Codec<String> NAME = Codec.STRING.validate(EggOwnerDisplay::checkName);

    public static final Codec<EggOwnerDisplay> CODEC = RecordCodecBuilder.create(instance -> {
        return instance.group(
                class_4844.field_25122.fieldOf("id").forGetter(EggOwnerDisplay::id),
                NAME.optionalFieldOf("name").forGetter(EggOwnerDisplay::name))
                .apply(instance, EggOwnerDisplay::new);
    });

    public EggOwnerDisplay {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(name, "name");
        // Blank means empty or whitespace only; length counts chars, so a 65-character name throws
        // here.
        if (name.isPresent() && !validName(name.get())) {
            throw new IllegalArgumentException("invalid egg owner name");
        }
    }

    /** Display copy for egg presentation: a blank or overlong name is dropped rather than
     *  rejected. */
    public static EggOwnerDisplay of(UUID id, Optional<String> name) {
        Objects.requireNonNull(name, "name");
        // Invalid names become absent while the id is kept; a null id still throws in the
        // constructor.
        return new EggOwnerDisplay(id, name.filter(EggOwnerDisplay::validName));
    }

    private static boolean validName(String value) {
        return !value.isBlank() && value.length() <= MAX_NAME_LENGTH;
    }

    private static DataResult<String> checkName(String value) {
        return validName(value)
                ? DataResult.success(value)
                : DataResult.error(() -> "egg owner name must be 1 to "
                + MAX_NAME_LENGTH + " characters, not blank");
    }
}

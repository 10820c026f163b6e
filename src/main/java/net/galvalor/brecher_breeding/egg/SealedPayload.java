/*
 * Holds one encrypted blob with its schema number, key id and nonce, and serializes it through
 * CODEC, which checks sizes after decoding. The constructor copies both arrays and the accessors
 * return fresh copies, so callers never share the record's arrays. equals and hashCode compare
 * array contents to match.
 */
package net.galvalor.brecher_breeding.egg;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

/**
 * One sealed blob: schema, key id, nonce and ciphertext. The byte arrays are copied
 * in and out so the record stays immutable.
 */
public record SealedPayload(int schema, String keyId, byte[] nonce, byte[] ciphertext) {

    /**
     * Only schema 1 passes validate; an absent "schema" field decodes as this value.
     */
    public static final int SCHEMA = 1;
    public static final int NONCE_LENGTH = 12;
    public static final int MAX_CIPHERTEXT_LENGTH = 8 * 1024;

    private static final Codec<byte[]> BYTES = Codec.BYTE_BUFFER.xmap(
            buffer -> {
                // Reading from a duplicate copies the remaining bytes without moving the source
                // buffer's position.
                ByteBuffer copy = buffer.duplicate();
                byte[] bytes = new byte[copy.remaining()];
                copy.get(bytes);
                return bytes;
            },
            ByteBuffer::wrap
    );

    /**
     * key_id, nonce and ciphertext are required; validate then runs on the built record, so a
     * structurally complete but out-of-range payload still fails to decode.
     */
    public static final Codec<SealedPayload> CODEC = RecordCodecBuilder.<SealedPayload>create(instance -> instance.group(
            Codec.INT.optionalFieldOf("schema", SCHEMA).forGetter(SealedPayload::schema),
            Codec.STRING.fieldOf("key_id").forGetter(SealedPayload::keyId),
            BYTES.fieldOf("nonce").forGetter(SealedPayload::nonce),
            BYTES.fieldOf("ciphertext").forGetter(SealedPayload::ciphertext)
    ).apply(instance, SealedPayload::new)).validate(SealedPayload::validate);

    public SealedPayload {
        keyId = Objects.requireNonNull(keyId, "keyId");
        Objects.requireNonNull(nonce, "nonce");
        Objects.requireNonNull(ciphertext, "ciphertext");
        nonce = nonce.clone();
        ciphertext = ciphertext.clone();
    }

    /**
     * Checks run in order and the first failure is reported: the key id must be non-blank and at
     * most 64 chars, the nonce exactly 12 bytes, and the ciphertext 16 to 8192 bytes inclusive, so
     * an 8193-byte ciphertext fails.
     */
    private static DataResult<SealedPayload> validate(SealedPayload payload) {
        if (payload.schema != SCHEMA) {
            return DataResult.error(() -> "unsupported sealed payload schema " + payload.schema);
        }
        if (payload.keyId.isBlank() || payload.keyId.length() > 64) {
            return DataResult.error(() -> "sealed payload key id length out of range");
        }
        if (payload.nonce.length != NONCE_LENGTH) {
            return DataResult.error(() -> "sealed payload nonce must be " + NONCE_LENGTH + " bytes");
        }
        if (payload.ciphertext.length < 16 || payload.ciphertext.length > MAX_CIPHERTEXT_LENGTH) {
            return DataResult.error(() -> "sealed payload ciphertext length out of range");
        }
        return DataResult.success(payload);
    }

    /**
     * Each call returns a new copy, so mutating the result leaves the record unchanged.
     */
    public byte[] nonce() {
        return nonce.clone();
    }

    public byte[] ciphertext() {
        return ciphertext.clone();
    }

    @Override
    public boolean equals(Object other) {
        // Arrays.equals compares contents; the default record equals would compare array
        // references.
        return other instanceof SealedPayload that
                && schema == that.schema
                && keyId.equals(that.keyId)
                && java.util.Arrays.equals(nonce, that.nonce)
                && java.util.Arrays.equals(ciphertext, that.ciphertext);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * schema + keyId.hashCode()) + Arrays.hashCode(nonce)) + Arrays.hashCode(ciphertext);
    }

    @Override
    public String toString() {
        // Shows only the key id and ciphertext length, not the bytes.
        return "SealedPayload[key=" + keyId + ", " + ciphertext.length + " bytes]";
    }
}

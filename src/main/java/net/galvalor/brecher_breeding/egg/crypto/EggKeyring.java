package net.galvalor.brecher_breeding.egg.crypto;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.Nullable;

/**
 * The egg sealing keys: AES-256-GCM with a fresh 12-byte nonce per seal and the egg id bound as
 * associated data, so a payload cannot be moved onto another egg. A key file holds the Base64 of
 * 32 random bytes; {@code sealing.key} is the active key, every other file in the folder a
 * decrypt-only key (e.g. another server's key copied in as {@code backend-a.key}).
 */
public final class EggKeyring {

    private static final String ACTIVE_FILE = "sealing.key";
    private static final int KEY_BYTES = 32;
    private static final int NONCE_BYTES = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    public record Sealed(String keyId, byte[] nonce, byte[] ciphertext) {
    }

    private final String activeKeyId;
    /** Keyed by id; the active key first. */
    private final Map<String, SecretKey> keys;
    private final boolean overridden;
    private final List<String> warnings;

    private EggKeyring(String activeKeyId, Map<String, SecretKey> keys, boolean overridden, List<String> warnings) {
        this.activeKeyId = activeKeyId;
        this.keys = keys;
        this.overridden = overridden;
        this.warnings = List.copyOf(warnings);
    }

    /**
     * Reads the active key (the override file if given, else {@code keysDir/sealing.key}, made
     * when missing and allowed) and the decrypt-only keys beside it. A broken active key fails
     * the load; a broken decrypt-only key is only a warning.
     */
    public static EggKeyring load(Path keysDir, @Nullable Path overrideFile, boolean allowGenerate)
            throws IOException, MissingKeyringException {
        Path own = keysDir.resolve(ACTIVE_FILE);
        Path activeFile = overrideFile != null ? overrideFile : own;
        if (overrideFile == null && !Files.exists(own)) {
            if (!allowGenerate) {
                throw new MissingKeyringException("No egg sealing key at " + own
                        + " and key generation is off; provision one before starting the server");
            }
            byte[] fresh = new byte[KEY_BYTES];
            RANDOM.nextBytes(fresh);
            Files.createDirectories(keysDir);
            Files.writeString(own, Base64.getEncoder().encodeToString(fresh) + "\n");
        }
        byte[] active = readKey(activeFile);
        Map<String, SecretKey> keys = new LinkedHashMap<>();
        String activeId = keyId(active);
        keys.put(activeId, new SecretKeySpec(active, "AES"));
        List<String> warnings = new ArrayList<>();
        if (Files.isDirectory(keysDir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(keysDir)) {
                for (Path file : files) {
                    // With an override, the folder's own sealing.key stays readable as an old key.
                    if (!Files.isRegularFile(file) || file.equals(activeFile)) {
                        continue;
                    }
                    try {
                        byte[] key = readKey(file);
                        keys.putIfAbsent(keyId(key), new SecretKeySpec(key, "AES"));
                    } catch (IOException e) {
                        warnings.add(e.toString());
                    }
                }
            }
        }
        return new EggKeyring(activeId, keys, overrideFile != null, warnings);
    }

    private static byte[] readKey(Path file) throws IOException {
        byte[] key;
        try {
            key = Base64.getDecoder().decode(Files.readString(file, StandardCharsets.US_ASCII).strip());
        } catch (IllegalArgumentException e) {
            throw new IOException(file + ": not a Base64 key");
        }
        if (key.length != KEY_BYTES) {
            throw new IOException(file + ": " + key.length + " key bytes, not " + KEY_BYTES);
        }
        return key;
    }

    /** Derived from the key itself, so a copied key keeps its id on every server. */
    private static String keyId(byte[] key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            return HexFormat.of().formatHex(digest, 0, 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GCM adds its 16-byte tag and nothing else. */
    public static int ciphertextLength(int plaintext) {
        return plaintext + TAG_BITS / 8;
    }

    public Sealed seal(UUID eggId, byte[] plaintext) {
        byte[] nonce = new byte[NONCE_BYTES];
        RANDOM.nextBytes(nonce);
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, keys.get(activeKeyId), eggId, nonce);
            return new Sealed(activeKeyId, nonce, cipher.doFinal(plaintext));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-GCM is not available", e);
        }
    }

    /** Empty for an unknown key, a wrong nonce size or a payload that fails its check. */
    public Optional<byte[]> open(UUID eggId, String keyId, byte[] nonce, byte[] ciphertext) {
        SecretKey key = keys.get(keyId);
        if (key == null || nonce.length != NONCE_BYTES) {
            return Optional.empty();
        }
        try {
            return Optional.of(cipher(Cipher.DECRYPT_MODE, key, eggId, nonce).doFinal(ciphertext));
        } catch (GeneralSecurityException e) {
            return Optional.empty();
        }
    }

    private static Cipher cipher(int mode, SecretKey key, UUID eggId, byte[] nonce) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(TAG_BITS, nonce));
        cipher.updateAAD(ByteBuffer.allocate(16)
                .putLong(eggId.getMostSignificantBits()).putLong(eggId.getLeastSignificantBits()).array());
        return cipher;
    }

    public String activeKeyId() {
        return activeKeyId;
    }

    /** The active key plus the decrypt-only keys. */
    public int keyCount() {
        return keys.size();
    }

    /** Whether the active key came from an override file rather than the key folder. */
    public boolean overridden() {
        return overridden;
    }

    /** One line per decrypt-only key file that was skipped. */
    public List<String> warnings() {
        return warnings;
    }
}

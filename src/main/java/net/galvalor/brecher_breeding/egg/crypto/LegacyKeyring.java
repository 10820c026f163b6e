package net.galvalor.brecher_breeding.egg.crypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.galvalor.brecher_breeding.Constants;

import org.jetbrains.annotations.Nullable;

/**
 * The keys of the legacy mod ({@link Constants#LEGACY_MOD_ID}), read from copies of its
 * {@code encryption} file, to open the egg info of its eggs. Egg info is the Base64 of an
 * AES/ECB/PKCS5Padding ciphertext whose key is the SHA-256 of the trimmed key text.
 */
public final class LegacyKeyring {

    public sealed interface LegacyDecryptResult {
        record Ok(String properties) implements LegacyDecryptResult {
        }

        /** No loaded key opens it: the egg waits for its key. */
        record NoKey() implements LegacyDecryptResult {
        }

        /** Several keys open it and the egg's name does not tell which is right. */
        record Ambiguous() implements LegacyDecryptResult {
        }

        /** Not Base64 of whole 16-byte blocks. */
        record Malformed() implements LegacyDecryptResult {
        }
    }

    /** Keyed by key text, so the same key found in two files counts once. */
    private final Map<String, SecretKey> keys;
    private final List<String> warnings;

    private LegacyKeyring(Map<String, SecretKey> keys, List<String> warnings) {
        this.keys = keys;
        this.warnings = List.copyOf(warnings);
    }

    /** Unreadable or blank files are skipped with a warning; nothing here stops the server. */
    public static LegacyKeyring load(List<Path> files) {
        Map<String, SecretKey> keys = new LinkedHashMap<>();
        List<String> warnings = new ArrayList<>();
        for (Path file : files) {
            try {
                String text = Files.readString(file).strip();
                if (text.isEmpty()) {
                    warnings.add(file + ": empty");
                } else if (!keys.containsKey(text)) {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
                    keys.put(text, new SecretKeySpec(digest, "AES"));
                }
            } catch (IOException | GeneralSecurityException e) {
                warnings.add(e.toString());
            }
        }
        return new LegacyKeyring(keys, warnings);
    }

    public int size() {
        return keys.size();
    }

    public List<String> warnings() {
        return warnings;
    }

    /**
     * Tries every key. A key opens the egg when the padding checks, which a wrong key passes about
     * once in 256 tries; when several keys open it, the one whose text starts with the first word
     * of the egg's name wins.
     */
    public LegacyDecryptResult decrypt(@Nullable String eggInfo, @Nullable String name) {
        byte[] ciphertext;
        try {
            ciphertext = Base64.getDecoder().decode(eggInfo == null ? "" : eggInfo.strip());
        } catch (IllegalArgumentException e) {
            return new LegacyDecryptResult.Malformed();
        }
        if (ciphertext.length == 0 || ciphertext.length % 16 != 0) {
            return new LegacyDecryptResult.Malformed();
        }
        List<String> opened = new ArrayList<>();
        for (SecretKey key : keys.values()) {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                opened.add(new String(cipher.doFinal(ciphertext), StandardCharsets.UTF_8));
            } catch (GeneralSecurityException wrongKey) {
                // Bad padding: not this key.
            }
        }
        if (opened.size() > 1) {
            String species = firstToken(name);
            opened.removeIf(text -> species == null || !species.equalsIgnoreCase(firstToken(text)));
            if (opened.size() != 1) {
                return new LegacyDecryptResult.Ambiguous();
            }
        }
        return opened.isEmpty() ? new LegacyDecryptResult.NoKey() : new LegacyDecryptResult.Ok(opened.getFirst());
    }

    /** The first whitespace-separated word, or null when there is none. */
    public static @Nullable String firstToken(@Nullable String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        return name.strip().split("\\s+", 2)[0];
    }
}

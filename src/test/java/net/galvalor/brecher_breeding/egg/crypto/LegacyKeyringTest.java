package net.galvalor.brecher_breeding.egg.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.galvalor.brecher_breeding.egg.crypto.LegacyKeyring.LegacyDecryptResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The legacy egg info: each outcome of trying every loaded key. */
public class LegacyKeyringTest {

    @TempDir
    Path dir;

    /** The legacy egg-info cipher (README "Choices"): AES under the SHA-256 of {@code keyText}. */
    public static Cipher cipher(int mode, String keyText, String transformation) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(keyText.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    /** Egg info as the legacy mod writes it with {@code keyText}: Base64 of AES/ECB/PKCS5Padding. */
    public static String eggInfo(String keyText, String properties) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, keyText, "AES/ECB/PKCS5Padding")
                .doFinal(properties.getBytes(StandardCharsets.UTF_8)));
    }

    private Path keyFile(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text);
    }

    @Test
    void oneOpeningKeyIsOkNoneIsNoKeyAndBadInputIsMalformed() throws Exception {
        String eggInfo = eggInfo("alpha", "eevee shiny=yes");
        // The same key in two files (trimmed) is one key; a blank or missing file is a warning.
        LegacyKeyring keyring = LegacyKeyring.load(List.of(keyFile("a.key", "alpha\n"), keyFile("encryption", "alpha"),
                keyFile("blank.key", " "), dir.resolve("missing.key")));
        assertEquals(1, keyring.size());
        assertEquals(2, keyring.warnings().size());
        assertEquals(new LegacyDecryptResult.Ok("eevee shiny=yes"), keyring.decrypt(eggInfo, "Eevee"));

        assertInstanceOf(LegacyDecryptResult.NoKey.class, LegacyKeyring.load(List.of()).decrypt(eggInfo, null));
        assertInstanceOf(LegacyDecryptResult.Malformed.class, keyring.decrypt("not base64!", null));
        assertInstanceOf(LegacyDecryptResult.Malformed.class, keyring.decrypt("AAAA", null));
        assertInstanceOf(LegacyDecryptResult.Malformed.class, keyring.decrypt(null, null));
    }

    @Test
    void severalOpeningKeysAreAmbiguous() throws Exception {
        // A wrong key passes the padding check now and then: find a block that both keys accept.
        Cipher alpha = cipher(Cipher.DECRYPT_MODE, "alpha", "AES/ECB/NoPadding");
        Cipher beta = cipher(Cipher.DECRYPT_MODE, "beta", "AES/ECB/NoPadding");
        Random random = new Random(7);
        byte[] block = new byte[16];
        do {
            random.nextBytes(block);
        } while (alpha.doFinal(block)[15] != 1 || beta.doFinal(block)[15] != 1);
        LegacyKeyring keyring = LegacyKeyring.load(List.of(keyFile("a.key", "alpha"), keyFile("b.key", "beta")));
        String eggInfo = Base64.getEncoder().encodeToString(block);
        assertInstanceOf(LegacyDecryptResult.Ambiguous.class, keyring.decrypt(eggInfo, null));
        assertInstanceOf(LegacyDecryptResult.Ambiguous.class, keyring.decrypt(eggInfo, "eevee"));
    }

    @Test
    void theFirstTokenIsTheFirstWord() {
        assertEquals("Eevee", LegacyKeyring.firstToken("  Eevee  Egg "));
        assertNull(LegacyKeyring.firstToken(" "));
        assertNull(LegacyKeyring.firstToken(null));
    }
}

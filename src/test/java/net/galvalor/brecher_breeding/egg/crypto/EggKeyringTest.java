/*
 * Exercises EggKeyring.load over temporary folders. Sealing binds the ciphertext to the egg UUID,
 * and only a key loaded into the keyring opens it. The active key comes from the folder's
 * sealing.key, from a newly generated one, or from an override file. Other key files become
 * decrypt-only keys, and an unreadable file becomes a warning instead of a load failure.
 */
package net.galvalor.brecher_breeding.egg.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Egg sealing: what opens a sealed egg and what does not, and where the active key comes from. */
class EggKeyringTest {

    @TempDir
    Path dir;

    @Test
    void onlyTheSealingKeyOpensAnEggEvenWhenCopiedToAnotherServer() throws Exception {
        // true lets load create sealing.key when the folder has none, and null means there is no
        // override file.
        EggKeyring sealer = EggKeyring.load(dir.resolve("a"), null, true);
        UUID egg = UUID.randomUUID();
        byte[] payload = "eevee shiny=yes".getBytes(StandardCharsets.UTF_8);
        EggKeyring.Sealed sealed = sealer.seal(egg, payload);
        // The ciphertext length follows from the plaintext length alone, through ciphertextLength.
        assertEquals(EggKeyring.ciphertextLength(payload.length), sealed.ciphertext().length);
        assertArrayEquals(payload, sealer.open(egg, sealed.keyId(), sealed.nonce(), sealed.ciphertext()).orElseThrow());
        // Bound to its egg: the same blob under another egg id does not open.
        assertTrue(sealer.open(UUID.randomUUID(), sealed.keyId(), sealed.nonce(), sealed.ciphertext()).isEmpty());
        byte[] changed = sealed.ciphertext().clone();
        // Flipping one bit makes open return empty instead of altered plaintext.
        changed[0] ^= 1;
        assertTrue(sealer.open(egg, sealed.keyId(), sealed.nonce(), changed).isEmpty());

        // Another server's keyring has no such key until the sealer's key is copied in.
        EggKeyring other = EggKeyring.load(dir.resolve("b"), null, true);
        assertTrue(other.open(egg, sealed.keyId(), sealed.nonce(), sealed.ciphertext()).isEmpty());

        Files.copy(dir.resolve("a/sealing.key"), dir.resolve("b/backend-a.key"));
        Files.writeString(dir.resolve("b/broken.key"), "not a key");
        EggKeyring recovered = EggKeyring.load(dir.resolve("b"), null, true);
        // The two keys are b's own and backend-a. The broken file adds only a warning, and b's own
        // key stays active.
        assertEquals(2, recovered.keyCount());
        assertEquals(1, recovered.warnings().size());
        assertEquals(other.activeKeyId(), recovered.activeKeyId());
        assertArrayEquals(payload, recovered.open(egg, sealed.keyId(), sealed.nonce(), sealed.ciphertext()).orElseThrow());
    }

    @Test
    void theActiveKeyIsProvisionedGeneratedOrOverridden() throws Exception {
        // With generation not allowed and no key present, load throws and leaves no sealing.key
        // behind.
        assertThrows(MissingKeyringException.class, () -> EggKeyring.load(dir.resolve("none"), null, false));
        assertFalse(Files.exists(dir.resolve("none/sealing.key")));

        EggKeyring own = EggKeyring.load(dir.resolve("own"), null, true);
        assertFalse(own.overridden());
        // A second load of the same folder reads back the key generated by the first.
        assertEquals(own.activeKeyId(), EggKeyring.load(dir.resolve("own"), null, false).activeKeyId());

        // The override replaces the folder's key, which stays as a decrypt-only key.
        EggKeyring.load(dir.resolve("elsewhere"), null, true);
        Path override = dir.resolve("elsewhere/sealing.key");
        // The other folder's sealing.key becomes the active key. The folder's own key stays loaded
        // for decryption, giving two keys.
        EggKeyring overridden = EggKeyring.load(dir.resolve("own"), override, false);
        assertTrue(overridden.overridden());
        assertEquals(2, overridden.keyCount());
        assertFalse(own.activeKeyId().equals(overridden.activeKeyId()));
    }
}

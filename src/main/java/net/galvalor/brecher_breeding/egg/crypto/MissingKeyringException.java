package net.galvalor.brecher_breeding.egg.crypto;

/** No sealing key exists and none may be generated: the operator has to provision one. */
public final class MissingKeyringException extends Exception {
    public MissingKeyringException(String message) {
        super(message);
    }
}

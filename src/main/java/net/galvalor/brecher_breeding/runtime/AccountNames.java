/*
 * Decides whether a name may be kept for an account: a non-blank name is returned unless the
 * lookup function maps it to a different account.
 */
package net.galvalor.brecher_breeding.runtime;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

public final class AccountNames {

    private AccountNames() {
    }

    public static Optional<String> remembered(UUID account, String name,
                                              Function<String, UUID> connectedHolder) {
        Objects.requireNonNull(account, "account");
        Objects.requireNonNull(connectedHolder, "connectedHolder");
        if (name == null || name.isBlank()) {
            return Optional.empty();
        }
        UUID holder = connectedHolder.apply(name);
        // A null holder or the same account keeps the name, while any other UUID returns empty.
        return holder == null || holder.equals(account) ? Optional.of(name) : Optional.empty();
    }
}

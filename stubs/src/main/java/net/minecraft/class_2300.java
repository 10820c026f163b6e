// Stand-in for Minecraft's EntitySelector (intermediary class_2300): a parsed player argument, a name,
// a UUID or @s / @p / @r, resolved against the command source.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class class_2300 {
    private final String selector;

    public class_2300(String selector) {
        this.selector = selector;
    }

    /** getPlayer(source) */
    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        List<class_3222> players = source.method_9211().method_3760().method_14571();
        class_3222 found = switch (selector) {
            // An @s run by a non-player source fails here with the requires-player error, where
            // vanilla reports that no player was found.
            case "@s" -> source.method_9207();
            case "@p" -> players.stream().min(Comparator.comparingDouble(p -> p.method_19538().method_1025(source.method_9222()))).orElse(null);
            case "@r" -> players.isEmpty() ? null : players.get((int) (Math.random() * players.size()));
            default -> {
                class_3222 named = source.method_9211().method_3760().method_14566(selector);
                if (named == null && selector.length() == 36) {
                    try {
                        named = source.method_9211().method_3760().method_14602(UUID.fromString(selector));
                    } catch (IllegalArgumentException ignored) {
                        // not a UUID either
                    }
                }
                yield named;
            }
        };
        if (found == null) throw class_2186.field_9863.create();
        return found;
    }
}

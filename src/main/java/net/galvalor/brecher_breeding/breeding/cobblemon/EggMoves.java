package net.galvalor.brecher_breeding.breeding.cobblemon;

import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies inherited egg moves to a hatchling.
 *
 * <p>An egg move takes a free slot when one is open, otherwise it replaces a level-up move that is not itself an egg move.
 * If no such slot is left, the egg move is benched.
 */
public final class EggMoves {

    private EggMoves() {
    }

    /**
     * Teach a single move: into a free slot when one is open, otherwise onto the bench.
     *
     * @return {@code false} if the move is already known or benched, otherwise whether it was added
     */
    public static boolean learn(Pokemon pokemon, MoveTemplate move) {
        // Checks both the active move set and the bench, so a move is never taught twice.
        if (knows(pokemon, move))
            return false;
        if (pokemon.getMoveSet().hasSpace())
            return pokemon.getMoveSet().add(move.create());
        return pokemon.getBenchedMoves().add(new BenchedMove(move, 0));
    }

    public static void applyToHatchling(Pokemon hatchling, List<String> moveNames) {
        // Unknown names are dropped. Repeats collapse, and the given order decides which egg moves
        // win slots.
        Set<MoveTemplate> eggMoves = new LinkedHashSet<>();
        for (String name : moveNames) {
            MoveTemplate move = Moves.INSTANCE.getByName(name);
            if (move != null)
                eggMoves.add(move);
        }

        // Slots holding a level-up move that is not an egg move may be replaced by an egg move.
        Set<MoveTemplate> levelUpMoves = hatchling.getForm().getMoves().getLevelUpMovesUpTo(hatchling.getLevel());
        MoveSet moveSet = hatchling.getMoveSet();
        Deque<Integer> droppable = new ArrayDeque<>();
        // Droppable slots are queued lowest first. A level-up move that is also an inherited egg
        // move is never queued, so it stays.
        for (int slot = 0; slot < 4; slot++) {
            Move current = moveSet.get(slot);
            if (current == null)
                continue;
            if (levelUpMoves.contains(current.getTemplate()) && !eggMoves.contains(current.getTemplate()))
                droppable.add(slot);
        }

        for (MoveTemplate egg : eggMoves) {
            if (knows(hatchling, egg))
                continue;
            if (moveSet.hasSpace()) {
                moveSet.add(egg.create());
            } else if (!droppable.isEmpty()) {
                // Each queued slot is used once. For example, with four droppable slots and egg
                // moves A–E, A–D replace slots 0–3 and E goes to the bench.
                moveSet.setMove(droppable.poll(), egg.create());
            } else {
                hatchling.getBenchedMoves().add(new BenchedMove(egg, 0));
            }
        }
    }

    private static boolean knows(Pokemon pokemon, MoveTemplate move) {
        for (Move known : pokemon.getMoveSet()) {
            if (known.getTemplate().equals(move))
                return true;
        }
        for (BenchedMove benched : pokemon.getBenchedMoves()) {
            if (benched.getMoveTemplate().equals(move))
                return true;
        }
        return false;
    }
}

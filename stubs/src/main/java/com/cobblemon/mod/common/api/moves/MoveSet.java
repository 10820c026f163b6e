// Stand-in for Cobblemon's MoveSet: four slots, empty ones null; iterates over the filled slots.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MoveSet implements Iterable<Move> {
    public static final int MOVE_COUNT = 4;
    private final Move[] moves = new Move[MOVE_COUNT];
    private Runnable onChange = () -> { };

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public Move get(int index) {
        return moves[index];
    }

    public List<Move> getMoves() {
        List<Move> list = new ArrayList<>();
        for (Move move : moves) if (move != null) list.add(move);
        return list;
    }

    public boolean hasSpace() {
        for (Move move : moves) if (move == null) return true;
        return false;
    }

    public boolean add(Move move) {
        for (int i = 0; i < MOVE_COUNT; i++) {
            if (moves[i] == null) {
                setMove(i, move);
                return true;
            }
        }
        return false;
    }

    public void setMove(int index, Move move) {
        moves[index] = move;
        onChange.run();
    }

    public void clear() {
        java.util.Arrays.fill(moves, null);
        onChange.run();
    }

    @Override
    public Iterator<Move> iterator() {
        return getMoves().iterator();
    }
}

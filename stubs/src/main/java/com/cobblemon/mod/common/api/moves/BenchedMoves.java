// Stand-in for Cobblemon's BenchedMoves: benched moves, one per template.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BenchedMoves implements Iterable<BenchedMove> {
    private final List<BenchedMove> moves = new ArrayList<>();
    private Runnable onChange = () -> { };

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public boolean add(BenchedMove move) {
        for (BenchedMove known : moves) if (known.getMoveTemplate().equals(move.getMoveTemplate())) return false;
        moves.add(move);
        onChange.run();
        return true;
    }

    public void clear() {
        moves.clear();
        onChange.run();
    }

    @Override
    public Iterator<BenchedMove> iterator() {
        return List.copyOf(moves).iterator();
    }
}

// Stand-in for Cobblemon's Learnset: level-up moves by level and egg moves, in data order.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public final class Learnset {
    private final TreeMap<Integer, List<MoveTemplate>> levelUpMoves = new TreeMap<>();
    private final List<MoveTemplate> eggMoves = new ArrayList<>();

    public void addLevelUpMove(int level, MoveTemplate move) {
        levelUpMoves.computeIfAbsent(level, l -> new ArrayList<>()).add(move);
    }

    public void addEggMove(MoveTemplate move) {
        eggMoves.add(move);
    }

    public Set<MoveTemplate> getLevelUpMovesUpTo(int level) {
        Set<MoveTemplate> moves = new LinkedHashSet<>();
        levelUpMoves.headMap(level, true).values().forEach(moves::addAll);
        return moves;
    }

    public List<MoveTemplate> getEggMoves() {
        return eggMoves;
    }
}

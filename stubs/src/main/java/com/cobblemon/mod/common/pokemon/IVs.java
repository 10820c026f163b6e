// Stand-in for Cobblemon's IVs: a value 0..31 per stat; unset stats read as null.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

public class IVs implements Iterable<Map.Entry<Stats, Integer>> {
    public static final int MAX_VALUE = 31;
    final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    public Integer get(Stats stat) {
        return values.get(stat);
    }

    public int getOrDefault(Stats stat) {
        Integer value = values.get(stat);
        return value == null ? 0 : value;
    }

    public void set(Stats stat, int value) {
        values.put(stat, Math.max(0, Math.min(max(), value)));
    }

    int max() {
        return MAX_VALUE;
    }

    @Override
    public java.util.Iterator<Map.Entry<Stats, Integer>> iterator() {
        return values.entrySet().iterator();
    }

    public static IVs createRandomIVs(Random random) {
        IVs ivs = new IVs();
        for (Stats stat : Stats.values()) ivs.set(stat, random.nextInt(MAX_VALUE + 1));
        return ivs;
    }
}

// Stand-in for Cobblemon's Stats: the six permanent stats, with their showdown ids.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.Locale;

public enum Stats {
    HP("hp"), ATTACK("atk"), DEFENCE("def"), SPECIAL_ATTACK("spa"), SPECIAL_DEFENCE("spd"), SPEED("spe");

    private final String showdownId;

    Stats(String showdownId) {
        this.showdownId = showdownId;
    }

    /** By enum name ("special_attack"), showdown id ("spa") or the US spelling ("defense"). */
    public static Stats byName(String name) {
        String key = name.toLowerCase(Locale.ROOT).replace("defense", "defence");
        for (Stats stat : values()) {
            if (stat.name().toLowerCase(Locale.ROOT).equals(key) || stat.showdownId.equals(key)) return stat;
        }
        return null;
    }
}

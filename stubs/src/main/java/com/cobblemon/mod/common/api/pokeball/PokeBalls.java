// Stand-in for Cobblemon's PokeBalls registry: the ball ids a Pokémon can be caught in.
package com.cobblemon.mod.common.api.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.class_2960;

public final class PokeBalls {
    public static final PokeBalls INSTANCE = new PokeBalls();
    private final Map<class_2960, PokeBall> balls = new LinkedHashMap<>();

    private PokeBalls() {
        // Cobblemon registers more balls than this list, such as the ancient ones; their names
        // give null from get here.
        for (String name : ("poke_ball great_ball ultra_ball master_ball premier_ball luxury_ball heal_ball friend_ball"
                + " love_ball level_ball moon_ball fast_ball heavy_ball lure_ball dream_ball beast_ball safari_ball"
                + " sport_ball net_ball dive_ball nest_ball repeat_ball timer_ball dusk_ball quick_ball cherish_ball")
                .split(" ")) {
            class_2960 id = class_2960.method_60655("cobblemon", name);
            balls.put(id, new PokeBall(id));
        }
    }

    public static PokeBall getPokeBall() {
        return INSTANCE.get("poke_ball");
    }

    /** By id or bare name ("luxury_ball"); null when unknown. */
    public PokeBall get(String name) {
        String id = name.toLowerCase(Locale.ROOT);
        class_2960 key = class_2960.method_12829(id.contains(":") ? id : "cobblemon:" + id);
        return key == null ? null : balls.get(key);
    }
}

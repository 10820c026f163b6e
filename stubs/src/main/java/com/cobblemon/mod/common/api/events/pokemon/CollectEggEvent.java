// Stand-in for Cobblemon's CollectEggEvent: a player takes an egg from a pasture; cancel to keep it there.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

public class CollectEggEvent extends Cancelable {
    private final class_3222 player;

    public CollectEggEvent(PokemonProperties egg, Pokemon maleParent, Pokemon femaleParent, class_3222 player) {
        this.player = player;
    }


    public class_3222 getPlayer() {
        return player;
    }
}

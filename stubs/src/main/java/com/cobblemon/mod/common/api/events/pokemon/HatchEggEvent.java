// Stand-in for Cobblemon's HatchEggEvent: Pre may replace the egg's properties or cancel; Post names the hatchling.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.api.events.Cancelable;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_3222;

public interface HatchEggEvent {
    class_3222 getPlayer();

    class Pre extends Cancelable implements HatchEggEvent {
        private PokemonProperties egg;
        private final class_3222 player;

        public Pre(PokemonProperties egg, class_3222 player) {
            this.egg = egg;
            this.player = player;
        }

        public PokemonProperties getEgg() {
            return egg;
        }

        public void setEgg(PokemonProperties egg) {
            this.egg = egg;
        }

        @Override
        public class_3222 getPlayer() {
            return player;
        }
    }

    class Post implements HatchEggEvent {
        private final class_3222 player;
        private final Pokemon pokemon;

        public Post(class_3222 player, Pokemon pokemon) {
            this.player = player;
            this.pokemon = pokemon;
        }

        @Override
        public class_3222 getPlayer() {
            return player;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }
    }
}

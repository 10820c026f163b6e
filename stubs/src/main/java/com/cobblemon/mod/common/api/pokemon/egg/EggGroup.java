// Stand-in for Cobblemon's EggGroup.
package com.cobblemon.mod.common.api.pokemon.egg;

public enum EggGroup {
    MONSTER, WATER_1, BUG, FIELD, FAIRY, GRASS, HUMAN_LIKE, WATER_2, DITTO, DRAGON, UNDISCOVERED
}

// Stand-in for Cobblemon's EVs: a value 0..252 per stat.
package com.cobblemon.mod.common.pokemon;

public class EVs extends IVs {
    @Override
    int max() {
        return 252;
    }
}

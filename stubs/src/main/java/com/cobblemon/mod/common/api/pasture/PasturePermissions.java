// Stand-in for Cobblemon's PasturePermissions: what a linked player may do at a pasture.
package com.cobblemon.mod.common.api.pasture;

public record PasturePermissions(boolean canUnpastureOthers, boolean canPasture, int maxPokemon) {
    public boolean getCanPasture() {
        return canPasture;
    }
}

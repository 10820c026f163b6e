// Stand-in for Cobblemon's party summary screen (Summary), written from how the mod calls it: it shows one Pokémon
// of the party at a time, held in the private field selectedPokemon (read by the mod's accessor mixin). The party
// key opens it through Companion.open.
package com.cobblemon.mod.common.client.gui.summary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class Summary extends class_437 {
    public static final Companion Companion = new Companion();
    private final List<Pokemon> party;
    private Pokemon selectedPokemon;

    public Summary(Collection<Pokemon> party, int selection) {
        super(class_2561.method_43471("cobblemon.ui.summary.title"));
        this.party = new ArrayList<>(party);
        switchSelection(selection);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Opens the summary of the party on the Pokémon in the given slot. */
        public void open(Collection<Pokemon> party, boolean editable, int selection) {
            class_310.method_1551().method_1507(new Summary(party, selection));
        }
    }

    /** Shows the Pokémon in the given party slot, as clicking its party entry does. */
    public void switchSelection(int selection) {
        selectedPokemon = party.get(selection);
    }
}

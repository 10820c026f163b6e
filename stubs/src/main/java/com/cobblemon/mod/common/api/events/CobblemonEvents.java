// Stand-in for Cobblemon's CobblemonEvents; Cobblemon's own hatch bookkeeping listens on HATCH_EGG_POST.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.pokemon.CollectEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonGainedEvent;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import kotlin.Unit;

/**
 * Only four of Cobblemon's many event observables exist in this stub.
 */
public final class CobblemonEvents {
    public static final SimpleObservable<CollectEggEvent> COLLECT_EGG = new SimpleObservable<>();
    public static final SimpleObservable<HatchEggEvent.Pre> HATCH_EGG_PRE = new SimpleObservable<>();
    public static final SimpleObservable<HatchEggEvent.Post> HATCH_EGG_POST = new SimpleObservable<>();
    public static final SimpleObservable<PokemonGainedEvent> POKEMON_GAINED = new SimpleObservable<>();

    static {
        HATCH_EGG_POST.subscribe(Priority.HIGHEST, event -> {
            Cobblemon.INSTANCE.getPlayerDataManager().getGenericData(event.getPlayer())
                    .getAdvancementData().updateTotalEggsHatched();
            return Unit.INSTANCE;
        });
    }
}

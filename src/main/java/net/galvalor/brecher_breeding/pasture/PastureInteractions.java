package net.galvalor.brecher_breeding.pasture;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.CollectEggEvent;
import com.cobblemon.mod.common.block.PastureBlock;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * Lets a player collect a stored egg from a pasture with a bare main-hand use on its bottom part,
 * emitting Cobblemon's {@code CollectEggEvent} first.
 */
public final class PastureInteractions {

    private PastureInteractions() {
    }

    /** Client-side check whether such a use on this position would collect an egg. */
    public static boolean collectsOnClient(class_1657 player, class_1937 level, class_2338 pos, class_1268 hand) {
        // This mirrors the server's hand and part checks but trusts the HAS_EGG block state
        // instead of reading the slot store.
        if (hand != class_1268.field_5808 || !player.method_6047().method_7960()) {
            return false;
        }
        class_2680 state = level.method_8320(pos);
        if (!PastureBlockAccess.isPasture(state) || state.method_11654(PastureBlock.Companion.getPART()) != PastureBlock.PasturePart.BOTTOM) {
            return false;
        }
        return PastureBlockAccess.hasEgg(level, pos);
    }

    public static class_1269 onUseBlock(class_3222 player, class_3218 level, class_2338 pos, class_1268 hand) {
        // The listener fires on every block the player uses; bail out before any allocation or registry read.
        if (hand != class_1268.field_5808 || !player.method_6047().method_7960()) {
            return class_1269.field_5811;
        }
        class_2680 state = level.method_8320(pos);
        if (!PastureBlockAccess.isPasture(state) || state.method_11654(PastureBlock.Companion.getPART()) != PastureBlock.PasturePart.BOTTOM) {
            return class_1269.field_5811;
        }
        class_2586 pasture = level.method_8321(pos);
        PastureStateHolder holder = PastureStateHolder.of(pasture);
        if (holder == null) {
            return class_1269.field_5811;
        }

        // The lowest filled slot is collected first.
        int slot = holder.brecher_breeding_state().firstFilledSlot();
        if (slot < 0) {
            return class_1269.field_5811;
        }
        // Hand out nothing until the player is ready according to the sync gate.
        if (!PlayerSyncGate.ready(player)) {
            return class_1269.field_5814;
        }
        // Read the egg without removing it, so a cancelled event leaves it in place.
        class_1799 stored = PastureEggExtraction.peek(pasture, slot);
        CollectEggEvent event = new CollectEggEvent(BreedingRuntimes.get(level.method_8503()).hatchingImpl()
                .describe(stored), new Pokemon(), new Pokemon(), player);
        CobblemonEvents.COLLECT_EGG.emit(event);
        if (event.isCanceled()) {
            return class_1269.field_5814;
        }

        // Taking only after the event passes ensures a cancelled collect removes nothing.
        class_1799 egg = PastureEggExtraction.take(pasture, slot);
        // Committing clears HAS_EGG once the last egg is gone, which is what the client check
        // reads.
        PastureEggExtraction.commit(pasture);
        // Give the egg to the player; it drops if the inventory is full.
        player.method_31548().method_7398(egg);
        return class_1269.field_5812;
    }
}

package net.galvalor.brecher_breeding.item;

import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5536;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * The shared inventory click dispatch for the two egg tools: an egg tool held on
 * the cursor and clicked onto an egg slot in the player's own inventory applies
 * the tool to that egg, damages the tool and plays the tool's sound.
 */
public final class EggToolClicks {

    private EggToolClicks() {
    }

    /**
     * Intercepts only an egg tool clicked onto an egg in the player's inventory and
     * returns {@code true} to swallow that click; any other case returns
     * {@code false} so vanilla handles the click normally.
     */
    public static boolean click(class_1799 tool, class_1735 draggedSlot, class_5536 action, class_1657 player) {
        // Any other click action falls through to vanilla.
        if (action != class_5536.field_27014) {
            return false;
        }
        if (!(tool.method_7909() instanceof EggTool eggTool)) {
            return false;
        }
        // Slots of other containers are left to vanilla; only the player's own inventory is
        // handled.
        if (draggedSlot.field_7871 != player.method_31548()) {
            return false;
        }
        if (!EggFactory.isEgg(draggedSlot.method_7677())) {
            return false;
        }
        // Only the server applies the tool; the client just swallows the click.
        if (!(player.method_37908().method_8608() || !(player instanceof class_3222 serverPlayer))) {
            // The click is still swallowed when this check fails, so vanilla never acts on it
            // either.
            if (!draggedSlot.method_32754(player)) {
                return true;
            }
            var runtime = BreedingRuntimes.get(serverPlayer.field_13995);
            EggTool.Outcome outcome = eggTool.apply(draggedSlot.method_7677(), serverPlayer, runtime);
            if (outcome.applied()) {
                // One use of durability, taken only on an applied outcome.
                tool.method_7956(1, serverPlayer.method_51469(), serverPlayer, item -> {
                });
                draggedSlot.method_7668();
                serverPlayer.method_37908().method_8396(null, serverPlayer.method_24515(), eggTool.appliedSound(),
                        class_3419.field_15248, 1.0F, 1.0F);
            }
            // Sent whether or not the tool applied, so refusals also reach the player.
            outcome.feedback().ifPresent(message -> serverPlayer.method_7353(message, false));
        }
        // Also true on the client, so the click is not handled locally by vanilla.
        return true;
    }
}

// Stand-in for NeoForge's Capabilities: the item-handler and energy capabilities the mod offers and queries.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Here ItemHandler.ITEM always answers null, unlike NeoForge, where item stacks can provide
 * handlers.
 */
public final class Capabilities {
    private Capabilities() {
    }

    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, class_2350> BLOCK =
                BlockCapability.createSided(class_2960.method_60655("neoforge", "item_handler"), IItemHandler.class);
        public static final ItemCapability<IItemHandler, Void> ITEM =
                ItemCapability.createVoid(class_2960.method_60655("neoforge", "item_handler"), IItemHandler.class);

        private ItemHandler() {
        }
    }

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, class_2350> BLOCK =
                BlockCapability.createSided(class_2960.method_60655("neoforge", "energy"), IEnergyStorage.class);

        private EnergyStorage() {
        }
    }
}

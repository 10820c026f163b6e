package net.galvalor.brecher_breeding.migration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1263;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.platform.NestedInventory;
import net.galvalor.brecher_breeding.platform.Services;

/**
 * Worn-inventory enumeration for the migration sweeps: the worn inventories
 * the {@code automation} service exposes, plus the Accessories mod's slots,
 * which are read directly through reflection. Both reads degrade to absence.
 */
public final class WornInventories {

    private static final String ACCESSORIES = "accessories";

    // Set once the Accessories API proved unreadable, so later sweeps stop retrying.
    private static volatile boolean accessoriesBroken;

    private WornInventories() {
    }

    /** Every worn inventory the active loaders expose for the player. */
    public static List<NestedInventory> of(class_3222 player) {
        List<NestedInventory> out = new ArrayList<>();
        try {
            out.addAll(Services.automation().wornInventories(player));
        } catch (RuntimeException | LinkageError e) {
            Constants.LOG.debug("Worn-inventory lookup failed", e);
        }
        // accessoriesBroken is checked first, so after one structural failure the mod check and
        // the reflection are skipped from then on.
        if (!accessoriesBroken && Services.platform().isModLoaded(ACCESSORIES)) {
            try {
                addAccessories(player, out);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
                // The reflection targets are gone, not this player: say so once
                // instead of on every sweep.
                accessoriesBroken = true;
                Constants.LOG.warn("Cannot read Accessories slots for legacy egg conversion (its API changed?): {}",
                        e.toString());
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Per-player failure: logged at debug, the API stays in use.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Constants.LOG.debug("No Accessories slots for {}: {}", player.method_7334().getName(), cause.toString());
            }
        }
        return out;
    }

    private static void addAccessories(class_3222 player, List<NestedInventory> out) throws ReflectiveOperationException {
        Class<?> capability = Class.forName("io.wispforest.accessories.api.AccessoriesCapability");
        // get is static, so invoke receives no target. A null result means this player has no
        // capability.
        Object cap = capability.getMethod("get", class_1309.class).invoke(null, player);
        if (cap == null) return;
        Object containers = capability.getMethod("getContainers").invoke(cap);
        // Anything but a Map yields no slots, without marking the API broken.
        if (!(containers instanceof Map<?, ?> map)) return;
        Class<?> container = Class.forName("io.wispforest.accessories.api.AccessoriesContainer");
        Method base = container.getMethod("getAccessories");
        Method cosmetic = container.getMethod("getCosmeticAccessories");
        for (Object accessoryContainer : map.values()) {
            // Both the regular and the cosmetic slots, when they are containers.
            if (base.invoke(accessoryContainer) instanceof class_1263 backing) out.add(new ContainerInventory(backing));
            if (cosmetic.invoke(accessoryContainer) instanceof class_1263 backing) out.add(new ContainerInventory(backing));
        }
    }

    /** A plain {@link class_1263} as a nested inventory. */
    public record ContainerInventory(class_1263 container) implements NestedInventory {
        @Override
        public int slots() {
            return container.method_5439();
        }

        @Override
        public class_1799 get(int slot) {
            return container.method_5438(slot);
        }

        @Override
        public boolean replace(int slot, class_1799 expected, class_1799 replacement) {
            class_1799 held = container.method_5438(slot);
            // Compare-and-set: the write happens only if the slot still holds the scanned stack.
            if (!class_1799.method_7973(held, expected)) return false;
            // Refuse a replacement larger than the slot or the stack can hold.
            if (replacement.method_7947() > Math.min(container.method_5444(), replacement.method_7914())) return false;
            // A copy goes in, so the container never shares the caller's replacement instance.
            container.method_5447(slot, replacement.method_7972());
            // Reading back catches a container that silently ignores or alters the write.
            if (class_1799.method_7973(container.method_5438(slot), replacement)) return true;
            // The slot did not keep the write: put the scanned stack back.
            container.method_5447(slot, expected);
            return false;
        }
    }
}

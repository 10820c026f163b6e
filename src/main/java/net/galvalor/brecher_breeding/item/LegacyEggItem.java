package net.galvalor.brecher_breeding.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * Read-only legacy egg. Its tooltip shows the stored name and hatch timer, and
 * holding it marks the player for a legacy migration scan.
 */
public class LegacyEggItem extends class_1792 {

    /** Registry path of the legacy item this stands in for. */
    private final String legacyPath;

    public LegacyEggItem(String legacyPath) {
        // Properties are built here rather than passed in, unlike the egg tools.
        super(new class_1792.class_1793().method_7889(1));
        this.legacyPath = legacyPath;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        // The name and timer lookups below depend on the legacy registrations, so nothing is added
        // before they exist.
        if (!ModRegistries.legacyRegistered()) {
            return;
        }
        String name = stack.method_57824(ModRegistries.LEGACY_NAME.get());
        // Blank names are skipped; others are shown with surrounding whitespace stripped.
        if (name != null && !name.isBlank()) {
            lines.add(class_2561.method_43470(name.strip()).method_27692(class_124.field_1080));
        }
        Integer timer = stack.method_57824(ModRegistries.LEGACY_TIMER.get());
        if (timer != null) {
            // Zero or a negative timer shows the ready line; a positive one is shown as a
            // formatted remaining time.
            lines.add(timer <= 0
                    ? class_2561.method_43471("tooltip.brecher_breeding.egg.ready")
                            .method_27692(class_124.field_1060)
                    : class_2561.method_43469("tooltip.brecher_breeding.egg.time",
                            PokemonEggItem.formatTicks(timer)).method_27692(class_124.field_1063));
        }
    }

    /**
     * Server-side only: flags the holding player so the legacy migration scans
     * their inventory.
     */
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
        // Client levels and holders that are not server players are ignored.
        if (level.field_9236 || !(entity instanceof class_3222 player)) {
            return;
        }
        LegacyMigration.markForScan(player);
    }

    public String legacyPath() {
        return legacyPath;
    }
}

/*
 * Registers the mod's egg data components, egg item, incubator block with its item, block entity
 * type and menu, the cracker and sterilizer tools and a creative tab, and stores each result in a
 * ModRegistries holder that common code reads. init is the single entry point, and because every
 * Holder accepts only one set call, it must run only once. After the main objects, registerLegacy
 * adds the compatibility components and legacy egg items. If a loaded mod already owns the
 * cobbreeding namespace, those holders stay unset and ModRegistries.legacyRegistered reports
 * false.
 */
package net.galvalor.brecher_breeding.registry;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;
import net.minecraft.class_9331;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.block.IncubatorBlock;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggMarks;
import net.galvalor.brecher_breeding.item.EggCrackerItem;
import net.galvalor.brecher_breeding.item.EggSterilizerItem;
import net.galvalor.brecher_breeding.item.FabricPokemonEggItem;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;

/**
 * Fabric-side registration of the mod's data components, items, block, block
 * entity, menu and creative tab. Each registered object is bound to its
 * {@link ModRegistries.Holder} right after registration; the order matters
 * because later registrations use earlier ones (the incubator block is needed
 * by its item and block entity type).
 */
public final class FabricRegistration {

    private FabricRegistration() {
    }

    @SuppressWarnings("unchecked") // the menu type is constructed raw
    public static void init() {
        class_9331<EggData> eggData = class_2378.method_10230(class_7923.field_49658, Constants.id("egg"),
                ModRegistries.eggDataComponent());
        // The supplier captures the registered instance itself, so later get calls return exactly
        // the object passed to the registry rather than building a new component.
        ModRegistries.EGG_DATA.set(() -> eggData);

        // Egg progress reuses the legacy int component shape (Codec.INT plus an int stream codec),
        // but it is a separate instance registered under the mod's own id.
        class_9331<Integer> eggProgress = class_2378.method_10230(class_7923.field_49658,
                Constants.id("egg_progress"), ModRegistries.eggProgressComponent());
        ModRegistries.EGG_PROGRESS.set(() -> eggProgress);

        class_9331<EggMarks> eggMarks = class_2378.method_10230(class_7923.field_49658, Constants.id("egg_marks"),
                ModRegistries.eggMarksComponent());
        ModRegistries.EGG_MARKS.set(() -> eggMarks);

        // Unlike the other three components, this one is built with only a stream codec and no
        // persistent codec.
        class_9331<EggIncubation> eggIncubation = class_2378.method_10230(class_7923.field_49658,
                Constants.id("egg_incubation"), ModRegistries.eggIncubationComponent());
        ModRegistries.EGG_INCUBATION.set(() -> eggIncubation);

        class_1792 egg = class_2378.method_10230(class_7923.field_41178, Constants.id("pokemon_egg"), new FabricPokemonEggItem());
        ModRegistries.POKEMON_EGG.set(() -> egg);

        IncubatorBlock incubator = class_2378.method_10230(class_7923.field_41175, Constants.id("incubator"),
                new IncubatorBlock(IncubatorBlock.defaultProperties()));
        ModRegistries.INCUBATOR_BLOCK.set(() -> incubator);

        // This must follow the block registration above, because the item is constructed around
        // the incubator instance registered there.
        class_1792 incubatorItem = class_2378.method_10230(class_7923.field_41178, Constants.id("incubator"), new class_1747(incubator, new net.minecraft.class_1792.class_1793()));
        ModRegistries.INCUBATOR_ITEM.set(() -> incubatorItem);


        class_1792 cracker = class_2378.method_10230(class_7923.field_41178, Constants.id("egg_cracker"),
                new EggCrackerItem(EggCrackerItem.defaultProperties()));
        ModRegistries.EGG_CRACKER.set(() -> cracker);

        class_1792 sterilizer = class_2378.method_10230(class_7923.field_41178, Constants.id("egg_sterilizer"),
                new EggSterilizerItem(EggSterilizerItem.defaultProperties()));
        ModRegistries.EGG_STERILIZER.set(() -> sterilizer);


        // The incubator block is passed as the only valid block for this type, and the cast
        // narrows the registration call's return to the typed holder.
        class_2591<IncubatorBlockEntity> incubatorType = (class_2591<IncubatorBlockEntity>) class_2378.method_10230(class_7923.field_41181, Constants.id("incubator"), class_2591.class_2592.method_20528(IncubatorBlockEntity::new, new class_2248[]{incubator}).method_11034(null));

        ModRegistries.INCUBATOR_BLOCK_ENTITY.set(() -> incubatorType);

        class_3917<IncubatorMenu> incubatorMenu = (class_3917<IncubatorMenu>) class_2378.method_10230(class_7923.field_41187, Constants.id("incubator"), new class_3917(IncubatorMenu::new, class_7701.field_40182));
        ModRegistries.INCUBATOR_MENU.set(() -> incubatorMenu);

        // The entries lambda calls creativeTabItems when the tab's contents are built, so only
        // items whose holders are set at that point are shown, and legacy egg items are never
        // listed.
        class_1761 tab = class_2378.method_10230(class_7923.field_44687, Constants.id("main"),
                FabricItemGroup.builder()
                        .method_47321(class_2561.method_43471("itemGroup.brecher_breeding"))
                        .method_47320(() -> new class_1799(egg))
                        .method_47317((parameters, output) -> ModRegistries.creativeTabItems().forEach(output::method_45420))
                        .method_47324());

        ModRegistries.TAB.set(() -> tab);
        // This runs last, so an early return inside registerLegacy cannot leave any main holder
        // unbound.
        registerLegacy();
    }

    /**
     * Registers the legacy {@code cobbreeding} compatibility components and egg
     * items. If another loaded mod owns that namespace, nothing is registered
     * and an error is logged instead; legacy item ids that are already taken
     * are skipped one by one.
     */
    private static void registerLegacy() {
        // The single loader check means a namespace clash skips all six legacy components and
        // every legacy item together, which leaves LEGACY_EGG_INFO unset.
        if (FabricLoader.getInstance().isModLoaded("cobbreeding")) {
            Constants.LOG.error("Legacy namespace '{}' is owned by a loaded mod; compatibility ids were not registered", "cobbreeding");
            return;
        }

        bind(ModRegistries.LEGACY_NAME, "name", ModRegistries.legacyStringComponent());
        bind(ModRegistries.LEGACY_EGG_INFO, "egg_info", ModRegistries.legacyStringComponent());
        bind(ModRegistries.LEGACY_PROPERTIES, "pokemon_properties", ModRegistries.legacyStringComponent());
        bind(ModRegistries.LEGACY_VERSION, "version", ModRegistries.legacyStringComponent());
        bind(ModRegistries.LEGACY_TIMER, "timer", ModRegistries.legacyIntComponent());
        bind(ModRegistries.LEGACY_SECOND, "second", ModRegistries.legacyIntComponent());

        // Each path is checked on its own, so a taken id logs and skips only that item; if one of
        // three paths is taken, the other two still register. Legacy items are not bound to
        // holders, and ModRegistries.eggItems finds them by scanning the item registry for
        // LegacyEggItem instances.
        for (String path : LegacyIds.eggItemPaths()) {
            class_2960 id = Constants.legacyId(path);
            if (class_7923.field_41178.method_10250(id)) {
                Constants.LOG.error("Legacy item id {} is already registered; compatibility item skipped", id);
                continue;
            }
            class_2378.method_10230(class_7923.field_41178, id, new LegacyEggItem(path));
        }
    }

    /**
     * Registers one component under the id from Constants.legacyId and binds it to its holder. A
     * second bind on the same holder throws from Holder.set.
     */
    private static <T> void bind(ModRegistries.Holder<class_9331<T>> holder, String path, class_9331<T> type) {
        class_9331<T> registered = class_2378.method_10230(class_7923.field_49658, Constants.legacyId(path), type);
        holder.set(() -> registered);
    }
}

/*
 * Registers the mod's data components, items, creative tab, incubator block, block entity and menu
 * through NeoForge deferred registers, then points each shared ModRegistries holder at the
 * matching deferred entry so common code can read it once the registries fill. The register method
 * is the single entry point: it attaches each deferred register to the mod event bus and binds
 * holders to method references, so nothing is resolved during the call itself. Legacy cobbreeding
 * string and integer components and legacy egg items are added only after checking that no loaded
 * mod owns that namespace.
 */
package net.galvalor.brecher_breeding.registry;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_7924;
import net.minecraft.class_9331;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge registration through DeferredRegister, bound into the shared
 * holders on the mod bus. The cobbreeding compat entries register only
 * when no loaded mod owns that namespace.
 */
public final class NeoForgeRegistration {
    /**
     * Only static members, so instances are never needed.
     */
    private NeoForgeRegistration() { }

    private static final DeferredRegister<class_9331<?>> COMPONENTS =
        DeferredRegister.create(class_7924.field_49659, "brecher_breeding");
    /**
     * ModRegistries supplies the component type; the holder yields it only after NeoForge has
     * filled the data component registry.
     */
    private static final DeferredHolder<class_9331<?>,
            class_9331<net.galvalor.brecher_breeding.egg.EggData>> EGG_DATA =
        COMPONENTS.register("egg", ModRegistries::eggDataComponent);
    private static final DeferredHolder<class_9331<?>, class_9331<Integer>>
        EGG_PROGRESS = COMPONENTS.register("egg_progress", ModRegistries::eggProgressComponent);
    private static final DeferredHolder<class_9331<?>,
            class_9331<net.galvalor.brecher_breeding.egg.EggMarks>> EGG_MARKS =
        COMPONENTS.register("egg_marks", ModRegistries::eggMarksComponent);
    private static final DeferredHolder<class_9331<?>,
            class_9331<net.galvalor.brecher_breeding.egg.EggIncubation>>
        EGG_INCUBATION = COMPONENTS.register("egg_incubation",
            ModRegistries::eggIncubationComponent);

    private static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("brecher_breeding");
    private static final DeferredRegister<class_1761> TABS =
        DeferredRegister.create(class_7924.field_44688, "brecher_breeding");

    private static final DeferredHolder<class_1792, class_1792> POKEMON_EGG =
        ITEMS.register("pokemon_egg", net.galvalor.brecher_breeding.item.NeoForgePokemonEggItem::new);

    /**
     * The icon is a supplier, so POKEMON_EGG is read only when the tab builds its icon, after
     * items are registered; entries come from ModRegistries.creativeTabItems each time the tab's
     * contents are built.
     */
    private static final DeferredHolder<class_1761, class_1761> TAB =
        TABS.register("main", () -> net.minecraft.class_1761.builder()
            .method_47321(net.minecraft.class_2561.method_43471("itemGroup.brecher_breeding"))
            .method_47320(() -> new net.minecraft.class_1799(POKEMON_EGG.get()))
            .method_47317((params, output) -> ModRegistries.creativeTabItems()
                .forEach(output::method_45420))
            .method_47324());

    private static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks("brecher_breeding");
    private static final DeferredRegister<net.minecraft.class_2591<?>>
        BLOCK_ENTITIES = DeferredRegister.create(
            class_7924.field_41255, "brecher_breeding");
    private static final DeferredRegister<net.minecraft.class_3917<?>> MENUS =
        DeferredRegister.create(class_7924.field_41207, "brecher_breeding");

    private static final DeferredHolder<class_2248, net.galvalor.brecher_breeding.block.IncubatorBlock>
        INCUBATOR = BLOCKS.register("incubator",
            () -> new net.galvalor.brecher_breeding.block.IncubatorBlock(
                net.galvalor.brecher_breeding.block.IncubatorBlock.defaultProperties()));
    /**
     * INCUBATOR.get() sits inside the supplier because the block holder has no value when this
     * class initializes; reading it eagerly would fail.
     */
    private static final DeferredHolder<class_1792, class_1792> INCUBATOR_ITEM =
        ITEMS.register("incubator", () -> new net.minecraft.class_1747(
            INCUBATOR.get(), new class_1792.class_1793()));
    private static final DeferredHolder<class_1792, class_1792> EGG_CRACKER =
        ITEMS.register("egg_cracker", () -> new net.galvalor.brecher_breeding.item.EggCrackerItem(
            net.galvalor.brecher_breeding.item.EggCrackerItem.defaultProperties()));
    private static final DeferredHolder<class_1792, class_1792> EGG_STERILIZER =
        ITEMS.register("egg_sterilizer", () -> new net.galvalor.brecher_breeding.item.EggSterilizerItem(
            net.galvalor.brecher_breeding.item.EggSterilizerItem.defaultProperties()));
    /**
     * Built lazily for the same reason as the block item: the block entity type needs the
     * registered incubator block, which exists only once the block registry has been filled.
     */
    private static final DeferredHolder<
            net.minecraft.class_2591<?>,
            net.minecraft.class_2591<
                net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity>>
        INCUBATOR_BLOCK_ENTITY = BLOCK_ENTITIES.register("incubator",
            () -> net.minecraft.class_2591.class_2592.method_20528(
                net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity::new, INCUBATOR.get())
                .method_11034(null));
    /**
     * The menu type is created from IncubatorMenu's constructor reference, so each opened menu
     * gets a new instance.
     */
    private static final DeferredHolder<net.minecraft.class_3917<?>,
            net.minecraft.class_3917<
                net.galvalor.brecher_breeding.menu.IncubatorMenu>> INCUBATOR_MENU =
        MENUS.register("incubator", () -> new net.minecraft.class_3917<>(
            net.galvalor.brecher_breeding.menu.IncubatorMenu::new,
            net.minecraft.class_7701.field_40182));

    /**
     * Registers under the legacy cobbreeding namespace.
     */
    private static final DeferredRegister<class_9331<?>> LEGACY_COMPONENTS =
        DeferredRegister.create(class_7924.field_49659, "cobbreeding");
    private static final DeferredRegister<class_1792> LEGACY_ITEMS =
        DeferredRegister.create(class_7924.field_41197, "cobbreeding");

    /**
     * Call once from the mod constructor with the mod bus. Holders are bound to method references
     * such as EGG_DATA::get, so ModRegistries resolves values lazily and reading a holder before
     * registration completes would hit an unfilled deferred entry.
     */
    public static void register(IEventBus modEventBus) {
        COMPONENTS.register(modEventBus);
        ModRegistries.EGG_DATA.set(EGG_DATA::get);
        ModRegistries.EGG_PROGRESS.set(EGG_PROGRESS::get);
        ModRegistries.EGG_MARKS.set(EGG_MARKS::get);
        ModRegistries.EGG_INCUBATION.set(EGG_INCUBATION::get);
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
        ModRegistries.POKEMON_EGG.set(POKEMON_EGG::get);
        ModRegistries.TAB.set(TAB::get);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
        ModRegistries.INCUBATOR_BLOCK.set(INCUBATOR::get);
        ModRegistries.INCUBATOR_ITEM.set(INCUBATOR_ITEM::get);
        ModRegistries.EGG_CRACKER.set(EGG_CRACKER::get);
        ModRegistries.EGG_STERILIZER.set(EGG_STERILIZER::get);
        ModRegistries.INCUBATOR_BLOCK_ENTITY.set(INCUBATOR_BLOCK_ENTITY::get);
        ModRegistries.INCUBATOR_MENU.set(INCUBATOR_MENU::get);
        // Legacy registration runs last and may return early, which leaves the LEGACY_* holders
        // unbound while every primary entry above stays registered.
        registerLegacy(modEventBus);
    }

    private static void registerLegacy(IEventBus modEventBus) {
        // Two owners of one namespace cannot both register: when a loaded
        // mod owns the legacy namespace, nothing is registered here.
        if (net.neoforged.fml.ModList.get().isLoaded("cobbreeding")) {
            // Startup continues after this log; only the compatibility ids are skipped.
            net.galvalor.brecher_breeding.Constants.LOG.error(
                "Legacy namespace '{}' is owned by a loaded mod; compatibility ids were not registered",
                "cobbreeding");
            return;
        }
        bindString(ModRegistries.LEGACY_NAME, "name");
        bindString(ModRegistries.LEGACY_EGG_INFO, "egg_info");
        bindString(ModRegistries.LEGACY_PROPERTIES, "pokemon_properties");
        bindString(ModRegistries.LEGACY_VERSION, "version");
        bindInt(ModRegistries.LEGACY_TIMER, "timer");
        bindInt(ModRegistries.LEGACY_SECOND, "second");
        // One legacy egg item per legacy item path.
        for (var eggPath : LegacyIds.eggItemPaths()) {
            // Each supplier captures its own eggPath, so every legacy item is constructed with the
            // path it is registered under; a repeated path would register the same id twice, which
            // DeferredRegister rejects.
            LEGACY_ITEMS.register(eggPath,
                () -> new net.galvalor.brecher_breeding.item.LegacyEggItem(eggPath));
        }
        // The legacy registers are attached to the bus only on the non-conflicting path, so
        // nothing lands in the cobbreeding namespace when another mod owns it.
        LEGACY_COMPONENTS.register(modEventBus);
        LEGACY_ITEMS.register(modEventBus);
    }

    /**
     * Registers a string component under the legacy namespace and binds the holder to it; for
     * example, "name" becomes the component cobbreeding:name behind ModRegistries.LEGACY_NAME.
     */
    private static void bindString(ModRegistries.Holder<class_9331<String>> holder,
            String path) {
        var deferred = LEGACY_COMPONENTS.register(path, ModRegistries::legacyStringComponent);
        holder.set(deferred::get);
    }

    /**
     * Integer counterpart of bindString; for example, "timer" becomes cobbreeding:timer behind
     * ModRegistries.LEGACY_TIMER.
     */
    private static void bindInt(ModRegistries.Holder<class_9331<Integer>> holder,
            String path) {
        var deferred = LEGACY_COMPONENTS.register(path, ModRegistries::legacyIntComponent);
        holder.set(deferred::get);
    }
}

/*
 * Connects the mod's client side to NeoForge's mod-bus registration events: egg-item tinting, the
 * incubator screen, a built-in resource pack and client setup. Setup gives ClientGameTime a
 * game-time source, registers two item-property predicates for each egg item and exposes a config
 * screen. It also adds game-bus listeners that clear breeding state on logout and let the pasture
 * and summary hooks add widgets after a screen initializes. ModRegistries.eggItems() feeds both
 * the color and the predicate registration, so an item missing from that list gets neither.
 */
package net.galvalor.brecher_breeding;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_5272;
import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.class_1792;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.client.ClientGameTime;
import net.galvalor.brecher_breeding.client.EggMarkerIcon;
import net.galvalor.brecher_breeding.client.EggPattern;
import net.galvalor.brecher_breeding.client.EggTint;
import net.galvalor.brecher_breeding.client.PastureScreenHooks;
import net.galvalor.brecher_breeding.client.SummaryScreenHooks;
import net.galvalor.brecher_breeding.client.screen.BreedingConfigScreen;
import net.galvalor.brecher_breeding.client.screen.IncubatorScreen;
import net.galvalor.brecher_breeding.registry.ModRegistries;

/**
 * The annotated static methods are found and called only on the client distribution and only for
 * mod-bus events, so onClientSetup adds the game-bus listeners by hand.
 */
@EventBusSubscriber(modid = Constants.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BrecherBreedingNeoForgeClient {

    private BrecherBreedingNeoForgeClient() {
    }

    @SubscribeEvent
    static void onRegisterItemColors(RegisterColorHandlersEvent.Item event) {
        // The list is copied into an array so that one provider, EggTint::color, covers every egg
        // item; an empty list registers nothing.
        event.register(EggTint::color, ModRegistries.eggItems().toArray(class_1792[]::new));
    }

    @SubscribeEvent
    static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // IncubatorScreen's constructor is the factory used whenever a menu of the incubator type
        // opens on the client.
        event.register(ModRegistries.INCUBATOR_MENU.get(), IncubatorScreen::new);
    }

    /** The pasture-screen skin ships as a built-in resource pack. */
    @SubscribeEvent
    static void onAddPackFinders(AddPackFindersEvent event) {
        // The pack comes from the mod's resourcepacks/pasture_nest folder, and the true flag with
        // Pack.Position.TOP keeps it active and placed above other packs.
        event.addPackFinders(
                Constants.id("resourcepacks/pasture_nest"),
                class_3264.field_14188,
                class_2561.method_43471("pack.brecher_breeding.pasture_nest"),
                PackSource.BUILT_IN,
                true,
                Pack.Position.TOP);
    }

    /**
     * {@link FMLClientSetupEvent} runs on the MOD bus; main-thread work goes
     * through {@code enqueueWork}.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Supply the live level's game time to ClientGameTime.
        ClientGameTime.install(() -> {
            // Before a world is joined, or after it is left, the level is null and the supplier
            // returns an empty OptionalLong, so callers must handle a missing time.
            class_638 level = class_310.method_1551().field_1687;
            return level == null
                    ? java.util.OptionalLong.empty()
                    : java.util.OptionalLong.of(level.method_8510());
        });
        // Register item-property predicates for egg pattern and marker icons on the main thread.
        event.enqueueWork(() -> {
            for (var eggItem : ModRegistries.eggItems()) {
                // Each predicate ignores the level, entity and seed arguments and takes its value
                // from the stack alone.
                class_5272.method_27879(eggItem, EggPattern.PREDICATE, (st, lv, e, seed) -> EggPattern.value(st));
                class_5272.method_27879(eggItem, EggMarkerIcon.PREDICATE, (st, lv, e, seed) -> EggMarkerIcon.value(st));
            }
        });
        // In-game config screen.
        ModList.get()
                .getModContainerById(Constants.MOD_ID)
                .ifPresent(container -> container.registerExtensionPoint(
                        IConfigScreenFactory.class,
                        (IConfigScreenFactory) (mc, parent) -> new BreedingConfigScreen(parent)));
        // Clear client breeding state on disconnect.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut evt) -> ClientBreedingState.clearAll());
        // Let the pasture and summary screen hooks add their widgets on screen init.
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Init.Post i) -> {
            // Both hooks receive every initialized screen, not only pasture or summary screens,
            // together with the event's addListener for attaching widgets; the pasture hook runs
            // first.
            PastureScreenHooks.onScreenInit(i.getScreen(), i::addListener);
            SummaryScreenHooks.onScreenInit(i.getScreen(), i::addListener);
        });
    }
}

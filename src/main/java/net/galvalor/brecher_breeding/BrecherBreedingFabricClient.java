/*
 * Client-side setup that runs once at startup. It registers packet receivers and installs a
 * game-time supplier that yields an empty value while field_1687 is null. It then gives every egg
 * item a colour provider and two model predicates, and adds a built-in resource pack that is
 * always enabled. It binds the incubator menu type to its screen and clears client breeding state
 * on disconnect. After every screen initialises, it lets the pasture and summary hooks add buttons
 * to it.
 */
package net.galvalor.brecher_breeding;

import java.util.OptionalLong;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3929;
import net.minecraft.class_5272;
import net.minecraft.class_638;
import net.galvalor.brecher_breeding.client.ClientBreedingState;
import net.galvalor.brecher_breeding.client.ClientGameTime;
import net.galvalor.brecher_breeding.client.EggMarkerIcon;
import net.galvalor.brecher_breeding.client.EggPattern;
import net.galvalor.brecher_breeding.client.EggTint;
import net.galvalor.brecher_breeding.client.PastureScreenHooks;
import net.galvalor.brecher_breeding.client.SummaryScreenHooks;
import net.galvalor.brecher_breeding.client.screen.IncubatorScreen;
import net.galvalor.brecher_breeding.network.FabricPackets;
import net.galvalor.brecher_breeding.registry.ModRegistries;

public class BrecherBreedingFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        FabricPackets.registerClientReceivers();
        // The supplier is evaluated again on each call, so the absence of a level is reported as
        // an empty value rather than as a number such as zero.
        ClientGameTime.install(() -> {
            class_638 level =
                class_310.method_1551().field_1687;
            return level == null ? OptionalLong.empty()
                                 : OptionalLong.of(level.method_8510());
        });

        // Only items returned by eggItems() get the tint and both predicates; any other item is
        // left without them.
        for (var eggItem : ModRegistries.eggItems()) {
            ColorProviderRegistry.ITEM.register(EggTint::color, eggItem);
            // The lambda ignores level, entity and seed, so the predicate value depends on the
            // stack alone.
            class_5272.method_27879(eggItem, EggPattern.PREDICATE,
                    (stack, level, entity, seed) -> EggPattern.value(stack));
            class_5272.method_27879(eggItem, EggMarkerIcon.PREDICATE,
                    (stack, level, entity, seed) -> EggMarkerIcon.value(stack));
        }

        // If no mod container with this id is found, ifPresent skips the block and the pack is not
        // registered at all.
        FabricLoader.getInstance().getModContainer("brecher_breeding").ifPresent(container ->
            ResourceManagerHelper.registerBuiltinResourcePack(
                Constants.id("pasture_nest"),
                container,
                class_2561.method_43471("pack.brecher_breeding.pasture_nest"),
                ResourcePackActivationType.ALWAYS_ENABLED));

        class_3929.method_17542(ModRegistries.INCUBATOR_MENU.get(),
            (menu, inventory, title) -> new IncubatorScreen(menu, inventory, title));

        // Clearing here keeps breeding state from one server session from leaking into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                ClientBreedingState.clearAll());

        // Lets the pasture and summary hooks add their widgets to the screen being initialised.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The consumer appends to the screen's button list from Screens.getButtons, so hooks
            // add widgets without holding that list themselves.
            Consumer<class_339> add =
                    b -> Screens.getButtons(screen).add(b);
            PastureScreenHooks.onScreenInit(screen, add);
            SummaryScreenHooks.onScreenInit(screen, add);
        });
    }
}

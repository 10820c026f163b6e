/*
 * Wires the mod into NeoForge when the loader constructs it. Mod-bus listeners for registration,
 * optional Create compat, packets and capabilities come first. Then the common config is migrated,
 * built and registered, and its three value sources are handed to CommonInit before
 * CommonInit.init() runs. Config reload events re-read those sources only for this mod's spec.
 * Server start, stop and post-tick events are forwarded to CommonInit with the server, and block
 * right-clicks are routed to PastureInteractions on both logical sides.
 */
package net.galvalor.brecher_breeding;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_1269;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.galvalor.brecher_breeding.command.BrecherBreedingCommands;
import net.galvalor.brecher_breeding.compat.create.CreateCompat;
import net.galvalor.brecher_breeding.config.NeoForgeConfig;
import net.galvalor.brecher_breeding.config.NeoForgeConfigMigration;
import net.galvalor.brecher_breeding.data.BreedingDataListener;
import net.galvalor.brecher_breeding.network.NeoForgePackets;
import net.galvalor.brecher_breeding.pasture.PastureInteractions;
import net.galvalor.brecher_breeding.platform.NeoForgeAutomationService;
import net.galvalor.brecher_breeding.registry.NeoForgeRegistration;

@Mod(Constants.MOD_ID)
public class BrecherBreedingNeoForge {

    public BrecherBreedingNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        NeoForgeRegistration.register(modEventBus);

        // Create compat is only registered when Create is present.
        if (ModList.get().isLoaded("create")) {
            CreateCompat.tryRegister(modEventBus);
        }
        modEventBus.addListener(NeoForgePackets::register);
        modEventBus.addListener(NeoForgeAutomationService::onRegisterCapabilities);

        // Migrate the old config file before registerConfig reads the path.
        NeoForgeConfigMigration.migrate(FMLPaths.CONFIGDIR.get().resolve(COMMON_CONFIG_FILE));

        // One built config supplies both the registered spec and the three sources, so the reload
        // listener below compares against exactly this spec object.
        var config = NeoForgeConfig.build();
        var spec = config.spec();
        modContainer.registerConfig(ModConfig.Type.COMMON, spec, COMMON_CONFIG_FILE);
        // Sources must be wired before init().
        CommonInit.setFlagSource(config.flags());
        CommonInit.setNumericSource(config.numbers());
        CommonInit.setStringSource(config.strings());
        // init() throws IllegalStateException if any of the three sources is still unset, so the
        // three setter calls above must come first.
        CommonInit.init();
        // Only reloads of this mod's spec refresh the breeding config.
        modEventBus.addListener((ModConfigEvent event) -> {
            // This is a reference comparison, so a config event for another mod's spec leaves the
            // breeding config untouched.
            if (event.getConfig().getSpec() == spec) {
                CommonInit.refreshConfigFromSources();
            }
        });
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) ->
                e.addListener(new BreedingDataListener()));
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
                BrecherBreedingCommands.register(e.getDispatcher()));
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent e) -> CommonInit.onServerStarting(e.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> CommonInit.onServerStopped(e.getServer()));
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> CommonInit.onServerTick(e.getServer()));
        // A handled server-side action cancels the event with its result; a
        // client-side collect prediction answers SUCCESS.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            // The server branch runs only when both the entity and the level match these types.
            // Anything else falls through to the client check below.
            if (e.getEntity() instanceof class_3222 player
                    && e.getLevel() instanceof class_3218 level) {
                var result = PastureInteractions
                        .onUseBlock(player, level, e.getPos(), e.getHand());
                // A class_1269.field_5811 result leaves the event uncanceled, so other handlers
                // and the default block use still run.
                if (result != class_1269.field_5811) {
                    e.setCanceled(true);
                    e.setCancellationResult(result);
                }
            } else if (e.getLevel().method_8608()
                    && PastureInteractions
                            .collectsOnClient(e.getEntity(), e.getLevel(), e.getPos(), e.getHand())) {
                // predicting an egg collect: claim the click on the client too
                e.setCanceled(true);
                e.setCancellationResult(class_1269.field_5812);
            }
        });
    }

    /**
     * This path is relative to the config directory. Both the migration step and registerConfig
     * resolve it, so they always refer to the same file.
     */
    static final String COMMON_CONFIG_FILE = "brecher_breeding/brecher_breeding-common.toml";
}

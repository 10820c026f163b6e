// Stand-in for Mod Menu's ModMenu: the mods' "modmenu" entrypoints, and the config screen that its mod list's
// Configure button opens for a mod over the menu screen (null when the mod offers none).
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_437;

public final class ModMenu {
    private ModMenu() {
    }

    public static class_437 getConfigScreen(String modid, class_437 menuScreen) {
        for (EntrypointContainer<ModMenuApi> entry : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            if (entry.getProvider().getMetadata().getId().equals(modid)) {
                return entry.getEntrypoint().getModConfigScreenFactory().create(menuScreen);
            }
        }
        return null;
    }
}

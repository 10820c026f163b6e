/*
 * Supplies the mod-menu config screen factory, using the BreedingConfigScreen constructor so each
 * request builds a new screen.
 */
package net.galvalor.brecher_breeding.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.galvalor.brecher_breeding.client.screen.BreedingConfigScreen;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BreedingConfigScreen::new;
    }
}

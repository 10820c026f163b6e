/*
 * Uses the NeoForge test host to open the mod's config screen from its IConfigScreenFactory, click
 * the control beside "Breeding enabled" and then "Save". It checks that the TOML file holds the
 * change and that one server tick brings it into BreedingConfig. The file text is saved first and
 * written back in finally, followed by a tick, so breeding is enabled again when the test ends.
 */
package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import standin.host.Host;

/** Job 26 on NeoForge: the config screen factory's screen saves to the TOML file, which reaches the game. */
class NeoForgeConfigScreenTest {

    private static void click(class_310 client, String text, boolean control) {
        // Renders the screen and takes the first drawn element whose text equals the label
        // exactly; orElseThrow fails the test if there is none.
        class_332.Drawn drawn = client.render(0, 0).drawn().stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
        // For a control, the click lands 100 in from the right edge on the label's row; otherwise
        // it lands on the label itself, always with button 0.
        client.field_1755.method_25402(control ? client.width - 100 : drawn.x(), drawn.y(), 0);
    }

    @Test
    void saveWritesTheTomlFileAndItsReloadReachesTheGame() throws Exception {
        String before = Files.readString(NeoForgeTestHost.configFile());
        Host host = NeoForgeTestHost.server();
        try {
            class_310 client = class_310.method_1551();
            IConfigScreenFactory factory = ModList.get().getModContainerById(Constants.MOD_ID).orElseThrow()
                    .getCustomExtension(IConfigScreenFactory.class).orElseThrow();
            client.method_1507(factory.createScreen(client, null));
            click(client, "Breeding enabled", true);
            click(client, "Save", false);
            // Save must leave client.field_1755 null.
            assertNull(client.field_1755);

            CommentedConfig toml = TomlFormat.instance().createParser().parse(Files.readString(NeoForgeTestHost.configFile()));
            assertEquals(false, toml.get("breeding.breeding_enabled"));
            // A setting the test did not touch is still written, with min_breeding_ticks at 8000.
            assertEquals(8000, toml.<Number>get("breeding.min_breeding_ticks").intValue());
            // BreedingConfig shows the saved false only after a tick has passed.
            host.tick();
            assertFalse(BreedingConfig.get().breedingEnabled());
        } finally {
            Files.writeString(NeoForgeTestHost.configFile(), before);
            host.tick();
            host.stop();
        }
        // After the file is restored and a tick passes, breeding is enabled again for any test
        // that runs later.
        assertTrue(BreedingConfig.get().breedingEnabled());
    }
}

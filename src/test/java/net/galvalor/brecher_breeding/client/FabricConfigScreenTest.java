/*
 * Opens the mod's config screen through Mod Menu on a running Fabric host and checks the result
 * against the JSON file on disk. Save must write only valid edits, a failed write must keep the
 * screen open, Done must discard edits, and scrolling must reach the last setting. Settings are
 * found by their drawn labels, so every helper renders a checked frame first. The file's starting
 * text is kept and written back in finally, whatever fails.
 */
package net.galvalor.brecher_breeding.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.ModMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import net.galvalor.brecher_breeding.client.screen.BreedingConfigScreen;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import standin.host.Host;

/** Job 26 on the Fabric client: Mod Menu's config screen edits every setting (the list scrolls) and Save writes the JSON file. */
class FabricConfigScreenTest {
    private class_310 client;

    private class_332 frame() {
        class_332 frame = client.render(0, 0);
        assertEquals(Set.of(), frame.missingTextures());
        assertEquals(Set.of(), frame.missingKeys());
        return frame;
    }

    /** Clicks the control in the row of the setting with this label. */
    private void clickSetting(String label) {
        // The click goes 100 pixels in from the right edge at the label's y, so the label must be
        // drawn in the current frame; a setting scrolled out of view makes this throw.
        class_332.Drawn drawn = frame().drawn().stream().filter(d -> label.equals(d.text())).findFirst().orElseThrow();
        client.field_1755.method_25402(client.width - 100, drawn.y(), 0);
    }

    private void clickButton(String text) {
        class_332.Drawn drawn = frame().drawn().stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
        // Unlike clickSetting, this clicks the text's own top-left corner.
        client.field_1755.method_25402(drawn.x(), drawn.y(), 0);
    }

    /** Selects all of the focused box's text (Ctrl+A) and types over it. */
    private void type(String text) {
        // 65 and modifier 2 are the GLFW codes for the A key and the Control flag. Each character
        // is then sent as a typed char with no modifiers.
        client.field_1755.method_25404(65, 0, 2);
        for (char c : text.toCharArray()) client.field_1755.method_25400(c, 0);
    }

    @Test
    void modMenuOpensTheScreenWhichSavesTheEditsOnlyWhileEveryInputIsValid() throws Exception {
        Host host = FabricTestHost.server();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("brecher_breeding/brecher_breeding.json");
        // Kept to compare against saves that must change nothing, and to restore the file at the
        // end.
        String before = Files.readString(file);
        try {
            client = class_310.method_1551();
            class_437 screen = ModMenu.getConfigScreen("brecher_breeding", null);
            client.method_1507(screen);
            assertTrue(frame().texts().contains("Breeding Settings"));

            clickSetting("Shortest breeding delay (ticks)");
            // 5 is refused, so Save keeps the same screen open and leaves the file exactly as
            // before.
            type("5");
            clickButton("Save");
            assertSame(screen, client.field_1755);
            assertEquals(before, Files.readString(file));

            // The delay box still has focus, so this typing replaces the 5 with 9000 without a
            // fresh click.
            type("9000");
            clickSetting("Breeding enabled");
            clickButton("Save");
            // A successful Save closes the screen, and with a null parent nothing replaces it.
            assertNull(client.field_1755);
            JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            // The file uses snake_case keys, not the labels shown on screen.
            assertEquals(9000, saved.get("min_breeding_ticks").getAsInt());
            assertEquals(false, saved.get("breeding_enabled").getAsBoolean());

            // A save that cannot write the file keeps the screen and its edits open.
            String written = Files.readString(file);
            client.method_1507(ModMenu.getConfigScreen("brecher_breeding", null));
            clickSetting("Breeding enabled");
            Files.delete(file);
            // A directory at the file's path makes the write fail.
            Files.createDirectory(file);
            clickButton("Save");
            assertTrue(client.field_1755 instanceof BreedingConfigScreen);
            Files.delete(file);
            Files.writeString(file, written);
            clickButton("Save");
            assertNull(client.field_1755);
            // One click flipped breeding_enabled back from the false saved above to true.
            assertEquals(true, JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("breeding_enabled").getAsBoolean());

            // Done leaves the file as it was.
            written = Files.readString(file);
            client.method_1507(ModMenu.getConfigScreen("brecher_breeding", null));
            clickSetting("Breeding enabled");
            clickButton("Done");
            assertNull(client.field_1755);
            assertEquals(written, Files.readString(file));

            // At the default window size the last setting is out of view until the list scrolls to its end.
            client.method_1507(ModMenu.getConfigScreen("brecher_breeding", null));
            String last = "Require a provided sealing key";
            assertFalse(frame().texts().contains(last));
            // A scroll of -1000 at the centre goes far past the end, and the list stops at its
            // last row.
            client.field_1755.method_25401(client.width / 2, client.height / 2, 0, -1000);
            clickSetting(last);
            clickButton("Save");
            // The key name differs from the label; one click turned it true.
            assertTrue(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("require_provisioned_keyring").getAsBoolean());
        } finally {
            Files.writeString(file, before);
            host.stop();
        }
    }
}

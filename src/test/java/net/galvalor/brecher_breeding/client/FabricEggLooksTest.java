/*
 * Checks on the Fabric client how egg items look and what their tooltips say, and that the
 * built-in pasture nest pack is present and cannot be turned off. Eggs are made by server commands
 * and read back from the client player's inventory slots 0 to 3 in the order given. Each egg is
 * drawn into a fresh frame at (0, 0), so only its own layers are seen. Every texture draw becomes
 * "file tint", with the tint as ARGB hex.
 */
package net.galvalor.brecher_breeding.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import standin.host.Connection;
import standin.host.Host;

/** Jobs 25 (egg looks) and 32 (the built-in pack) on the Fabric client start. */
class FabricEggLooksTest {

    /** The model textures the item renderer draws for the stack, each with its tint. */
    private static List<String> looks(class_1799 stack) {
        class_332 frame = new class_332();
        frame.method_51427(stack, 0, 0);
        assertEquals(Set.of(), frame.missingTextures());
        // Integer.toHexString on an ARGB int gives, for example, "ffffffff" for -1, the untinted
        // colour.
        return frame.drawn().stream().filter(d -> d.kind() == class_332.Kind.TEXTURE)
                .map(d -> d.texture().method_12832().replace("textures/item/", "") + " " + Integer.toHexString(d.color())).toList();
    }

    /** The tooltip lines, drawn with keys that exist. */
    private static List<String> tooltip(class_1799 stack, class_310 client) {
        // The lines are built for the client's player and drawn only to check their keys; the
        // strings returned are the built lines.
        List<class_2561> lines = stack.method_7950(class_1792.class_9635.field_51353, client.field_1724, class_1836.field_41070);
        class_332 frame = new class_332();
        frame.method_51434(client.field_1772, lines, 0, 0);
        assertEquals(Set.of(), frame.missingKeys());
        return lines.stream().map(class_2561::getString).toList();
    }

    @Test
    void anEggsTintPatternMarkerTooltipAndBarComeFromItsData() {
        Host host = FabricTestHost.server();
        try {
            class_310 client = class_310.method_1551();
            Connection ash = host.join("Ash", client, Set.of());
            host.command("givepokemonegg Ash bulbasaur shiny=yes");
            // Unseal acts on the egg Ash holds, the bulbasaur just given, so charmander stays
            // sealed.
            host.command("brecherbreeding egg unseal Ash");
            host.command("givepokemonegg Ash charmander");
            host.command("givepokemonegg Ash manaphy");
            host.give(ash.player(), new class_1799(class_7923.field_41178.method_10223(Constants.legacyId("fire_flying_pokemon_egg"))));
            host.tick();
            class_1799 bulbasaur = client.field_1724.method_31548().method_5438(0);
            class_1799 charmander = client.field_1724.method_31548().method_5438(1);
            class_1799 manaphy = client.field_1724.method_31548().method_5438(2);
            // Slots 0 to 3 hold the four eggs in the order they were given.
            class_1799 legacy = client.field_1724.method_31548().method_5438(3);

            // Two types: spotted, grass body and poison spots; shown as shiny: the marker layer and the star.
            assertEquals(List.of("pokemon_egg.png ff6bbf59", "pokemon_egg_spots.png ff9a55b8", "egg_marker_shiny.png ffffffff"),
                    looks(bulbasaur));
            assertEquals(List.of("Pokémon Egg ★", "Bulbasaur", "Hatches in 10:00", "Anyone may hatch it", "Shiny"),
                    tooltip(bulbasaur, client));
            // One type, contents sealed: plain, fire body and a lighter band, no marker.
            assertEquals(List.of("pokemon_egg.png ffe8743b", "pokemon_egg_band.png fff3b99d"), looks(charmander));
            // Only the first line is checked here.
            assertEquals("Pokémon Egg", tooltip(charmander, client).getFirst());
            // Manaphy: its own untinted pattern.
            assertEquals(List.of("pokemon_egg_manaphy.png ffffffff"), looks(manaphy));
            // The item's bar checks for this egg: the first returns true and the second returns
            // 13.
            assertTrue(manaphy.method_7909().method_31567(manaphy));
            assertEquals(13, manaphy.method_7909().method_31569(manaphy));
            // A legacy egg: the types its id names.
            assertEquals(List.of("pokemon_egg.png ffe8743b", "pokemon_egg_spots.png ff9fb4ee"), looks(legacy));
        } finally {
            host.stop();
        }
    }

    @Test
    void thePastureNestPackIsOfferedAndCannotBeSwitchedOff() {
        // A server is started and stopped at once, and the rest of the test reads only the client.
        FabricTestHost.server().stop();
        class_310 client = class_310.method_1551();
        class_310.Pack pack = client.packs().stream().filter(p -> p.id.equals("brecher_breeding:pasture_nest")).findFirst().orElseThrow();
        assertEquals("Pasture Nest", pack.title.getString());
        // The request to switch the pack off returns false, and the pack stays enabled.
        assertFalse(client.setPackEnabled(pack.id, false));
        assertTrue(pack.enabled());
        assertTrue(client.hasResource("assets/brecher_breeding/textures/block/pasture_nest.png"));
        // The pack's pasture blockstate points at the mod's nest model.
        assertTrue(client.readResource("assets/cobblemon/blockstates/pasture.json").contains("brecher_breeding:block/pasture_nest"));
    }
}

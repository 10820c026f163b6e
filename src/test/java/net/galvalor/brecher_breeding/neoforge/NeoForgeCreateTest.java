/*
 * Checks the mod's Create integration on NeoForge from both sides. The first test reads Create's
 * item-attribute registry for entries in the mod's namespace. It then starts a server with egg
 * secrecy off, gives three eggs, and builds one filter for each attribute wording an egg offers,
 * recording which eggs each filter passes. Those filters outlive that server and are tested again
 * on a sealed egg, on a second server started after the config file is restored. The second test
 * starts a child JVM without Create and checks its last output line.
 */
package net.galvalor.brecher_breeding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galvalor.brecher_breeding.ChildJvm;
import net.galvalor.brecher_breeding.Constants;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.neoforged.fml.ModList;
import standin.host.CreateFilter;
import standin.host.Host;
import standin.host.NeoForgeStart;

/** Job 28: with Create the seven egg attributes are registered and a Create filter sorts eggs by each; without Create none. */
class NeoForgeCreateTest {
    /**
     * Appended to the eevee command, so it begins with a space; it sets all six IVs to 31, and
     * only eevee is expected to match the perfect-IV wording.
     */
    private static final String PERFECT = " hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=31 speed_iv=31";

    /**
     * JUnit gives a fresh folder per test; only the child-JVM test uses it, as that child's game
     * folder.
     */
    @TempDir
    Path dir;

    /** The mod's attributes that a stack offers on Create's filter screen, by their English wording. */
    private static Map<String, ItemAttribute> offered(class_1799 stack, class_1937 world) {
        // Keys are the rendered English wording, in the order getAllAttributes yields them; two
        // attributes with the same wording would collapse into one entry, with the later one kept.
        Map<String, ItemAttribute> offered = new LinkedHashMap<>();
        for (ItemAttribute attribute : ItemAttribute.getAllAttributes(stack, world)) {
            // Skips every attribute whose type id is outside the mod's namespace, so Create's own
            // attributes never enter the map.
            if (!CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.method_10221(attribute.getType()).method_12836().equals(Constants.MOD_ID)) continue;
            // Builds the key from the translation key and its parameters; for example, eevee's
            // species attribute renders as "is a Eevee egg", the wording the assertions use.
            offered.put(class_2561.method_43469("create.item_attributes." + attribute.getTranslationKey(), attribute.getTranslationParameters()).getString(), attribute);
        }
        return offered;
    }

    @Test
    void createFiltersSortEggsByEachOfTheSevenAttributes() throws Exception {
        // Ids are collected in registry iteration order, which the ordered list comparison below
        // depends on.
        List<class_2960> ours = new ArrayList<>();
        for (ItemAttributeType type : CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE) {
            class_2960 id = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.method_10221(type);
            if (id.method_12836().equals(Constants.MOD_ID)) ours.add(id);
        }
        // A list comparison, so an added, missing or reordered attribute type fails here.
        assertEquals(List.of("egg_contents_shown", "egg_shiny", "egg_perfect_ivs", "egg_ready_to_hatch", "egg_species", "egg_nature", "egg_ability"),
                ours.stream().map(class_2960::method_12832).toList());

        // Setting changes land in the shared game folder's file that later tests read, so the text
        // is saved now and written back in the finally block.
        String before = Files.readString(NeoForgeTestHost.configFile());
        // With secrecy off, eggs offer their contents, shiny, nature and ability; the second half
        // shows a sealed egg offering only its species.
        NeoForgeTestHost.setConfig("egg_secrecy_enabled", "false");
        Host host = NeoForgeTestHost.server();
        Map<String, CreateFilter> filters = new LinkedHashMap<>();
        try {
            class_3222 ash = host.join("Ash").player();
            host.command("givepokemonegg Ash eevee shiny=yes nature=timid ability=runaway" + PERFECT);
            host.command("givepokemonegg Ash vulpix");
            host.command("givepokemonegg Ash pikachu");
            // After these 6000 ticks only pikachu is expected to count as ready to hatch.
            host.tick(6000);
            class_1937 world = ash.method_51469();
            // Assumes each command puts its egg into the next slot in command order, so eggs and
            // names line up by index.
            List<class_1799> eggs = List.of(ash.method_31548().method_5438(0), ash.method_31548().method_5438(1), ash.method_31548().method_5438(2));
            List<String> names = List.of("eevee", "vulpix", "pikachu");
            // Each attribute an egg offers goes into a filter of its own; the filter lets through the eggs named.
            Map<String, List<String>> sorted = new LinkedHashMap<>();
            for (class_1799 egg : eggs) {
                offered(egg, world).forEach((wording, attribute) -> {
                    // The first egg that offers a wording decides that filter's attribute; "is an
                    // egg showing its contents" is built from eevee's and reused unchanged for
                    // vulpix and pikachu.
                    CreateFilter filter = filters.computeIfAbsent(wording, w -> new CreateFilter().add(attribute, world));
                    // Each name maps back to its egg by index; a wording offered again simply
                    // recomputes the same list.
                    sorted.put(wording, names.stream().filter(name -> filter.test(eggs.get(names.indexOf(name)), world)).toList());
                });
            }
            // Map equality ignores order, but any extra wording fails, so vulpix and pikachu must
            // offer nothing beyond contents-shown, species and, for pikachu, readiness.
            assertEquals(Map.of(
                    "is an egg showing its contents", names,
                    "is a shiny egg", List.of("eevee"),
                    "is an egg with perfect IVs", List.of("eevee"),
                    "is a Eevee egg", List.of("eevee"),
                    "is an egg with the Timid nature", List.of("eevee"),
                    "is an egg with the ability Run Away", List.of("eevee"),
                    "is a Vulpix egg", List.of("vulpix"),
                    "is an egg ready to hatch", List.of("pikachu"),
                    "is a Pikachu egg", List.of("pikachu")), sorted);
            // A stack that is not an egg must not pass the shiny filter.
            assertFalse(filters.get("is a shiny egg").test(new class_1799(class_1802.field_8477), world));
        } finally {
            host.stop();
            // Runs even when an assertion fails, so the secrecy change never leaks into other
            // tests.
            Files.writeString(NeoForgeTestHost.configFile(), before);
        }

        // A sealed egg offers only its species; the filters made before read nothing else from it.
        host = NeoForgeTestHost.server();
        try {
            class_3222 misty = host.join("Misty").player();
            // Secrecy is back at the file's saved value, which here leaves the egg sealed despite
            // its shiny and nature options.
            host.command("givepokemonegg Misty eevee shiny=yes nature=timid");
            class_1799 sealed = misty.method_31548().method_5438(0);
            class_1937 world = misty.method_51469();
            // Only the species wording remains offered for the sealed egg.
            assertEquals(List.of("is a Eevee egg"), List.copyOf(offered(sealed, world).keySet()));
            assertTrue(filters.get("is a Eevee egg").test(sealed, world));
            assertFalse(filters.get("is a shiny egg").test(sealed, world));
            // Filters built from open eggs on the earlier server still refuse to read hidden facts
            // from the sealed one.
            assertFalse(filters.get("is an egg showing its contents").test(sealed, world));
            assertFalse(filters.get("is an egg with the Timid nature").test(sealed, world));
        } finally {
            host.stop();
        }
    }

    @Test
    void withoutCreateNothingIsRegistered() throws Exception {
        // The property names only jade as host mod, so the child starts NeoForge with Jade and
        // without Create; only its last output line is checked.
        List<String> out = ChildJvm.run(List.of("-Dstandin.hostMods=jade"), WithoutCreate.class.getName(), List.of(dir.toString())).out();
        // Zero attribute types alongside a registered pokemon_egg shows the mod loaded but skipped
        // its Create part.
        assertEquals("create false, jade true, egg attributes 0, pokemon_egg true", out.getLast());
    }

    /** The child JVM: NeoForge starts with Jade present and Create not, then tells what Create's registry holds of the mod. */
    public static final class WithoutCreate {
        public static void main(String[] args) {
            // Passes false as the second argument, where NeoForgeTestHost passes true.
            NeoForgeStart.start(Path.of(args[0]), false);
            int ours = 0;
            for (ItemAttributeType type : CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE) {
                if (CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.method_10221(type).method_12836().equals(Constants.MOD_ID)) ours++;
            }
            System.out.println("create " + ModList.get().isLoaded("create") + ", jade " + ModList.get().isLoaded("jade") + ", egg attributes " + ours
                    + ", pokemon_egg " + class_7923.field_41178.method_10250(Constants.id("pokemon_egg")));
            // Ends the child JVM at once after printing, regardless of threads the start left
            // running.
            System.exit(0);
        }
    }
}

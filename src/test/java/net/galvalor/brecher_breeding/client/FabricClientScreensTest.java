/*
 * Drives the Fabric client against a running test host to check the mod's breeding screens end to
 * end, along with the pure layout rule for the sterilize confirm strip. Most tests call start to
 * boot a server, join Ash with an optional party and tick once. They then render frames, find
 * widgets by texture suffix or exact text, hover one pixel inside a widget to read its tooltip,
 * and click at that same point on the current screen. Every frame is checked for missing textures
 * and translation keys, so hovering also runs those checks. Each server test stops the host in
 * finally, so a failed assertion does not leave it running.
 */
package net.galvalor.brecher_breeding.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonItems;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.breeding.cobblemon.NeuteredProperty;
import net.galvalor.brecher_breeding.breeding.cobblemon.SterileProperty;
import net.galvalor.brecher_breeding.client.screen.IncubatorScreen;
import net.galvalor.brecher_breeding.fabric.FabricTestHost;
import net.minecraft.class_156;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import standin.host.Connection;
import standin.host.Host;
import team.reborn.energy.api.EnergyStorage;

/** Jobs 6 and 13 (their screens), 19 and 20 on the Fabric client start, with the rules of the confirm strip. */
class FabricClientScreensTest {
    /**
     * The block position where the pasture and incubator tests place and use their block.
     */
    private static final class_2338 AT = new class_2338(2, 0, 2);

    private Host host;
    private class_310 client;
    private Connection ash;

    /**
     * The Pokémon are added to the server-side party of the joined player before the single tick.
     * These same objects are what the tests later read with NeuteredProperty and SterileProperty.
     */
    private void start(Pokemon... party) {
        host = FabricTestHost.server();
        client = class_310.method_1551();
        ash = host.join("Ash", client, Set.of());
        for (Pokemon pokemon : party) Cobblemon.INSTANCE.getStorage().getParty(ash.player()).add(pokemon);
        host.tick();
    }

    /** A frame with the mouse at (x, y) that drew only textures and keys that exist. */
    private class_332 frame(int x, int y) {
        // Both missing sets must be empty, so any helper that renders fails on an unknown texture
        // or key.
        class_332 frame = client.render(x, y);
        assertEquals(Set.of(), frame.missingTextures());
        assertEquals(Set.of(), frame.missingKeys());
        return frame;
    }

    /**
     * Draws without a texture, such as text, are dropped by the null check. Matches keep draw
     * order, so getFirst is the earliest draw whose path ends with the given name.
     */
    private static List<class_332.Drawn> drawn(class_332 frame, String texture) {
        return frame.drawn().stream().filter(d -> d.texture() != null && d.texture().method_12832().endsWith(texture)).toList();
    }

    private static class_332.Drawn text(class_332 frame, String text) {
        // Throws when no draw has exactly this text, so a bare call, as after arming the strip, is
        // itself the assertion.
        return frame.drawn().stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
    }

    /** The tooltip shown with the mouse over the widget, its lines joined by spaces. */
    private String tooltipOver(class_332.Drawn widget) {
        // Hovers at (x + 1, y + 1) using a widget found in an earlier frame, so the widget must
        // not have moved since then. Newlines become spaces so that a multi-line tooltip compares
        // as one string.
        return frame(widget.x() + 1, widget.y() + 1).drawn().stream()
                .filter(d -> d.kind() == class_332.Kind.TOOLTIP).findFirst().orElseThrow().text().replace('\n', ' ');
    }

    private void click(class_332.Drawn widget) {
        // Sends button 0 at the same inner point tooltipOver uses, straight to the client's
        // field_1755 screen.
        client.field_1755.method_25402(widget.x() + 1, widget.y() + 1, 0);
    }

    private static Pokemon pokemon(String properties) {
        return PokemonProperties.Companion.parse(properties).create();
    }

    private void openSummary() {
        // Builds the Summary from the client's copy of the party with slot 0 selected, so it shows
        // what reached the client rather than the server objects.
        client.method_1507(new Summary(CobblemonClient.INSTANCE.getStorage().getParty().getSlots(), 0));
    }

    @Test
    void thePastureScreenButtonShowsThePasturesStateAndTogglesBreedingOnTheServer() {
        start();
        try {
            host.place(ash.player(), AT, new class_1799(CobblemonItems.PASTURE));
            host.useBlock(ash.player(), AT);
            host.tick();
            // Rendered with the mouse at (0, 0), away from the button; u is the sprite's x offset,
            // which is 0 while breeding is off.
            class_332.Drawn button = drawn(frame(0, 0), "breeding_toggle.png").getFirst();
            assertEquals(0, button.u());
            assertEquals("Breeding is off Eggs: 0 / 5 Compatible pairs: 0", tooltipOver(button));

            click(button);
            // After one click the same sprite is drawn at u = 20, the on state.
            assertEquals(20, drawn(frame(0, 0), "breeding_toggle.png").getFirst().u());
            assertTrue(tooltipOver(button).startsWith("Breeding is on "));

            // Leaving the server forgets what it said.
            ash.disconnect(class_2561.method_43470("bye"));
            host.tick();
            assertTrue(ClientBreedingState.pasture().isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void theSummaryToggleNeutersAndUnneutersThePokemonOnTheServer() {
        Pokemon eevee = pokemon("eevee");
        start(eevee);
        try {
            openSummary();
            class_332.Drawn toggle = drawn(frame(0, 0), "breedable_toggle.png").getFirst();
            assertEquals("Will breed", tooltipOver(toggle));
            click(toggle);
            // eevee is the server-side object added in start, so this reads the server's state
            // directly.
            assertTrue(NeuteredProperty.isNeutered(eevee));
            assertEquals("Will not breed", tooltipOver(toggle));
            click(toggle);
            assertFalse(NeuteredProperty.isNeutered(eevee));

            ash.disconnect(class_2561.method_43470("bye"));
            host.tick();
            // The client-side cache keyed by the Pokémon's UUID is empty after the disconnect,
            // like the pasture state above.
            assertTrue(ClientBreedingState.breedable(eevee.getUuid()).isEmpty());
        } finally {
            host.stop();
        }
    }

    @Test
    void sterilizeArmsAConfirmStripWhoseYesSterilisesThePokemonForGood() {
        Pokemon eevee = pokemon("eevee");
        start(eevee);
        try {
            openSummary();
            click(drawn(frame(0, 0), "sterilize_button.png").getFirst());
            class_332 armed = frame(0, 0);
            // No assert is needed, because text throws if the question is not drawn.
            text(armed, "Sterilize Eevee? This cannot be undone.");
            click(text(armed, "Yes"));

            assertTrue(SterileProperty.isSterile(eevee));
            assertEquals("Eevee is now sterile.", ash.player().messages().getLast().getString());
            class_332 after = frame(0, 0);
            // Once the Pokémon is sterile, the summary draws no sterilize button and the toggle's
            // sprite becomes breedable_sterile.
            assertEquals(List.of(), drawn(after, "sterilize_button.png"));
            assertEquals("Sterile: this Pokémon cannot breed", tooltipOver(drawn(after, "breedable_sterile.png").getFirst()));
        } finally {
            host.stop();
        }
    }

    @Test
    void theStripGoesOnNoAfterTenSecondsOrForAnotherPokemonAndOnlyTheTrainerTogglesBreeding() {
        Pokemon eevee = pokemon("eevee");
        Pokemon traded = pokemon("pikachu");
        // A random original trainer, so the pikachu is never Ash's own.
        traded.setOriginalTrainer(UUID.randomUUID().toString());
        start(eevee, traded);
        try {
            openSummary();
            class_332.Drawn sterilize = drawn(frame(0, 0), "sterilize_button.png").getFirst();
            click(sterilize);
            click(text(frame(0, 0), "No"));
            // With the strip closed the frame's texts() is empty, and the checks below reuse this
            // as the sign that no strip is shown.
            assertTrue(frame(0, 0).texts().isEmpty());

            click(sterilize);
            class_332.Drawn yes = text(frame(0, 0), "Yes");
            // skip(10_000) moves the clock past the strip's limit. The stale Yes found before the
            // skip is then clicked, and the later isSterile check shows it had no effect.
            class_156.skip(10_000);
            assertTrue(frame(0, 0).texts().isEmpty());
            click(yes);

            click(sterilize);
            ((Summary) client.field_1755).switchSelection(1);
            // Switching the summary to slot 1, the pikachu, also closes a freshly armed strip.
            // eevee is still not sterile after both the late Yes and the switch.
            assertTrue(frame(0, 0).texts().isEmpty());
            assertFalse(SterileProperty.isSterile(eevee));

            // Another trainer's Pokémon: the toggle is dimmed, says why, and a click changes nothing.
            class_332.Drawn toggle = drawn(frame(0, 0), "breedable_toggle.png").getFirst();
            // Untinted draws carry colour -1, which is 0xFFFFFFFF, opaque white; any other value
            // means the toggle is dimmed.
            assertNotEquals(-1, toggle.color());
            assertEquals("Will breed Only the original trainer can change this", tooltipOver(toggle));
            click(toggle);
            assertFalse(NeuteredProperty.isNeutered(traded));
        } finally {
            host.stop();
        }
    }

    @Test
    void theStripSitsAboveTheFrameElseBelowElseOnTheScreenLeftOfTheButtonsOrNowhere() {
        // The summary frame (331 x 161) centred on screens 480 wide: the question 234 wide, Yes 18, No 12.
        assertEquals(8, strip(270).orElseThrow().y());
        assertEquals(199, strip(230).orElseThrow().y());
        ConfirmLayout clamped = strip(180).orElseThrow();
        assertEquals(List.of(2, 63), List.of(clamped.y(), clamped.x()));
        // The frame's left edge is (480 - 331) / 2 = 74, so the clamped strip must end no further
        // right than 74 + STERILIZE_OFFSET_X.
        assertTrue(clamped.x() + clamped.width() <= (480 - 331) / 2 + SummaryScreenHooks.STERILIZE_OFFSET_X);
        // A screen 20 high has no room anywhere, and a screen 50 wide is narrower than the
        // 234-wide question, so both give empty.
        assertTrue(strip(20).isEmpty());
        assertTrue(ConfirmLayout.of(50, 270, 0, 54, 331, 161, 234, 18, 12).isEmpty());
    }

    private static Optional<ConfirmLayout> strip(int height) {
        // The arguments are screen width and height, frame x and y, frame width and height, then
        // the question, Yes and No widths. The frame is centred with integer division.
        return ConfirmLayout.of(480, height, (480 - 331) / 2, (height - 161) / 2, 331, 161, 234, 18, 12);
    }

    @Test
    void theIncubatorScreenOpensOnItsMenuWithItsSlotsAndEnergyGauge() {
        start();
        try {
            host.place(ash.player(), AT, new class_1799(class_7923.field_41178.method_10223(Constants.id("incubator"))));
            host.useBlock(ash.player(), AT);
            host.command("givepokemonegg Ash charmander");
            host.tick();
            // Using the block opened this screen on the client, and the same instance must still
            // be current at the end.
            IncubatorScreen screen = assertInstanceOf(IncubatorScreen.class, client.field_1755);
            class_332 frame = frame(0, 0);
            // Exactly one incubator.png draw sits at (176, 0), and none draws from v = 40, the
            // region the gauge uses once energy is stored.
            assertEquals(1, drawn(frame, "incubator.png").stream().filter(d -> d.u() == 176 && d.v() == 0).count());
            assertTrue(drawn(frame, "incubator.png").stream().noneMatch(d -> d.v() == 40));

            // The egg goes in (a shift-click on the server's menu), and a cable brings energy where it is required.
            ash.player().field_7512.method_7593(6 + 27, 0, class_1713.field_7794, ash.player());
            IncubatorBlockEntity incubator = (IncubatorBlockEntity) ash.player().method_51469().method_8321(AT);
            // Makes this block's energy-required check answer true.
            incubator.setEnergyRequiredSupplier(() -> true);
            // The insert into the north side's storage only sticks because the transaction is
            // committed before it closes; closing it uncommitted rolls the insert back.
            try (Transaction tx = Transaction.openOuter()) {
                EnergyStorage.SIDED.find(ash.player().method_51469(), AT, class_2350.field_11043).insert(12_000, tx);
                tx.commit();
            }
            host.tick();
            frame = frame(0, 0);
            assertTrue(frame.drawn().stream().anyMatch(d -> d.kind() == class_332.Kind.ITEM && IncubatorBlockEntity.isEgg(d.stack())));
            class_332.Drawn gauge = drawn(frame, "incubator.png").stream().filter(d -> d.v() == 40).findFirst().orElseThrow();
            // With 12,000 of 24,000 stored, the gauge's filled part is expected to be 15 high.
            assertTrue(frame.drawn().stream().anyMatch(d -> d.kind() == class_332.Kind.FILL && d.height() == 15));
            assertTrue(tooltipOver(gauge).startsWith("Energy: 12,000 / 24,000 Uses 20 energy per tick"));
            assertEquals(screen, client.field_1755);
        } finally {
            host.stop();
        }
    }
}

/*
 * Adds breeding controls to the Cobblemon summary screen: a will/won't-breed toggle, a sterilize
 * button and an inline confirmation strip. onScreenInit creates one Holder for the screen and
 * hands it to all three widgets. The Holder tracks the shown party mon, requests that mon's
 * breeding state whenever it changes, and keeps the armed sterilize target with a deadline. Each
 * widget rebuilds Holder.view() whenever it is queried, so the buttons follow the latest cached
 * state. Sterilizing takes two steps: the sterilize button only arms, and the strip's Yes calls
 * confirm, which re-validates and then sends the request.
 */
package net.galvalor.brecher_breeding.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_6381;
import net.minecraft.class_6382;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.client.widget.IconToggleButton;
import net.galvalor.brecher_breeding.mixin.client.SummaryAccessor;
import net.galvalor.brecher_breeding.network.payload.BreedablePayload;
import net.galvalor.brecher_breeding.network.payload.BreedableStatePayload;
import net.galvalor.brecher_breeding.network.payload.SterilizePokemonPayload;
import net.galvalor.brecher_breeding.platform.Services;

/**
 * The summary breeding controls: a will/won't-breed toggle plus a sterilize
 * button that arms an inline confirmation strip.
 * <p>
 * What is drawn is decided by {@link BreedingButtons} (toggle states) and
 * {@link ConfirmLayout} (the confirmation strip).
 */
public final class SummaryScreenHooks {

    // Button positions relative to the summary frame.
    public static final int OFFSET_X = 307;
    /**
     * A negative offset puts both buttons above the top edge of the frame.
     */
    public static final int OFFSET_Y = -22;
    /** Sterilize button position, left of the toggle. */
    public static final int STERILIZE_OFFSET_X = 285;

    /** How long an armed sterilize stays confirmable. */
    private static final long ARMED_MILLIS = 10_000;

    private SummaryScreenHooks() {
    }

    /**
     * The sterile icon is drawn in place of the toggle icon when the mon's state is sterile.
     */
    private static final class_2960 STERILE_ICON = Constants.id("textures/gui/breedable_sterile.png");

    /**
     * Both buttons share the same y. The frame is 331×161 and centred; for example, a 427-wide
     * screen gives uiX = 48, so the toggle sits at x = 355 and the sterilize button 22 pixels left
     * of it at x = 333.
     */
    public static void onScreenInit(final class_437 screen, final Consumer<class_339> add) {
        if (!(screen instanceof final Summary summary)) {
            return;
        }
        // A single Holder is shared, so arming through one widget is seen by the strip and by the
        // toggle.
        final Holder holder = new Holder(summary);
        final int uiX = (screen.field_22789 - 331) / 2;
        final int uiY = (screen.field_22790 - 161) / 2;
        add.accept(new BreedableToggleButton(holder, uiX + OFFSET_X, uiY + OFFSET_Y));
        add.accept(new SterilizeButton(holder, uiX + STERILIZE_OFFSET_X, uiY + OFFSET_Y));
        // The strip starts with zero size and inactive. It positions and sizes itself on each
        // render.
        add.accept(new ConfirmRow(holder, summary));
    }

    private static final class Holder {

        private final Summary summary;
        /**
         * Holds the UUID of the last mon whose state was requested. It starts null, so the first
         * selected() call always sends a request.
         */
        private UUID requested;
        /**
         * Null means nothing is armed.
         */
        private UUID armedId;
        private class_2561 armedName = class_2561.method_43473();
        /**
         * Deadline on the class_156.method_658 clock. Arming sets it to the current value plus
         * ARMED_MILLIS.
         */
        private long armedUntilMillis;

        Holder(final Summary summary) {
            this.summary = summary;
        }

        /** The party mon the summary currently shows. Requests its breeding
         * state once whenever the shown mon changes; a mon not in the party
         * reads as empty, so the buttons never appear for it. */
        Optional<Pokemon> selected() {
            final Pokemon pokemon = ((SummaryAccessor) summary).brecher_breeding$getSelectedPokemon();
            if (pokemon == null
                    || CobblemonClient.INSTANCE.getStorage().getParty().findByUUID(pokemon.getUuid()) == null) {
                return Optional.empty();
            }
            // Comparing against requested keeps per-frame calls from resending. This request
            // passes false, while the toggle's onToggle passes true.
            if (!pokemon.getUuid().equals(requested)) {
                requested = pokemon.getUuid();
                Services.network().sendToServer(new BreedablePayload(requested, false));
            }
            if (armedId != null && !armedId.equals(pokemon.getUuid())) {
                clearArmed(); // the strip must never outlive the mon it asks about
            }
            return Optional.of(pokemon);
        }

        /**
         * Stays empty until ClientBreedingState holds an entry for the shown mon, which is the
         * "loading" period.
         */
        Optional<BreedableStatePayload> state() {
            return selected().flatMap(p -> ClientBreedingState.breedable(p.getUuid()));
        }

        /**
         * Each flag is forced to false when no state exists. armedNow() may also clear a stale arm
         * as a side effect of building the view.
         */
        BreedingButtons view() {
            final Optional<BreedableStatePayload> state = state();
            final boolean available = state.isPresent();
            return BreedingButtons.of(
                    available,
                    available && state.get().neutered(),
                    available && state.get().editable(),
                    available && state.get().sterile(),
                    armedNow());
        }

        /**
         * Stays armed only while the deadline has not passed, the same mon is still shown, and its
         * cached state exists and is not sterile. Any failure clears the arm, so later calls
         * return false at once. For example, arming at T keeps it valid until just before T +
         * 10000.
         */
        boolean armedNow() {
            if (armedId == null) {
                return false;
            }
            final Optional<Pokemon> current = selected();
            final boolean valid = class_156.method_658() < armedUntilMillis
                    && current.isPresent()
                    && current.get().getUuid().equals(armedId)
                    && ClientBreedingState.breedable(armedId)
                            .filter(s -> !s.sterile()).isPresent();
            if (!valid) {
                clearArmed();
            }
            return valid;
        }

        class_2561 armedName() {
            return armedName;
        }

        /**
         * Refuses to arm when no party mon is shown or the view hides the sterilize button. Arming
         * again simply restarts the deadline.
         */
        void arm() {
            final Optional<Pokemon> pokemon = selected();
            if (pokemon.isEmpty() || !view().sterilizeVisible()) {
                return;
            }
            armedId = pokemon.get().getUuid();
            // Copies the display name so the strip keeps its own question text for this arm.
            armedName = pokemon.get().getDisplayName(false).method_27661();
            armedUntilMillis = class_156.method_658() + ARMED_MILLIS;
        }

        void cancel() {
            clearArmed();
        }

        void confirm() {
            // Re-check the armed state before sending.
            if (!armedNow()) {
                return;
            }
            // The UUID is read before clearArmed() nulls the field.
            final UUID uuid = armedId;
            clearArmed(); // a confirm-spam must not send twice
            Services.network().sendToServer(new SterilizePokemonPayload(uuid));
        }

        /**
         * Resetting the deadline to 0 makes armedNow() fail even if armedId were set again without
         * a new deadline.
         */
        private void clearArmed() {
            armedId = null;
            armedName = class_2561.method_43473();
            armedUntilMillis = 0;
        }
    }

    /** Toggles will-breed / won't-breed. */
    private static final class BreedableToggleButton extends IconToggleButton {

        private final Holder holder;

        BreedableToggleButton(final Holder holder, final int x, final int y) {
            super(x, y, Constants.id("textures/gui/breedable_toggle.png"),
                    class_2561.method_43471("gui.brecher_breeding.breedable.toggle"));
            this.holder = holder;
        }

        @Override
        protected boolean tooltipOnTop() {
            return true;
        }

        @Override
        protected boolean isOn() {
            // Every state other than WILL_NOT_BREED draws as on, including loading and sterile.
            return holder.view().toggle() != BreedingButtons.Toggle.WILL_NOT_BREED;
        }

        @Override
        protected boolean isAvailable() {
            // The toggle is shown for any party mon, even before its state arrives.
            return holder.selected().isPresent();
        }

        @Override
        protected boolean isEnabled() {
            return holder.view().toggleEnabled();
        }

        @Override
        protected void drawIcon(final class_332 guiGraphics) {
            // A sterile mon shows the sterile icon instead of the toggle.
            if (holder.view().toggle() == BreedingButtons.Toggle.STERILE) {
                // Draws the whole 20×20 sterile texture at the widget's position, skipping the
                // toggle icon.
                guiGraphics.method_25290(STERILE_ICON, this.method_46426(), this.method_46427(), 0, 0, 20, 20, 20, 20);
                return;
            }
            super.drawIcon(guiGraphics);
        }

        @Override
        protected class_2561 tooltipText() {
            final BreedingButtons view = holder.view();
            return switch (view.toggle()) {
                case LOADING -> class_2561.method_43471("gui.brecher_breeding.breedable.loading");
                case STERILE -> class_2561.method_43471("gui.brecher_breeding.breedable.sterile");
                default -> {
                    final class_5250 text = class_2561.method_43471(
                            view.toggle() == BreedingButtons.Toggle.WILL_NOT_BREED
                                    ? "gui.brecher_breeding.breedable.off"
                                    : "gui.brecher_breeding.breedable.on");
                    // The red line is added only when the view asks for it, and only on the on/off
                    // tooltips.
                    if (view.notOriginalTrainerLine()) {
                        text.method_27693("\n").method_10852(class_2561
                                .method_43471("gui.brecher_breeding.breedable.not_ot")
                                .method_27692(class_124.field_1061));
                    }
                    yield text;
                }
            };
        }

        @Override
        protected void onToggle() {
            // Only a settled may-breed / won't-breed state sends a change.
            final BreedingButtons.Toggle toggle = holder.view().toggle();
            if (toggle != BreedingButtons.Toggle.MAY_BREED
                    && toggle != BreedingButtons.Toggle.WILL_NOT_BREED) {
                return;
            }
            // Passes true, marking this request as a change rather than the state query sent by
            // selected().
            holder.selected().ifPresent(pokemon ->
                    Services.network().sendToServer(new BreedablePayload(pokemon.getUuid(), true)));
        }
    }

    /** Arms the confirmation strip — never sends. */
    private static final class SterilizeButton extends IconToggleButton {

        private final Holder holder;

        SterilizeButton(final Holder holder, final int x, final int y) {
            super(x, y, Constants.id("textures/gui/sterilize_button.png"),
                    class_2561.method_43471("gui.brecher_breeding.sterilize.button"));
            this.holder = holder;
        }

        @Override
        protected boolean tooltipOnTop() {
            return true;
        }

        @Override
        protected boolean isOn() {
            // Always drawn as on and always enabled. Whether the button appears at all is decided
            // only by isAvailable.
            return true;
        }

        @Override
        protected boolean isAvailable() {
            // Shown only for a party mon whose view allows sterilizing.
            return holder.selected().isPresent() && holder.view().sterilizeVisible();
        }

        @Override
        protected boolean isEnabled() {
            return true;
        }

        @Override
        protected class_2561 tooltipText() {
            return class_2561.method_43471("gui.brecher_breeding.sterilize.button");
        }

        @Override
        protected void onToggle() {
            // Arms the strip only; sending happens later through the strip's Yes button.
            holder.arm();
        }
    }

    /** The confirmation strip shown while armed: a question with Yes and No
     * buttons. */
    private static final class ConfirmRow extends class_339 {

        /**
         * The strip's colours, given as ARGB values.
         */
        private static final int BACKGROUND = 0xE0101418;
        private static final int OUTLINE = 0xFF8A3A3A;
        private static final int BUTTON = 0xFF3A4A50;
        private static final int BUTTON_HOVER = 0xFF5C7078;

        private final Holder holder;
        private final Summary summary;
        /**
         * Null while the strip is hidden. The click tests return false or do nothing while it is
         * null.
         */
        private ConfirmLayout layout;

        ConfirmRow(final Holder holder, final Summary summary) {
            super(0, 0, 0, 0, class_2561.method_43469(
                    "gui.brecher_breeding.sterilize.confirm.text", class_2561.method_43473()));
            this.holder = holder;
            this.summary = summary;
            // Kept inactive until a render actually places the strip.
            this.field_22763 = false;
        }

        /**
         * Clears the layout, activity, hover, focus and tooltip so a hidden strip neither takes
         * input nor shows a tooltip.
         */
        private void hide() {
            layout = null;
            field_22763 = false;
            field_22762 = false;
            this.method_25365(false);
            this.method_47400(null);
        }

        @Override
        protected void method_48579(final class_332 guiGraphics,
                                    final int mouseX,
                                    final int mouseY,
                                    final float delta) {
            // The view is rechecked every frame, so an arm that expired, a changed mon or a
            // sterile state hides the strip on the next render.
            if (!holder.view().confirmVisible()) {
                hide();
                return;
            }
            final class_327 font = class_310.method_1551().field_1772;
            final class_2561 text = class_2561.method_43469(
                    "gui.brecher_breeding.sterilize.confirm.text", holder.armedName());
            final class_2561 yes = class_2561.method_43471("gui.brecher_breeding.sterilize.confirm.yes");
            final class_2561 no = class_2561.method_43471("gui.brecher_breeding.sterilize.confirm.no");
            final int uiX = (summary.field_22789 - 331) / 2;
            final int uiY = (summary.field_22790 - 161) / 2;
            // ConfirmLayout.of is given the screen size, the frame rectangle and the three text
            // widths. An empty result means no placement was found, and the strip hides.
            final Optional<ConfirmLayout> placed = ConfirmLayout.of(
                    summary.field_22789, summary.field_22790,
                    uiX, uiY, 331, 161,
                    font.method_27525(text), font.method_27525(yes), font.method_27525(no));
            if (placed.isEmpty()) {
                hide();
                return;
            }
            final ConfirmLayout l = placed.get();
            layout = l;
            // Copies the layout into the widget's own bounds so the screen's input handling sees
            // the current size.
            method_46421(l.x());
            method_46419(l.y());
            method_25358(l.width());
            method_53533(l.height());
            // Hover is tracked at draw time, against the strip's current layout.
            field_22762 = mouseX >= l.x() && mouseX < l.x() + l.width()
                    && mouseY >= l.y() && mouseY < l.y() + l.height();
            field_22763 = true;

            guiGraphics.method_25294(l.x(), l.y(), l.x() + l.width(), l.y() + l.height(), BACKGROUND);
            guiGraphics.method_49601(l.x(), l.y(), l.width(), l.height(), OUTLINE);
            // Centres the font height in the strip, shifted down one pixel.
            final int textY = l.y() + (l.height() - font.field_2000) / 2 + 1;
            // Clips the question to labelWidth so a long name cannot draw over the buttons. The
            // matching pop follows the text draw.
            guiGraphics.method_44379(l.x() + 4, l.y(), l.x() + 4 + l.labelWidth(), l.y() + l.height());
            guiGraphics.method_27535(font, text, l.x() + 4, textY, 0xFFFFFFFF);
            guiGraphics.method_44380();
            drawButton(guiGraphics, font, yes, l.confirmX(), l.confirmWidth(), l,
                    l.inConfirm(mouseX, mouseY), 0xFFFF7070);
            drawButton(guiGraphics, font, no, l.cancelX(), l.cancelWidth(), l,
                    l.inCancel(mouseX, mouseY), 0xFFFFFFFF);
        }

        private static void drawButton(final class_332 guiGraphics, final class_327 font,
                                       final class_2561 text, final int x, final int width,
                                       final ConfirmLayout l, final boolean hovered, final int colour) {
            // Each button fills the strip's height minus 2 pixels at the top and bottom, and
            // lightens on hover.
            guiGraphics.method_25294(x, l.y() + 2, x + width, l.y() + l.height() - 2,
                    hovered ? BUTTON_HOVER : BUTTON);
            guiGraphics.method_27535(font, text, x + 4, l.y() + (l.height() - font.field_2000) / 2 + 1, colour);
        }

        /**
         * Clicks count only while the strip is active, visible and laid out, and only inside Yes
         * or No.
         */
        @Override
        protected boolean method_25361(final double mouseX, final double mouseY) {
            // Only the Yes and No buttons take clicks.
            return field_22763
                    && field_22764
                    && layout != null
                    && (layout.inConfirm(mouseX, mouseY) || layout.inCancel(mouseX, mouseY));
        }

        @Override
        public void method_25348(final double mouseX, final double mouseY) {
            // Reads the layout into a local so a hide() during the click cannot swap it between
            // the two tests.
            final ConfirmLayout current = layout;
            if (current == null) {
                return;
            }
            if (current.inConfirm(mouseX, mouseY)) {
                holder.confirm();
            } else if (current.inCancel(mouseX, mouseY)) {
                holder.cancel();
            }
        }

        /**
         * Reads armedNow() rather than the layout, so an expired arm is not narrated.
         */
        @Override
        protected void method_47399(final class_6382 narrationElementOutput) {
            // Narrates the question only while armed.
            if (holder.armedNow()) {
                narrationElementOutput.method_37034(class_6381.field_33788,
                        class_2561.method_43469(
                                "gui.brecher_breeding.sterilize.confirm.text", holder.armedName()));
            }
        }
    }
}

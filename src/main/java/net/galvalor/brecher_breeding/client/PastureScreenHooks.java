/*
 * Adds a breeding toggle to the Cobblemon pasture screen and drives it from state the server sends
 * back. onScreenInit does nothing unless the screen is a PCGUI whose configuration is a pasture
 * configuration. Otherwise it clears the cached pasture state, sends a state request and adds the
 * button, placed relative to a centred 349×205 frame. The button reads
 * ClientBreedingState.pasture() every time it is queried, so it shows "loading" until a reply
 * fills that cache. A click only sends a toggle request and changes no local state itself.
 */
package net.galvalor.brecher_breeding.client;

import com.cobblemon.mod.common.client.gui.pasture.PasturePCGUIConfiguration;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.client.widget.IconToggleButton;
import net.galvalor.brecher_breeding.network.payload.PastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.RequestPastureStatePayload;
import net.galvalor.brecher_breeding.network.payload.ToggleBreedingPayload;
import net.galvalor.brecher_breeding.platform.Services;

/**
 * Adds the breeding toggle to the Cobblemon pasture screen: a {@link PCGUI}
 * opened with a {@link PasturePCGUIConfiguration}.
 */
public final class PastureScreenHooks {

    // Toggle position relative to the screen's frame.
    public static final int OFFSET_X = 265;
    /**
     * A negative offset places the toggle above the top edge of the frame.
     */
    public static final int OFFSET_Y = -13;

    private PastureScreenHooks() {
    }

    public static void onScreenInit(final class_437 screen, final Consumer<class_339> add) {
        if (!(screen instanceof final PCGUI pc)
                || !(pc.getConfiguration() instanceof PasturePCGUIConfiguration)) {
            return;
        }
        // Reset before asking, so the widget reads "loading" until the reply
        // arrives instead of showing the last visit's state.
        ClientBreedingState.clearPasture();
        Services.network().sendToServer(RequestPastureStatePayload.INSTANCE);
        // The frame is centred on the screen. For example, a 427-wide screen gives uiX = (427 -
        // 349) / 2 = 39, which puts the toggle at x = 304.
        final int uiX = (screen.field_22789 - 349) / 2;
        final int uiY = (screen.field_22790 - 205) / 2;
        add.accept(new BreedingToggleButton(uiX + OFFSET_X, uiY + OFFSET_Y));
    }

    private static final class BreedingToggleButton extends IconToggleButton {

        BreedingToggleButton(final int x, final int y) {
            super(x, y, Constants.id("textures/gui/breeding_toggle.png"),
                    class_2561.method_43471("gui.brecher_breeding.pasture.toggle"));
        }

        private Optional<PastureStatePayload> state() {
            return ClientBreedingState.pasture();
        }

        @Override
        protected boolean isOn() {
            // With no state yet, the button reads as off.
            return state().map(PastureStatePayload::active).orElse(false);
        }

        @Override
        protected boolean isAvailable() {
            // Always drawn on the pasture screen; without a state it is disabled
            // and shows the loading tooltip.
            return true;
        }

        @Override
        protected boolean isEnabled() {
            // The button is disabled until a state arrives and that state allows toggling.
            return state().map(PastureStatePayload::canToggle).orElse(false);
        }

        @Override
        protected class_2561 tooltipText() {
            final Optional<PastureStatePayload> s = state();
            if (s.isEmpty()) {
                return class_2561.method_43471("gui.brecher_breeding.pasture.loading");
            }
            final PastureStatePayload state = s.get();
            final class_5250 text = class_2561
                    .method_43471(state.active()
                            ? "gui.brecher_breeding.pasture.active"
                            : "gui.brecher_breeding.pasture.inactive")
                            .method_27692(state.active() ? class_124.field_1060 : class_124.field_1080);
            // The egg count line shows eggs against capacity. The pairs line below it follows on
            // its own line.
            text.method_27693("\n").method_10852(class_2561.method_43469(
                    "gui.brecher_breeding.pasture.eggs", state.eggs(), state.capacity()));
            text.method_27693("\n").method_10852(class_2561.method_43469(
                    "gui.brecher_breeding.pasture.pairs", state.compatiblePairs()));
            // A negative cap adds no limit line, so only a cap of zero or more shows the active
            // count against it.
            if (state.cap() >= 0) {
                text.method_27693("\n").method_10852(class_2561.method_43469(
                        "gui.brecher_breeding.pasture.limit", state.activeCount(), state.cap()));
            }
            // The permission warning is appended in red to the same tooltip, not shown in place of
            // it.
            if (!state.canToggle()) {
                text.method_27693("\n").method_10852(class_2561
                        .method_43471("gui.brecher_breeding.pasture.no_permission")
                        .method_27692(class_124.field_1061));
            }
            return text;
        }

        @Override
        protected void onToggle() {
            // Nothing is changed locally, so what the button shows next comes only from the cached
            // state.
            Services.network().sendToServer(ToggleBreedingPayload.INSTANCE);
        }
    }
}

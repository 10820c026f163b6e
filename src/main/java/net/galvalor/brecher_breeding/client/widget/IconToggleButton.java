package net.galvalor.brecher_breeding.client.widget;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * A 20px toggle button drawn from a 40x40 sheet: the column picks the off or on
 * icon, the row picks the normal or hovered look. Unavailable toggles are not drawn.
 */
public abstract class IconToggleButton extends class_339 {

	public static final int SIZE = 20;

	private static final int TOOLTIP_WRAP_WIDTH = 170;
	private static final float TOOLTIP_LIFT = 1000f;
	private final class_2960 sheet;

	protected IconToggleButton(int x, int y, class_2960 sheet, class_2561 narration) {
		super(x, y, SIZE, SIZE, narration);
		this.sheet = sheet;
	}

	protected abstract boolean isOn();

	protected abstract boolean isAvailable();

	protected abstract boolean isEnabled();

	protected abstract class_2561 tooltipText();

	protected abstract void onToggle();

	@Override
	protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		boolean available = this.isAvailable();
		// Active state is recomputed every frame from the subclass, so it follows changes without
		// explicit updates.
		this.field_22763 = available && this.isEnabled();
		if (!available) {
			// Hide the unavailable affordance entirely; keep no hover/focus state.
			this.field_22762 = false;
			this.method_25365(false);
			return;
		}
		if (this.tooltipOnTop()) {
			// The tooltip is drawn by hand above other layers instead of the regular one.
			this.method_47400(null);
			this.drawIcon(graphics);
			if (this.field_22762) {
				this.drawTooltipOnTop(graphics, mouseX, mouseY);
			}
			return;
		}
		this.method_47400(class_7919.method_47407(this.tooltipText()));
		this.drawIcon(graphics);
	}

	/** Whether this toggle's tooltip is drawn above every other layer. */
	protected boolean tooltipOnTop() {
		return false;
	}

	private void drawTooltipOnTop(class_332 graphics, int mouseX, int mouseY) {
		// The font is taken from the client instance because the widget holds no reference to a
		// screen.
		class_327 font = class_310.method_1551().field_1772;
		graphics.method_51448().method_22903();
		// Raising z by 1000 puts the tooltip above widgets drawn later. The push/pop keeps the
		// shift from leaking into other rendering.
		graphics.method_51448().method_46416(0, 0, TOOLTIP_LIFT);
		graphics.method_51447(font,
			font.method_1728(this.tooltipText(), TOOLTIP_WRAP_WIDTH),
			mouseX, mouseY);
		graphics.method_51448().method_22909();
	}

	protected void drawIcon(class_332 graphics) {
		int u = this.isOn() ? SIZE : 0;
		// The hovered look is only used while the button is active.
		int v = this.method_25367() && this.field_22763 ? SIZE : 0;
		// Inactive toggles are dimmed to 55% brightness.
		float shade = this.field_22763 ? 1.0f : 0.55f;
		graphics.method_51422(shade, shade, shade, 1f);
		// The sheet is 40x40: u picks off/on, v picks normal/hovered.
		graphics.method_25290(this.sheet, this.method_46426(), this.method_46427(), u, v, SIZE, SIZE, SIZE * 2, SIZE * 2);
		// The shader colour is reset so later draws are not tinted.
		graphics.method_51422(1f, 1f, 1f, 1f);
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		// Availability is checked again on click, since the flags may have changed since the last
		// frame.
		if (this.isAvailable() && this.isEnabled()) {
			this.onToggle();
		}
	}

	@Override
	protected void method_47399(class_6382 output) {
		this.method_37021(output);
	}
}

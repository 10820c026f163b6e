/*
 * Draws the incubator menu from one texture: the background, an optional energy gauge, and a frame
 * behind each of the menu's first six slots that is active. The frame row for a slot is chosen by
 * whether the menu reports that slot index as within its limit. The gauge and its hover tooltip
 * both appear only when the menu reports energyRequired, and the tooltip adds a warning line while
 * energyStalled is true. Energy figures are read from the menu again on every frame.
 */
package net.galvalor.brecher_breeding.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;

public class IncubatorScreen extends class_465<IncubatorMenu> {

	private static final class_2960 BACKGROUND =
		Constants.id("textures/gui/incubator.png");

	/** Slot frames drawn in the background texture; each is {@link #CELL_SIZE} wide. */
	private static final int CELL_SIZE = 20;
	/**
	 * Frames are drawn this many pixels up and left of each slot position, leaving a 16-pixel
	 * interior inside the 20-pixel frame.
	 */
	private static final int CELL_INSET = 2;

	// Energy gauge geometry, matching incubator.png.
	private static final int ENERGY_X = 135;
	private static final int ENERGY_Y = 27;
	private static final int ENERGY_WIDTH = 10;
	private static final int ENERGY_HEIGHT = 35;
	/**
	 * The gauge uses the same 2-pixel border, so its fill area is 6 by 31 pixels.
	 */
	private static final int ENERGY_INSET = CELL_INSET;
	private static final int ENERGY_FILL = 0xFFDE9E41;

	public IncubatorScreen(IncubatorMenu menu, class_1661 inventory, class_2561 title) {
		super(menu, inventory, title);
		// field_2779 is also the height used when method_2389 draws the background.
		this.field_2779 = 171;
		this.field_25267 = 14;
		this.field_25270 = 74;
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		this.method_2380(graphics, mouseX, mouseY);
		// The hover area is the gauge's own rectangle and is tested only when the gauge is drawn.
		if (this.field_2797.energyRequired()
			&& this.method_2378(ENERGY_X, ENERGY_Y, ENERGY_WIDTH, ENERGY_HEIGHT, mouseX, mouseY)) {
			graphics.method_51434(this.field_22793, this.energyTooltip(), mouseX, mouseY);
		}
	}

	private List<class_2561> energyTooltip() {
		List<class_2561> lines = new ArrayList<>();
		// Formatting with %,d and Locale.ROOT always groups thousands with commas; for example,
		// 12345 shows as 12,345.
		lines.add(class_2561.method_43469("gui.brecher_breeding.incubator.energy",
			String.format(Locale.ROOT, "%,d", this.field_2797.energyStored()),
			String.format(Locale.ROOT, "%,d", this.field_2797.energyCapacity())));
		// This figure is the capacity divided by 1200 using integer division; a capacity of 60,000
		// shows 50.
		lines.add(class_2561.method_43469("gui.brecher_breeding.incubator.energy_use",
			String.format(Locale.ROOT, "%,d", this.field_2797.energyCapacity()
				/ 1200))
			.method_27692(class_124.field_1080));
		if (this.field_2797.energyStalled()) {
			lines.add(class_2561.method_43471("gui.brecher_breeding.incubator.needs_power")
				.method_27692(class_124.field_1061));
		}
		return lines;
	}

	@Override
	protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
		graphics.method_25302(BACKGROUND, this.field_2776, this.field_2800, 0, 0, this.field_2792, this.field_2779);

		// The gauge is only shown where the incubator needs energy.
		if (this.field_2797.energyRequired()) {
			this.renderEnergyBar(graphics);
		}

		// Frame each active slot; slots past the limit use the second frame row.
		for (int i = 0; i < 6; i++) {
			class_1735 slot = this.field_2797.method_7611(i);
			if (slot.method_7682()) {
				// Slots within the limit use the frame at v 0 in column 176, and other slots use
				// the frame 20 pixels below it.
				int frameV = this.field_2797.isWithinLimit(i) ? 0 : CELL_SIZE;
				graphics.method_25302(BACKGROUND,
					this.field_2776 + slot.field_7873 - CELL_INSET,
					this.field_2800 + slot.field_7872 - CELL_INSET,
					176, frameV, CELL_SIZE, CELL_SIZE);
			}
		}
	}

	/** Draws the gauge frame and a fill proportional to the stored energy. */
	private void renderEnergyBar(class_332 graphics) {
		int x = this.field_2776 + ENERGY_X;
		int y = this.field_2800 + ENERGY_Y;
		// The gauge frame comes from column 176 at v 40, below the two slot frames.
		graphics.method_25302(BACKGROUND, x, y, 176, 2 * CELL_SIZE, ENERGY_WIDTH, ENERGY_HEIGHT);
		int interiorHeight = ENERGY_HEIGHT - 2 * ENERGY_INSET;
		int bottom = y + ENERGY_HEIGHT - ENERGY_INSET;
		// The long cast keeps interiorHeight times stored from overflowing int. With 5,000 of
		// 10,000 stored, 31 * 5000 / 10000 fills 15 pixels, which grow upward from bottom.
		int filled = (int) ((long) interiorHeight * this.field_2797.energyStored() / this.field_2797.energyCapacity());
		if (filled > 0) {
			graphics.method_25294(x + ENERGY_INSET, bottom - filled,
				x + ENERGY_WIDTH - ENERGY_INSET, bottom, ENERGY_FILL);
		}
	}
}

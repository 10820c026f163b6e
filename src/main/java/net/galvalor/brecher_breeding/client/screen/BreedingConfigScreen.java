/*
 * Builds an in-memory editor for the breeding config. The constructor reads the config file once
 * and fills edited with one normalized value per spec, falling back to each spec's default.
 * method_25426 lays out a heading row for each section, followed by that section's spec rows, and
 * then adds Save and a closing button. Text rows re-parse their text on every change, either
 * storing the value or removing the key, and then call updateSave. updateSave enables Save only
 * while edited holds a key for every spec. saveAndClose writes a copy of edited and closes only if
 * the write does not throw.
 */
package net.galvalor.brecher_breeding.client.screen;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;
import net.minecraft.class_6379;
import net.minecraft.class_7919;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.config.ConfigForm;
import net.galvalor.brecher_breeding.platform.Services;

import org.jetbrains.annotations.Nullable;

/**
 * Settings screen listing every config value, grouped by section.
 *
 * <p>Edits are kept in memory and only written to the config file when Save is
 * pressed; Done leaves the file untouched.
 */
public class BreedingConfigScreen extends class_437 {

	private static final int ROW_HEIGHT = 24;
	/**
	 * Width of each row's control; text boxes are 2 pixels narrower, and controls are
	 * right-aligned by subtracting this from the row's right edge.
	 */
	private static final int CONTROL_WIDTH = 120;

	/**
	 * Passed to method_1507 when this screen closes.
	 */
	private final class_437 parent;
	/** Config values as currently edited; a key is absent while its field holds an invalid value. */
	private final Map<String, Object> edited = new LinkedHashMap<>();

	@Nullable
	private class_4185 save;

	public BreedingConfigScreen(class_437 parent) {
		super(class_2561.method_43471("gui.brecher_breeding.config.title"));
		this.parent = parent;
		Map<String, Object> current;
		// A read failure is logged and treated as an empty map, so every setting starts at its
		// default instead of the screen failing to open.
		try {
			current = Services.platform().readConfigFile();
		} catch (RuntimeException e) {
			Constants.LOG.warn("Could not read the config file for the settings screen", e);
			current = Map.of();
		}
		for (BreedingConfig.Spec spec : BreedingConfig.SPECS) {
			Object value = current.get(spec.key());
			// Formatting and then parsing sends the stored value through the same path a text
			// field uses, so each entry holds a value the editor would itself accept. A value that
			// does not survive this round trip falls back to the spec default. Because edited is a
			// LinkedHashMap, its keys keep SPECS order.
			edited.put(spec.key(), ConfigForm.parse(spec, ConfigForm.format(spec, value)).orElse(spec.defaultValue()));
		}
	}

	@Override
	protected void method_25426() {
		// The list spans the full width, starts at y 40 and is 72 pixels shorter than the screen.
		// With a height of 480 it runs from 40 to 448, which leaves room for the title and note
		// above and the buttons at 454 below.
		SettingsList list = new SettingsList(this.field_22787, this.field_22789, this.field_22790 - 72, 40);
		// Rows follow Section enum order, and within a section they follow SPECS order; a spec
		// appears only under its own section.
		for (BreedingConfig.Section section : BreedingConfig.Section.values()) {
			list.add(new SectionRow(section));
			for (BreedingConfig.Spec spec : BreedingConfig.SPECS) {
				if (spec.section() == section) {
					list.add(new SettingRow(spec));
				}
			}
		}
		this.method_37063(list);

		// The two 150-pixel buttons are centered with an 8-pixel gap between them. Save runs from
		// width/2-154 to width/2-4 and the other button from width/2+4 to width/2+154, both 26
		// pixels above the bottom.
		this.save = this.method_37063(class_4185.method_46430(
				class_2561.method_43471("gui.brecher_breeding.config.save"),
				button -> saveAndClose())
			.method_46434(this.field_22789 / 2 - 154, this.field_22790 - 26, 150, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
			.method_46434(this.field_22789 / 2 + 4, this.field_22790 - 26, 150, 20)
			.method_46431());
		// This runs after the Save button exists, so it reflects the edited values when the
		// screen is rebuilt.
		updateSave();
	}

	/** Save is only offered once every field holds a complete, valid value. */
	private void updateSave() {
		if (this.save != null) {
			// Text rows drop their key while holding unparseable text, and boolean rows only ever
			// put theirs. So the map reaches the size of SPECS only when every text field is
			// valid.
			this.save.field_22763 = this.edited.size() == BreedingConfig.SPECS.size();
		}
	}

	private void saveAndClose() {
		try {
			// The written map is a fresh copy, so later edits to edited do not touch what was
			// handed to writeConfigFile.
			Services.platform().writeConfigFile(new LinkedHashMap<>(this.edited));
			method_25419();
		} catch (RuntimeException e) {
			// A failed write is logged and the screen stays open, so the edits are kept.
			Constants.LOG.error("Could not save the config file", e);
		}
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(this.parent);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		// The title is drawn at y 10 and the grey note at y 24; both sit above the list, which
		// starts at y 40.
		graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
		graphics.method_27534(this.field_22793,
			class_2561.method_43471("gui.brecher_breeding.config.note").method_27692(class_124.field_1080),
			this.field_22789 / 2,
			24,
			0xA0A0A0);
	}

	private static class_2561 label(BreedingConfig.Spec spec) {
		return class_2561.method_43471("config.brecher_breeding." + spec.key());
	}

	private static class_7919 tooltip(BreedingConfig.Spec spec) {
		// For example, a spec with key rate, comment "Speed" and a default formatted as 2 gives
		// "Speed [rate; default: 2]".
		String text = spec.comment()
			+ " [" + spec.key() + "; default: " + ConfigForm.format(spec, spec.defaultValue()) + "]";
		return class_7919.method_47407(class_2561.method_43470(text));
	}

	private abstract class SettingsEntry extends class_4265.class_4266<SettingsEntry> {
	}

	private final class SettingsList extends class_4265<SettingsEntry> {

		SettingsList(class_310 minecraft, int width, int height, int y) {
			super(minecraft, width, height, y, ROW_HEIGHT);
		}

		void add(SettingsEntry entry) {
			this.method_25321(entry);
		}

		@Override
		public int method_25322() {
			// Rows are at most 420 pixels wide and keep a 20-pixel margin on each side when the
			// screen is narrow; a width of 300 gives 260.
			return Math.min(420, this.field_22758 - 40);
		}

		@Override
		protected int method_25329() {
			// Puts the scrollbar 6 pixels right of the centered rows. With a width of 854 the rows
			// are 420 wide, so it lands at 427 + 210 + 6 = 643.
			return this.field_22758 / 2 + this.method_25322() / 2 + 6;
		}

		@Override
		@Nullable
		public class_364 method_25399() {
			return super.method_25336();
		}
	}

	/** A section heading row; renders text only and takes no input. */
	private final class SectionRow extends SettingsEntry {
		private final BreedingConfig.Section section;

		SectionRow(BreedingConfig.Section section) {
			this.section = section;
		}

		@Override
		public void method_25343(class_332 graphics, int index, int top, int left, int width, int height,
				int mouseX, int mouseY, boolean hovered, float partialTick) {
			class_2561 title = class_2561.method_43471("config.brecher_breeding.section." + this.section.id())
				.method_27692(class_124.field_1065);
			// The heading is drawn 8 pixels below the row top, and a one-pixel translucent line is
			// filled across the full row width near its bottom.
			graphics.method_27535(BreedingConfigScreen.this.field_22793, title, left, top + 8, 0xFFD966);
			graphics.method_25294(left, top + ROW_HEIGHT - 4, left + width, top + ROW_HEIGHT - 3, 0x60404040);
		}

		@Override
		public List<? extends class_364> method_25396() {
			return List.of();
		}

		@Override
		public List<? extends class_6379> method_37025() {
			return List.of();
		}
	}

	private final class SettingRow extends SettingsEntry {
		private final BreedingConfig.Spec spec;
		private final class_339 control;

		SettingRow(BreedingConfig.Spec spec) {
			this.spec = spec;
			// A key that was removed while its field held invalid text is restored to the default,
			// matching the text the rebuilt field shows.
			Object current = BreedingConfigScreen.this.edited.computeIfAbsent(spec.key(), key -> spec.defaultValue());
			if (spec.kind() == BreedingConfig.Kind.BOOL) {
				// The cast requires a BOOL spec's value to be a Boolean. Each change puts the new
				// value straight into edited, so this key is never removed and updateSave need not
				// run.
				this.control = class_5676.method_32613((Boolean) current)
					.method_32616()
					.method_32617(0, 0, CONTROL_WIDTH, 20, BreedingConfigScreen.label(spec),
						(button, value) -> BreedingConfigScreen.this.edited.put(spec.key(), value));
			}
			else {
				class_342 box = new class_342(BreedingConfigScreen.this.field_22793, 0, 0, CONTROL_WIDTH - 2, 18,
					BreedingConfigScreen.label(spec));
				box.method_1880(2048);
				// The text is set before the change listener is attached, so filling in the
				// current value runs neither parsing nor updateSave.
				box.method_1852(ConfigForm.format(spec, current));
				box.method_1870(false);
				box.method_1863(text -> {
					// Every change re-parses the whole text. A valid result is stored with color
					// 0xE0E0E0. An invalid one removes the key and sets color 0xFF5555, which
					// keeps Save disabled until the text parses again.
					Optional<Object> parsed = ConfigForm.parse(spec, text);
					if (parsed.isPresent()) {
						BreedingConfigScreen.this.edited.put(spec.key(), parsed.get());
						box.method_1868(0xE0E0E0);
					}
					else {
						BreedingConfigScreen.this.edited.remove(spec.key());
						box.method_1868(0xFF5555);
					}
					updateSave();
				});
				this.control = box;
			}
			this.control.method_47400(BreedingConfigScreen.tooltip(spec));
		}

		@Override
		public void method_25343(class_332 graphics, int index, int top, int left, int width, int height,
				int mouseX, int mouseY, boolean hovered, float partialTick) {
			graphics.method_27535(BreedingConfigScreen.this.field_22793, BreedingConfigScreen.label(spec),
				left, top + 6, 0xFFFFFF);
			// The position is recomputed from the row's left, width and top on every render. Text
			// boxes are moved down 1 pixel, so their 18-pixel height sits inside the 20-pixel
			// slot.
			this.control.method_46421(left + width - CONTROL_WIDTH);
			this.control.method_46419(top + ((this.control instanceof class_342) ? 1 : 0));
			this.control.method_25394(graphics, mouseX, mouseY, partialTick);
		}

		@Override
		public List<? extends class_364> method_25396() {
			return List.of(this.control);
		}

		@Override
		public List<? extends class_6379> method_37025() {
			return List.of(this.control);
		}
	}
}

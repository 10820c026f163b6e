/*
 * Defines every tunable setting as an ordered list of Spec entries, each giving a section, key,
 * kind, default, bounds and help text, and turns raw input into one immutable Snapshot of checked
 * values. read queries the three source interfaces, or uses the defaults when a source is null. It
 * then passes each value through normalize, applies the cross-field repair, and wraps the map in a
 * Snapshot, which also parses the feature allowlist. The current Snapshot lives in a volatile
 * static field that load replaces and get returns. with and normalizedValues reuse the same
 * normalize-then-repair path, so values from the editor, a file or a plain map end up in the same
 * shape.
 */
package net.galvalor.brecher_breeding.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The mod's complete, typed configuration: the set of values an administrator
 * can tune, their defaults, valid ranges, and documentation.
 * <p>
 * This class describes the config <em>schema</em> and holds the current
 * validated values. It uses no loader classes, so it stays loader-neutral.
 */
public final class BreedingConfig {

    /** The value kind of a config entry. */
    public enum Kind { BOOL, INT, DOUBLE, STRING }

    /**
     * A documentation page the config is presented under.
     */
    public enum Section {
        /**
         * Each constant carries a stable id, a display title and the page's help text; SPECS lists
         * its entries in the same order as these constants are declared.
         */
        BREEDING("breeding",
                "Breeding",
                "Breeding schedule. At normal server speed, 20 ticks equal one second. Changes take effect after a restart."),
        PASTURE("pasture",
                "Pastures",
                "Pasture limits, egg storage, and item automation."),
        OFFSPRING("offspring",
                "Offspring",
                "Egg hatching and the traits an offspring may receive."),
        /**
         * Worked from this description: with the usual 8192 denominator and the default Masuda
         * multiplier of 4, parents with different trainers give 8192 / 4 = 2048, so odds of 1 in
         * 2048.
         */
        SHINY("shiny",
                "Shiny odds",
                "Starts with Cobblemon's shinyRate (normally 1 in 8192), then divides that denominator by each applicable multiplier."),
        DITTO("ditto",
                "Ditto breeding",
                "Controls the optional random-species egg made by two Ditto."),
        INCUBATOR("incubator",
                "Incubators",
                "Incubator speed, access, storage, and automation."),
        MIGRATION("migration",
                "Cobbreeding migration",
                "Controls background conversion of eggs left by the Cobbreeding mod."),
        SECURITY("security",
                "Key security",
                "Controls how dedicated servers obtain the key used to seal egg data.");

        /**
         * Set once by the constructor; none of the three fields is ever reassigned.
         */
        private final String id;
        private final String title;
        private final String comment;

        Section(final String id, final String title, final String comment) {
            this.id = id;
            this.title = title;
            this.comment = comment;
        }

        public String id() {
            return this.id;
        }

        public String title() {
            return this.title;
        }

        public String comment() {
            return this.comment;
        }
    }

    /**
     * Declarative description of a config entry: where it lives, its key, its
     * kind, default, valid range, and documentation.
     * <p>
     * The range is a {@code double} for every kind — integer-valued bounds are
     * exact in a double, and an unbounded upper end is expressed by
     * {@code max >= BIG} (rendered as "at least {@code min}").
     */
    public record Spec(Section section, String key, Kind kind, Object defaultValue,
                       double min, double max, String comment) {
    }

    // -- value spec constructors ------------------------------------------------

    private static Spec bool(final Section section, final String key, final boolean def,
                             final String comment) {
        // Bounds are stored as 0 because only INT and DOUBLE entries ever consult min and max,
        // both in normalize and in ConfigForm.rangeHint.
        return new Spec(section, key, Kind.BOOL, Boolean.valueOf(def), 0, 0, comment);
    }

    private static Spec integer(final Section section, final String key, final int def,
                                final double min, final double max, final String comment) {
        // The default is boxed as an Integer; read and normalize cast defaultValue to Integer for
        // INT entries, so an INT spec must be built here and not with a double default.
        return new Spec(section, key, Kind.INT, Integer.valueOf(def), min, max, comment);
    }

    private static Spec number(final Section section, final String key, final double def,
                               final double min, final double max, final String comment) {
        // The default is boxed as a Double so the casts to Double in read and normalize succeed;
        // an integral default such as 4.0 must still go through this method for DOUBLE entries.
        return new Spec(section, key, Kind.DOUBLE, Double.valueOf(def), min, max, comment);
    }

    private static Spec string(final Section section, final String key, final String def,
                               final String comment) {
        // String entries have no bounds, and normalize accepts any String unchanged as their
        // value.
        return new Spec(section, key, Kind.STRING, def, 0, 0, comment);
    }

    /**
     * Sentinel upper bound meaning unbounded: ConfigForm.rangeHint shows any max of at least 1e9
     * as "at least min". It is below Integer.MAX_VALUE, so for INT entries normalize's cap leaves
     * it unchanged and casts it to 1,000,000,000.
     */
    private static final double BIG = 1_000_000_000D;

    /**
     * The sources are queried with these strings and spec() matches on them. Renaming one means a
     * value stored under the old name is no longer found, and the source returns the default
     * instead.
     */
    public static final String KEY_BREEDING_ENABLED = "breeding_enabled";
    public static final String KEY_MIN_BREEDING_TICKS = "min_breeding_ticks";
    public static final String KEY_MAX_BREEDING_TICKS = "max_breeding_ticks";
    public static final String KEY_MAX_BANKED_BREEDING_TICKS = "max_banked_breeding_ticks";
    public static final String KEY_MIRROR_HERB_TICKS = "mirror_herb_ticks";
    public static final String KEY_EGG_HATCH_MULTIPLIER = "egg_hatch_multiplier";
    public static final String KEY_SHINY_MASUDA_MULTIPLIER = "shiny_masuda_multiplier";
    public static final String KEY_SHINY_CRYSTAL_MULTIPLIER = "shiny_crystal_multiplier";
    public static final String KEY_SHINY_ALWAYS_MULTIPLIER = "shiny_always_multiplier";
    public static final String KEY_HIDDEN_ABILITIES_ENABLED = "hidden_abilities_enabled";
    public static final String KEY_FORCED_ABILITIES_ENABLED = "forced_abilities_enabled";
    public static final String KEY_DITTO_DITTO_RANDOM_EGG = "ditto_ditto_random_egg";
    public static final String KEY_DITTO_DITTO_ALLOW_LEGENDARY = "ditto_ditto_allow_legendary";
    public static final String KEY_DITTO_DITTO_ALLOW_PARADOX = "ditto_ditto_allow_paradox";
    public static final String KEY_DITTO_DITTO_ALLOW_ULTRA_BEAST = "ditto_ditto_allow_ultra_beast";
    public static final String KEY_DITTO_DITTO_ALLOW_UNDISCOVERED = "ditto_ditto_allow_undiscovered";
    public static final String KEY_PASTURE_HOPPER_EXTRACTION = "pasture_hopper_extraction";
    public static final String KEY_INHERITED_FEATURES = "inherited_features";
    public static final String KEY_MAX_ACTIVE_PASTURES_PER_PLAYER = "max_active_pastures_per_player";
    public static final String KEY_PASTURE_EGG_CAPACITY = "pasture_egg_capacity";
    public static final String KEY_EGG_SECRECY_ENABLED = "egg_secrecy_enabled";
    public static final String KEY_ALPHA_CHANCE = "alpha_chance";
    public static final String KEY_INHERIT_ALPHA = "inherit_alpha";
    public static final String KEY_INCUBATOR_ENABLED = "incubator_enabled";
    public static final String KEY_INCUBATOR_SPEED_MULTIPLIER = "incubator_speed_multiplier";
    public static final String KEY_INCUBATOR_OWNER_ONLY = "incubator_owner_only";
    public static final String KEY_INCUBATOR_AUTOMATION = "incubator_automation";
    public static final String KEY_INCUBATOR_SLOTS = "incubator_slots";
    public static final String KEY_INCUBATOR_ENERGY_REQUIRED = "incubator_energy_required";
    public static final String KEY_INCUBATOR_ENERGY_PER_TICK = "incubator_energy_per_tick";
    public static final String KEY_INCUBATOR_REQUIRED_FOR_PROGRESS = "incubator_required_for_progress";
    public static final String KEY_LEGACY_SCAN_INTERVAL_TICKS = "legacy_scan_interval_ticks";
    public static final String KEY_REQUIRE_PROVISIONED_KEYRING = "require_provisioned_keyring";

    /** Default value of {@link #KEY_INHERITED_FEATURES}. */
    public static final String DEFAULT_INHERITED_FEATURES = "bagworm_cloak,color,dance_style,fish_stripes,"
            + "striped,magikarp_jump,mooshtank,region_bias,alolan,galarian,hisuian,paldean,bull_breed,"
            + "tatsugiri_texture,whiscash_nero,wooper_heart,wolf_form";

    /**
     * The full, ordered schema, grouped by {@link Section}.
     */
    public static final List<Spec> SPECS = List.of(
            // ---- breeding ----------------------------------------------------
            bool(Section.BREEDING, KEY_BREEDING_ENABLED, true,
                    "Master switch for pasture breeding. Eggs already created still incubate and hatch when this is off."),
            integer(Section.BREEDING, KEY_MIN_BREEDING_TICKS, 8000, 20, BIG,
                    "Shortest delay before an active pasture produces its next egg. Minimum 20 ticks."),
            integer(Section.BREEDING, KEY_MAX_BREEDING_TICKS, 14000, 20, BIG,
                    "Longest delay before the next egg. Minimum 20 ticks; values below min_breeding_ticks are raised to match it."),
            integer(Section.BREEDING, KEY_MAX_BANKED_BREEDING_TICKS, 1728000, 0, BIG,
                    "Breeding time retained while a pasture is full or unloaded. Earned eggs arrive when room "
                            + "returns; 0 retains only an egg already due."),
            integer(Section.BREEDING, KEY_MIRROR_HERB_TICKS, 600, 20, BIG,
                    "Interval between attempts by a pastured Mirror Herb holder to learn egg moves from pasture "
                            + "mates. Minimum 20 ticks."),
            // ---- pasture -----------------------------------------------------
            integer(Section.PASTURE, KEY_MAX_ACTIVE_PASTURES_PER_PLAYER, -1, -1, BIG,
                    "Pastures one player may keep breeding at once. -1 means unlimited."),
            integer(Section.PASTURE, KEY_PASTURE_EGG_CAPACITY, 5, 1, 27,
                    "Eggs a pasture may hold before breeding pauses, from 1 to 27. Lowering this never removes "
                            + "stored eggs."),
            bool(Section.PASTURE, KEY_PASTURE_HOPPER_EXTRACTION, true,
                    "Allow hoppers and item pipes beneath a pasture to extract waiting eggs."),
            // ---- offspring ---------------------------------------------------
            number(Section.OFFSPRING, KEY_EGG_HATCH_MULTIPLIER, 1.0D, 0.001D, 1000,
                    "Hatch time assigned when an egg is created, from 0.001 to 1000. 0.5 is twice as fast; "
                            + "2.0 takes twice as long. Existing eggs keep their time."),
            bool(Section.OFFSPRING, KEY_HIDDEN_ABILITIES_ENABLED, true,
                    "Allow offspring to roll a hidden ability that neither parent passed down."),
            bool(Section.OFFSPRING, KEY_FORCED_ABILITIES_ENABLED, false,
                    "Always inherit a forced ability from the mother, or from the non-Ditto parent."),
            string(Section.OFFSPRING, KEY_INHERITED_FEATURES, DEFAULT_INHERITED_FEATURES,
                    "Comma-separated species feature keys inherited from the mother, or from the non-Ditto parent."),
            bool(Section.OFFSPRING, KEY_EGG_SECRECY_ENABLED, true,
                    "Hide an egg's species and rolled traits from players until it hatches."),
            number(Section.OFFSPRING, KEY_ALPHA_CHANCE, 0.05D, 0.0D, 1.0D,
                    "Chance from 0.0 to 1.0 that a hatchling without inherited alpha status becomes alpha; "
                            + "0.05 is 5%."),
            bool(Section.OFFSPRING, KEY_INHERIT_ALPHA, false,
                    "Always make the offspring alpha when the mother, or the non-Ditto parent, is alpha."),
            // ---- shiny -------------------------------------------------------
            // Each multiplier divides the shiny-rate denominator; 1 makes no
            // change and 0 prevents the affected eggs from being shiny.
            number(Section.SHINY, KEY_SHINY_MASUDA_MULTIPLIER, 4.0D, 0.0D, BIG,
                    "Applied when the parents have different original trainers. 1 makes no change; 0 prevents "
                            + "those eggs from being shiny."),
            number(Section.SHINY, KEY_SHINY_CRYSTAL_MULTIPLIER, 1.0D, 0.0D, BIG,
                    "Applied once per shiny parent. 1 makes no change; 0 prevents eggs with a shiny parent "
                            + "from being shiny."),
            number(Section.SHINY, KEY_SHINY_ALWAYS_MULTIPLIER, 1.0D, 0.0D, BIG,
                    "Applied to every egg. 1 makes no change; 0 prevents all bred eggs from being shiny."),
            // ---- ditto breeding ----------------------------------------------
            bool(Section.DITTO, KEY_DITTO_DITTO_RANDOM_EGG, false,
                    "Allow two Ditto to produce an egg of a random eligible species."),
            bool(Section.DITTO, KEY_DITTO_DITTO_ALLOW_LEGENDARY, false,
                    "Include legendary and mythical species in the random Ditto pool."),
            bool(Section.DITTO, KEY_DITTO_DITTO_ALLOW_PARADOX, false,
                    "Include Paradox species in the random Ditto pool."),
            bool(Section.DITTO, KEY_DITTO_DITTO_ALLOW_ULTRA_BEAST, false,
                    "Include Ultra Beasts in the random Ditto pool."),
            bool(Section.DITTO, KEY_DITTO_DITTO_ALLOW_UNDISCOVERED, false,
                    "Include species in the Undiscovered egg group in the random Ditto pool."),
            // ---- incubator ---------------------------------------------------
            bool(Section.INCUBATOR, KEY_INCUBATOR_ENABLED, true,
                    "Allow incubators to advance the eggs they contain."),
            number(Section.INCUBATOR, KEY_INCUBATOR_SPEED_MULTIPLIER, 1.0D, 0.01D, 100,
                    "Incubation speed relative to carrying an egg, from 0.01 to 100. 2.0 is twice as fast; "
                            + "0.5 is half speed."),
            bool(Section.INCUBATOR, KEY_INCUBATOR_OWNER_ONLY, true,
                    "Limit opening an incubator to the player who placed it and server operators."),
            bool(Section.INCUBATOR, KEY_INCUBATOR_AUTOMATION, true,
                    "Allow hoppers and item pipes to insert eggs and extract eggs that are ready."),
            integer(Section.INCUBATOR, KEY_INCUBATOR_SLOTS, 1, 1, 6,
                    "Usable egg slots, from 1 to 6. Lowering this never removes stored eggs; new eggs wait "
                            + "until the incubator is below the limit."),
            bool(Section.INCUBATOR, KEY_INCUBATOR_ENERGY_REQUIRED, false,
                    "Require incubators to draw energy to advance their eggs."),
            integer(Section.INCUBATOR, KEY_INCUBATOR_ENERGY_PER_TICK, 20, 1, BIG,
                    "Energy an incubator draws per tick for each egg it advances, when energy is required."),
            bool(Section.INCUBATOR, KEY_INCUBATOR_REQUIRED_FOR_PROGRESS, false,
                    "Carried eggs do not count down; only incubators advance eggs. Off while incubators are disabled."),
            // ---- migration of Cobbreeding item eggs --------------------------
            integer(Section.MIGRATION, KEY_LEGACY_SCAN_INTERVAL_TICKS, 100, 20, BIG,
                    "Interval between scans of online players' inventories for eggs from the Cobbreeding "
                            + "mod. Minimum 20 ticks."),
            // ---- server key provisioning (dedicated servers) -----------------
            bool(Section.SECURITY, KEY_REQUIRE_PROVISIONED_KEYRING, false,
                    "Require a dedicated server to have keys/sealing.key or an override instead of generating "
                            + "a key. Recommended for multi-server networks."));

    /** The schema keys, in order. */
    public static final List<String> KEYS = SPECS.stream().map(Spec::key).toList();

    /**
     * Linear scan of SPECS by exact, case-sensitive key; the list is short and fixed, so no index
     * map is kept.
     */
    public static Spec spec(final String key) {
        for (final Spec spec : SPECS) {
            if (spec.key().equals(key)) {
                return spec;
            }
        }
        // Unknown keys fail loudly instead of returning null, so Snapshot.with rejects a bad key
        // before it copies anything.
        throw new IllegalArgumentException("Unknown config key " + key);
    }

    // -- snapshot ---------------------------------------------------------------

    /**
     * The immutable, validated values the mod reads while running. Obtain the
     * current one from {@link #get()}; replace it with {@link #load}.
     * <p>
     * Validation goes beyond clamping per-key ranges so the running config is
     * never incoherent: the minimum breeding delay never exceeds the maximum,
     * and the inherited-feature allowlist is stored as a trimmed, lower-case,
     * de-duplicated set.
     */
    public static final class Snapshot {

        /**
         * Unmodifiable map in SPECS order. After normalize it holds only Boolean, Integer, Double
         * or String values, matching each entry's kind.
         */
        private final Map<String, Object> values;
        /**
         * Derived once in the constructor from the inherited_features string, so callers never
         * re-split it.
         */
        private final Set<String> inheritedFeatures;

        /**
         * Private: only read and with build snapshots, and both run normalize and repair first, so
         * every value here already has its entry's type and range.
         */
        private Snapshot(final Map<String, Object> values) {
            this.values = values;
            final Set<String> features = new LinkedHashSet<>();
            // The cast is safe because normalize guarantees a String for this key. Example: "
            // Color, ,STRIPED,color" splits to "color", "", "striped", "color"; blanks are dropped
            // and the repeat collapses, giving {color, striped} in first-seen order. An empty
            // string yields an empty set.
            Arrays.stream(((String) values.get(KEY_INHERITED_FEATURES)).split(","))
                    .map(token -> token.trim().toLowerCase(Locale.ROOT))
                    .filter(token -> !token.isEmpty())
                    .forEach(features::add);
            // Wrapped so callers of inheritedFeatures cannot add or remove entries.
            this.inheritedFeatures = Collections.unmodifiableSet(features);
        }

        /**
         * A copy with {@code key} set to {@code value}, normalised like the file
         * load path.
         */
        public Snapshot with(final String key, final Object value) {
            // Throws IllegalArgumentException for an unknown key, leaving this snapshot untouched.
            final Spec spec = spec(key);
            // Works on a copy, so this snapshot and anyone holding it keep seeing the old values.
            final Map<String, Object> next = new LinkedHashMap<>(this.values);
            Object coerced = value;
            // An Integer given for a DOUBLE entry is widened here, for example 2 becomes 2.0,
            // before normalize clamps it.
            if (spec.kind() == Kind.DOUBLE && value instanceof Number number) {
                coerced = Double.valueOf(number.doubleValue());
            }
            // A value of the wrong type falls back to the entry's default. For example,
            // with(KEY_BREEDING_ENABLED, "yes") stores true, the default, and not an error.
            next.put(key, normalize(spec, coerced));
            // Repair runs again because changing either bound can break the window.
            // with(min_breeding_ticks, 20000) while max is 14000 also raises max to 20000;
            // with(max_breeding_ticks, 5000) while min is 8000 stores 8000 instead of 5000.
            repair(next);
            return new Snapshot(Collections.unmodifiableMap(next));
        }

        /** The raw normalised value for {@code key}. */
        public Object raw(final String key) {
            // Returns null for a key that is not in the schema; for known keys the type follows
            // the entry's kind.
            return this.values.get(key);
        }

        /**
         * The cast relies on the key being a BOOL entry; passing a key of another kind would throw
         * ClassCastException, which is why the typed helpers stay private.
         */
        private boolean flag(final String key) {
            return ((Boolean) this.values.get(key)).booleanValue();
        }

        /**
         * Valid only for INT keys, whose values normalize stores as Integer.
         */
        private int integer(final String key) {
            return ((Integer) this.values.get(key)).intValue();
        }

        /**
         * Valid only for DOUBLE keys, whose values normalize stores as Double.
         */
        private double number(final String key) {
            return ((Double) this.values.get(key)).doubleValue();
        }

        public boolean breedingEnabled() {
            return flag(KEY_BREEDING_ENABLED);
        }

        /**
         * Always at least 20 and never greater than maxBreedingTicks, because of the clamp and
         * repair.
         */
        public int minBreedingTicks() {
            return integer(KEY_MIN_BREEDING_TICKS);
        }

        /**
         * Raised by repair to at least minBreedingTicks, so the two form an ordered window that
         * may have zero width.
         */
        public int maxBreedingTicks() {
            return integer(KEY_MAX_BREEDING_TICKS);
        }

        public int maxBankedBreedingTicks() {
            return integer(KEY_MAX_BANKED_BREEDING_TICKS);
        }

        public int mirrorHerbTicks() {
            return integer(KEY_MIRROR_HERB_TICKS);
        }

        public double eggHatchMultiplier() {
            return number(KEY_EGG_HATCH_MULTIPLIER);
        }

        public double shinyMasudaMultiplier() {
            return number(KEY_SHINY_MASUDA_MULTIPLIER);
        }

        public double shinyCrystalMultiplier() {
            return number(KEY_SHINY_CRYSTAL_MULTIPLIER);
        }

        public double shinyAlwaysMultiplier() {
            return number(KEY_SHINY_ALWAYS_MULTIPLIER);
        }

        public boolean hiddenAbilitiesEnabled() {
            return flag(KEY_HIDDEN_ABILITIES_ENABLED);
        }

        public boolean forcedAbilitiesEnabled() {
            return flag(KEY_FORCED_ABILITIES_ENABLED);
        }

        public boolean dittoDittoRandomEgg() {
            return flag(KEY_DITTO_DITTO_RANDOM_EGG);
        }

        public boolean dittoDittoAllowLegendary() {
            return flag(KEY_DITTO_DITTO_ALLOW_LEGENDARY);
        }

        public boolean dittoDittoAllowParadox() {
            return flag(KEY_DITTO_DITTO_ALLOW_PARADOX);
        }

        public boolean dittoDittoAllowUltraBeast() {
            return flag(KEY_DITTO_DITTO_ALLOW_ULTRA_BEAST);
        }

        public boolean dittoDittoAllowUndiscovered() {
            return flag(KEY_DITTO_DITTO_ALLOW_UNDISCOVERED);
        }

        public boolean pastureHopperExtraction() {
            return flag(KEY_PASTURE_HOPPER_EXTRACTION);
        }

        /** The lower-cased, trimmed, deduplicated feature allowlist. */
        public Set<String> inheritedFeatures() {
            return this.inheritedFeatures;
        }

        /**
         * Clamped to -1 or above, where -1 stands for no limit, so callers must check for it
         * before comparing counts.
         */
        public int maxActivePasturesPerPlayer() {
            return integer(KEY_MAX_ACTIVE_PASTURES_PER_PLAYER);
        }

        /**
         * Clamped to 1 through 27.
         */
        public int pastureEggCapacity() {
            return integer(KEY_PASTURE_EGG_CAPACITY);
        }

        public boolean eggSecrecyEnabled() {
            return flag(KEY_EGG_SECRECY_ENABLED);
        }

        /**
         * A probability clamped to 0.0 through 1.0; for example, 0.05 gives a 5% chance.
         */
        public double alphaChance() {
            return number(KEY_ALPHA_CHANCE);
        }

        public boolean inheritAlpha() {
            return flag(KEY_INHERIT_ALPHA);
        }

        public boolean incubatorEnabled() {
            return flag(KEY_INCUBATOR_ENABLED);
        }

        /**
         * Clamped to 0.01 through 100.
         */
        public double incubatorSpeedMultiplier() {
            return number(KEY_INCUBATOR_SPEED_MULTIPLIER);
        }

        public boolean incubatorOwnerOnly() {
            return flag(KEY_INCUBATOR_OWNER_ONLY);
        }

        public boolean incubatorAutomation() {
            return flag(KEY_INCUBATOR_AUTOMATION);
        }

        /**
         * Clamped to 1 through 6.
         */
        public int incubatorSlots() {
            return integer(KEY_INCUBATOR_SLOTS);
        }

        public boolean incubatorEnergyRequired() {
            return flag(KEY_INCUBATOR_ENERGY_REQUIRED);
        }

        public int incubatorEnergyPerTick() {
            return integer(KEY_INCUBATOR_ENERGY_PER_TICK);
        }

        /**
         * Returns false whenever incubators are disabled, whatever the stored flag is; raw() still
         * reports the stored flag unchanged.
         */
        public boolean incubatorRequiredForProgress() {
            return incubatorEnabled() && flag(KEY_INCUBATOR_REQUIRED_FOR_PROGRESS);
        }

        public int legacyScanIntervalTicks() {
            return integer(KEY_LEGACY_SCAN_INTERVAL_TICKS);
        }

        public boolean requireProvisionedKeyring() {
            return flag(KEY_REQUIRE_PROVISIONED_KEYRING);
        }
    }

    /**
     * Must stay below SPECS: static fields initialise in source order, and defaults() would
     * otherwise loop over a still-null SPECS list. Volatile, so a snapshot installed by load on
     * one thread is visible to readers on others.
     */
    private static volatile Snapshot current = defaults();

    /** The current normalised values. */
    public static Snapshot get() {
        // Callers should fetch one snapshot and read all related values from it, since a
        // concurrent load swaps in a whole new object between calls.
        return current;
    }

    /**
     * Every call builds a fresh Snapshot from the spec defaults, passed through normalize and
     * repair like any other input.
     */
    public static Snapshot defaults() {
        return read(null, null, null);
    }

    /**
     * Installs freshly read values as the new {@link #current}.
     */
    public static void load(final FlagSource flags, final NumericSource numbers, final StringSource strings) {
        // One reference write replaces every value at once. A null source makes all entries of its
        // kinds use their defaults.
        current = read(flags, numbers, strings);
    }

    /**
     * Normalises a map of raw values (booleans, numbers, strings) through the
     * exact file-load path, returning the values the mod would actually run
     * on — defaults for anything missing or of the wrong type, per-type
     * clamps applied.
     */
    public static Map<String, Object> normalizedValues(final Map<String, ?> supplied) {
        // The map itself must be non-null; its values may be of any type.
        Objects.requireNonNull(supplied, "supplied");
        // Each lambda returns the default unless the stored value has the right Java type. For
        // example, {"incubator_slots": 10} is read as 10.0 and clamped to 6, while
        // {"incubator_slots": "10"} is not a Number, so the default of 1 is used.
        final Snapshot snapshot = read(
                (key, def) -> supplied.get(key) instanceof Boolean value ? value.booleanValue() : def,
                (key, def) -> supplied.get(key) instanceof Number value ? value.doubleValue() : def,
                (key, def) -> supplied.get(key) instanceof String value ? value : def);
        // The returned map is the snapshot's unmodifiable map, after repair has run.
        return snapshot.values;
    }

    /**
     * Reads every entry from the supplied accessors, using the default for
     * any accessor that is {@code null}, and applies the normalisation a file
     * load requires. Numeric entries of both kinds are read as doubles.
     */
    static Snapshot read(final FlagSource flags, final NumericSource numbers, final StringSource strings) {
        // Insertion order follows SPECS, so the resulting map and KEYS list keys in the same
        // order.
        final Map<String, Object> values = new LinkedHashMap<>();
        for (final Spec spec : SPECS) {
            final Object raw = switch (spec.kind()) {
                case BOOL -> flags == null
                        ? spec.defaultValue()
                        : Boolean.valueOf(flags.getBool(spec.key(), ((Boolean) spec.defaultValue()).booleanValue()));
                // INT entries are read through the numeric source as doubles; normalize converts
                // them back to Integer.
                case INT -> {
                    final int def = ((Integer) spec.defaultValue()).intValue();
                    // The int default widens to a double when passed to the source, and the result
                    // is boxed as a Double whichever branch is taken.
                    yield Double.valueOf(numbers == null ? def : numbers.getNumber(spec.key(), def));
                }
                case DOUBLE -> {
                    final double def = ((Double) spec.defaultValue()).doubleValue();
                    yield Double.valueOf(numbers == null ? def : numbers.getNumber(spec.key(), def));
                }
                // The string source gets the default so it can return it when the key is absent.
                case STRING -> strings == null
                        ? spec.defaultValue()
                        : strings.getString(spec.key(), (String) spec.defaultValue());
            };
            // Each entry is normalised on its own, so one bad value does not affect the others.
            values.put(spec.key(), normalize(spec, raw));
        }
        // Runs only after the loop, because it needs both breeding bounds to be present and
        // already of type Integer.
        repair(values);
        return new Snapshot(Collections.unmodifiableMap(values));
    }

    /**
     * Coerces a raw value to the entry's type: non-conforming raws fall back
     * to the default, numerics are clamped into the declared range.
     */
    private static Object normalize(final Spec spec, final Object raw) {
        // The switch covers all four kinds, so the compiler rejects any new Kind constant until it
        // is handled here.
        return switch (spec.kind()) {
            case BOOL -> raw instanceof Boolean b ? b : spec.defaultValue();
            // The clamp receives the entry's default along with the bounds; a non-Number raw value
            // never reaches it and becomes the default directly.
            case DOUBLE -> raw instanceof Number n
                    ? Double.valueOf(ConfigRanges.clamp(n.doubleValue(),
                            ((Double) spec.defaultValue()).doubleValue(), spec.min(), spec.max()))
                    : spec.defaultValue();
            // Bounds are cast to int, with max first capped at Integer.MAX_VALUE. For
            // incubator_slots, a raw 3.0 calls clampInt(3.0, 1, 1, 6); for
            // max_active_pastures_per_player, the min of -1 is kept as is.
            case INT -> raw instanceof Number n
                    ? Integer.valueOf(ConfigRanges.clampInt(n.doubleValue(),
                            ((Integer) spec.defaultValue()).intValue(),
                            (int) spec.min(), (int) Math.min(spec.max(), Integer.MAX_VALUE)))
                    : spec.defaultValue();
            // Any String is accepted here with no length check; only ConfigForm.parse caps text
            // entered in the editor.
            case STRING -> raw instanceof String s ? s : spec.defaultValue();
        };
    }

    /**
     * Cross-field coherence the per-entry clamps cannot express: the breeding
     * delay window is ordered, raising the maximum to the minimum if needed.
     */
    private static void repair(final Map<String, Object> values) {
        // The casts hold because normalize has already stored both breeding bounds as Integer.
        final int min = ((Integer) values.get(KEY_MIN_BREEDING_TICKS)).intValue();
        final int max = ((Integer) values.get(KEY_MAX_BREEDING_TICKS)).intValue();
        // Only max is moved and min is never lowered. Example: min 8000 and max 5000 become 8000
        // and 8000, a fixed delay; equal bounds are left alone.
        if (max < min) {
            values.put(KEY_MAX_BREEDING_TICKS, Integer.valueOf(min));
        }
    }

    /**
     * No instances: all state and behaviour are static or live in Snapshot.
     */
    private BreedingConfig() {
    }
}

package net.galvalor.brecher_breeding.registry;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_3917;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggIncubation;
import net.galvalor.brecher_breeding.egg.EggMarks;
import net.galvalor.brecher_breeding.item.LegacyEggItem;
import net.galvalor.brecher_breeding.menu.IncubatorMenu;

/**
 * Loader-agnostic registration knowledge. Loader-specific registration code
 * binds each holder exactly once; common code reaches the registered objects
 * through these holders.
 */
public final class ModRegistries {

    private ModRegistries() {
    }

    // Items
    public static final Holder<class_1792> POKEMON_EGG = new Holder<>("pokemon_egg");
    public static final Holder<class_1761> TAB = new Holder<>("main");
    public static final Holder<class_1792> INCUBATOR_ITEM = new Holder<>("incubator_item");

    public static final Holder<class_1792> EGG_CRACKER = new Holder<>("egg_cracker");
    public static final Holder<class_1792> EGG_STERILIZER = new Holder<>("egg_sterilizer");


    // Blocks
    public static final Holder<class_2248> INCUBATOR_BLOCK = new Holder<>("incubator");

    // Block entities
    public static final Holder<class_2591<IncubatorBlockEntity>> INCUBATOR_BLOCK_ENTITY = new Holder<>("incubator_block_entity");

    // Menus
    public static final Holder<class_3917<IncubatorMenu>> INCUBATOR_MENU = new Holder<>("incubator_menu");

    // Data components
    public static final Holder<class_9331<EggData>> EGG_DATA = new Holder<>("egg");
    public static final Holder<class_9331<Integer>> EGG_PROGRESS = new Holder<>("egg_progress");
    public static final Holder<class_9331<EggIncubation>> EGG_INCUBATION = new Holder<>("egg_incubation");
    public static final Holder<class_9331<EggMarks>> EGG_MARKS = new Holder<>("egg_marks");

    public static class_9331<EggMarks> eggMarksComponent() {
        return class_9331.<EggMarks>method_57873()
                .method_57881(EggMarks.CODEC)
                .method_57882(EggMarks.STREAM_CODEC)
                .method_57880();
    }

    /** Network-synced only; this component has no persistent codec. */
    public static class_9331<EggIncubation> eggIncubationComponent() {
        return class_9331.<EggIncubation>method_57873()
                .method_57882(EggIncubation.STREAM_CODEC)
                .method_57880();
    }

    public static class_9331<EggData> eggDataComponent() {
        return class_9331.<EggData>method_57873()
                .method_57881(EggData.CODEC)
                .method_57882(EggData.STREAM_CODEC)
                .method_57880();
    }

    /** A fresh int component built the same way as the legacy int components. */
    public static class_9331<Integer> eggProgressComponent() {
        // Each call builds a new component type, so egg_progress, timer and second are separate
        // objects, each registered once.
        return legacyIntComponent();
    }

    public static final Holder<class_9331<String>> LEGACY_NAME = new Holder<>("legacy_name");
    public static final Holder<class_9331<String>> LEGACY_EGG_INFO = new Holder<>("legacy_egg_info");
    public static final Holder<class_9331<String>> LEGACY_PROPERTIES = new Holder<>("legacy_properties");
    public static final Holder<class_9331<String>> LEGACY_VERSION = new Holder<>("legacy_version");
    public static final Holder<class_9331<Integer>> LEGACY_TIMER = new Holder<>("legacy_timer");
    public static final Holder<class_9331<Integer>> LEGACY_SECOND = new Holder<>("legacy_second");

    /**
     * True only when the loader bound the {@code cobbreeding} compatibility
     * components, i.e. no other loaded mod owned that namespace.
     */
    public static boolean legacyRegistered() {
        // Checking one holder is enough because registerLegacy binds either all six legacy
        // components or none of them. Legacy items can still be partly skipped.
        return LEGACY_EGG_INFO.isSet();
    }

    /** A legacy component type carrying a string value. */
    public static class_9331<String> legacyStringComponent() {
        // Returns a new instance on every call, so each of the four legacy string components gets
        // its own type.
        return class_9331.<String>method_57873()
                .method_57881(Codec.STRING)
                .method_57882(class_9135.field_48554)
                .method_57880();
    }

    /** A legacy component type carrying an int value. */
    public static class_9331<Integer> legacyIntComponent() {
        return class_9331.<Integer>method_57873()
                .method_57881(Codec.INT)
                .method_57882(class_9135.field_48550)
                .method_57880();
    }

    /**
     * The items shown in the mod's creative tab: the egg, the incubator, the
     * cracker and the sterilizer, each only if it has been registered.
     */
    public static List<class_1799> creativeTabItems() {
        List<class_1799> items = new ArrayList<>();
        // Unset holders are skipped, so calling this before registration gives an empty list
        // instead of throwing.
        for (Holder<class_1792> holder : List.of(POKEMON_EGG, INCUBATOR_ITEM, EGG_CRACKER, EGG_STERILIZER)) {
            if (holder.isSet()) {
                items.add(new class_1799(holder.get()));
            }
        }
        return items;
    }

    /** The mod's egg item plus every registered legacy egg item. */
    public static List<class_1792> eggItems() {
        List<class_1792> items = new ArrayList<>();
        // Throws if the egg item is not registered yet. Legacy items follow in the item registry's
        // iteration order, and the whole registry is scanned on every call.
        items.add(POKEMON_EGG.get());
        for (class_1792 item : class_7923.field_41178) {
            if (item instanceof LegacyEggItem) {
                items.add(item);
            }
        }
        return items;
    }

    public static boolean isLegacyEgg(class_1799 stack) {
        // True for any stack whose item is a LegacyEggItem, whatever id it was registered under.
        return stack.method_7909() instanceof LegacyEggItem;
    }

    /**
     * Write-once holder. {@link #set(Supplier)} may only be called once;
     * {@link #get()} returns the registered object and throws if called before
     * it was set.
     */
    public static final class Holder<T> {
        private final String name;
        /**
         * Volatile, so a supplier set on one thread is visible to readers on another.
         */
        private volatile Supplier<T> supplier;

        public Holder(String name) {
            this.name = name;
        }

        public void set(Supplier<T> s) {
            // A second set is rejected even with an equal supplier.
            if (supplier != null) {
                throw new IllegalStateException("Holder " + name + " already set");
            }
            supplier = s;
        }

        public boolean isSet() {
            return supplier != null;
        }

        public T get() {
            // Reads the volatile field once, so the null check and the call use the same supplier.
            Supplier<T> s = supplier;
            if (s == null) {
                throw new IllegalStateException("Holder " + name + " accessed before initialization");
            }
            // The supplier runs on every call. The suppliers bound in FabricRegistration return
            // the object captured at registration.
            return s.get();
        }
    }
}

// Stand-in for Minecraft's PersistentStateManager / DimensionDataStorage (intermediary class_26): a
// world's saved data by name, read from and written to <world>/data/<name>.dat (compressed NBT).
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> loaded = new LinkedHashMap<>();
    private final Path directory;
    private final class_7225.class_7874 registries;

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    /** getOrCreate(type, id) */
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        T state = method_20786(type, id);
        if (state == null) {
            state = type.constructor().get();
            method_123(id, state);
        }
        return state;
    }

    /** get(type, id): the loaded or saved state, null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            if (!Files.isRegularFile(file)) return null;
            try {
                class_2487 nbt = class_2507.method_30613(file, class_2505.method_53898());
                state = type.deserializer().apply(nbt.method_10562("data"), registries);
            } catch (IOException e) {
                // A saved file that cannot be read throws here, while Minecraft logs the error and
                // answers null, so getOrCreate makes a fresh state.
                throw new UncheckedIOException("Could not read saved data " + file, e);
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** set(id, state) */
    public void method_123(String id, class_18 state) { loaded.put(id, state); }

    /** save: writes every dirty state. */
    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 root = new class_2487();
            // Only the "data" tag is written, without the data version that Minecraft also stores
            // in the file.
            root.method_10566("data", state.method_75(new class_2487(), registries));
            try {
                Files.createDirectories(directory);
                class_2507.method_30614(root, directory.resolve(id + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save data " + id, e);
            }
            state.method_78(false);
        });
    }
}

// Stand-in for Fabric Loader's loader state: the host sets the side and game folder and adds mods
// read from their fabric.mod.json; the mod's code reads them through FabricLoader.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private EnvType environment = EnvType.SERVER;
    private Path gameDir = Path.of(".");
    private boolean development;

    private FabricLoaderImpl() {
    }

    /** A loaded mod: its fabric.mod.json facts and the roots its files are read from. */
    public record Mod(String id, String version, List<Path> roots,
                      Map<String, List<String>> entrypoints, List<String> mixinConfigs)
            implements ModContainer, ModMetadata {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getId() { return id; }
        @Override public Version getVersion() { return () -> version; }

        @Override
        public Optional<Path> findPath(String file) {
            return roots.stream().map(root -> root.resolve(file)).filter(Files::exists).findFirst();
        }
    }

    /** Host: the side, the game folder and whether this is a development run. Clears the mods. */
    public synchronized void setup(EnvType environment, Path gameDir, boolean development) {
        this.environment = environment;
        this.gameDir = gameDir;
        this.development = development;
        mods.clear();
    }

    /** Host: reads root/fabric.mod.json (root is a folder or a jar's file system) and adds the mod. */
    public synchronized Mod addMod(Path root) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(root.resolve("fabric.mod.json"))).getAsJsonObject();
        String id = json.get("id").getAsString();
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                // An entry is a class name or an object whose "value" is one.
                e.getValue().getAsJsonArray().forEach(v -> classes.add(v.isJsonObject()
                        ? v.getAsJsonObject().get("value").getAsString() : v.getAsString()));
                entrypoints.put(e.getKey(), List.copyOf(classes));
            }
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement m : json.getAsJsonArray("mixins")) {
                if (!m.isJsonObject()) { mixins.add(m.getAsString()); continue; }
                JsonObject o = m.getAsJsonObject();
                String side = o.has("environment") ? o.get("environment").getAsString() : "*";
                if (side.equals("*") || side.equalsIgnoreCase(environment.name())) mixins.add(o.get("config").getAsString());
            }
        }
        Mod mod = new Mod(id, json.get("version").getAsString(), List.of(root), Map.copyOf(entrypoints), List.copyOf(mixins));
        mods.put(id, mod);
        return mod;
    }

    /** Host: adds a mod known only by id and version (one the host itself stands in for). */
    public synchronized Mod addMod(String id, String version) {
        Mod mod = new Mod(id, version, List.of(), Map.of(), List.of());
        mods.put(id, mod);
        return mod;
    }

    /** Host: the mixin configs the loaded mods declare for this side. */
    public synchronized List<String> getMixinConfigs() {
        return mods.values().stream().flatMap(m -> m.mixinConfigs().stream()).toList();
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
    }

    @Override
    public synchronized <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<EntrypointContainer<T>> result = new ArrayList<>();
        for (Mod mod : mods.values()) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    T entrypoint = type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance());
                    result.add(new EntrypointContainer<>() {
                        @Override public T getEntrypoint() { return entrypoint; }
                        @Override public ModContainer getProvider() { return mod; }
                    });
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name + " of mod " + mod.id(), e);
                }
            }
        }
        return result;
    }

    @Override public synchronized boolean isModLoaded(String id) { return mods.containsKey(id); }
    @Override public synchronized Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }
    @Override public EnvType getEnvironmentType() { return environment; }
    @Override public boolean isDevelopmentEnvironment() { return development; }
    @Override public Path getConfigDir() { return gameDir.resolve("config"); }
}

// Stand-in for Minecraft's SimpleRegistry / MappedRegistry (intermediary class_2370): the registry behind
// class_2378. Entries keep their registration order; an id may be registered once.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2370<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final List<T> byRawId = new ArrayList<>();
    private final Map<class_6862<T>, Set<T>> tags = new HashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /**
     * No freezing: entries can be added at any time here, whereas Minecraft's registries throw
     * once they are frozen.
     */
    synchronized void add(class_5321<T> entryKey, T entry) {
        class_2960 id = entryKey.method_29177();
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry");
        if (ids.containsKey(entry)) throw new IllegalStateException("Adding duplicate value '" + entry + "' to registry");
        byId.put(id, entry);
        ids.put(entry, id);
        byRawId.add(entry);
    }

    /** Stand-in: sets the members of a tag (a data pack load or a test binds them). */
    public synchronized void bindTag(class_6862<T> tag, Collection<? extends T> members) {
        Set<T> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(members);
        tags.put(tag, set);
    }

    /** Stand-in: binds every tag of this registry found in data/<ns>/tags/<registry path>/ of the data resources. */
    public void loadTags(class_3300 data) {
        String dir = "tags/" + key.method_29177().method_12832();
        Map<class_2960, com.google.gson.JsonArray> files = new HashMap<>();
        data.method_14489(dir, id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            try (var reader = resource.method_43039()) {
                String path = file.method_12832().substring(dir.length() + 1, file.method_12832().length() - 5);
                files.put(class_2960.method_60655(file.method_12836(), path),
                        com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values"));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read tag " + file, e);
            }
        });
        for (class_2960 tag : files.keySet()) bindTag(class_6862.method_40092(key, tag), resolve(tag, files, new java.util.HashSet<>()));
    }

    private List<T> resolve(class_2960 tag, Map<class_2960, com.google.gson.JsonArray> files, Set<class_2960> seen) {
        List<T> members = new ArrayList<>();
        // A tag that refers back to one already being resolved, or to one with no file, quietly
        // adds nothing here, while Minecraft's tag loader reports circular or missing references.
        if (!seen.add(tag) || !files.containsKey(tag)) return members;
        for (com.google.gson.JsonElement value : files.get(tag)) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                members.addAll(resolve(class_2960.method_60654(entry.substring(1)), files, seen));
            } else {
                T member = method_10223(class_2960.method_12829(entry));
                // An unknown entry id is dropped without error, and the "required" flag is never
                // read; Minecraft fails on a missing reference unless the entry is marked
                // optional.
                if (member != null) members.add(member);
            }
        }
        return members;
    }

    @Override
    public boolean isInTag(T entry, class_6862<T> tag) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(entry);
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() { return key; }

    @Override
    public T method_10223(class_2960 id) { return id == null ? null : byId.get(id); }

    @Override
    public class_2960 method_10221(T entry) { return ids.get(entry); }

    @Override
    public int method_10206(T entry) { return byRawId.indexOf(entry); }

    @Override
    public T method_10200(int rawId) { return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null; }

    @Override
    public Iterator<T> iterator() { return List.copyOf(byRawId).iterator(); }

    @Override
    public String toString() { return "Registry[" + key.method_29177() + "]"; }
}

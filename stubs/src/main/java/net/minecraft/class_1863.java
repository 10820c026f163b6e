// Stand-in for Minecraft's RecipeManager (intermediary class_1863), written from how the mod calls it:
// the crafting recipes of the data packs (data/<namespace>/recipe/*.json, shaped and shapeless), loaded
// as a reload listener. A recipe whose items are not registered, or of another type, is skipped.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_1863 implements class_3302 {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private Map<class_2960, class_8786<?>> recipes = Map.of();
    /** The loader's resource conditions (Fabric's load conditions, NeoForge's conditions): a recipe they refuse is skipped. */
    public static java.util.function.Predicate<JsonObject> conditions = json -> true;

    /** get(id) */
    public Optional<class_8786<?>> method_8130(class_2960 id) { return Optional.ofNullable(recipes.get(id)); }

    /** getFirstMatch(type, input, world) */
    @SuppressWarnings("unchecked")
    public <I, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        for (class_8786<?> entry : recipes.values()) {
            if (entry.comp_1933().method_17716() == type && ((T) entry.comp_1933()).method_8115(input, world)) return Optional.of((class_8786<T>) entry);
        }
        return Optional.empty();
    }

    @Override
    public CompletableFuture<Void> method_25931(class_4045 synchronizer, class_3300 manager, class_3695 prepareProfiler,
                                                class_3695 applyProfiler, Executor prepareExecutor, Executor applyExecutor) {
        return CompletableFuture.supplyAsync(() -> load(manager), prepareExecutor)
                .thenCompose(synchronizer::method_18352).thenAcceptAsync(loaded -> recipes = loaded, applyExecutor);
    }

    private static Map<class_2960, class_8786<?>> load(class_3300 manager) {
        Map<class_2960, class_8786<?>> loaded = new LinkedHashMap<>();
        manager.method_14489("recipe", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(), path.substring("recipe/".length(), path.length() - 5));
            try (Reader reader = resource.method_43039()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (!conditions.test(json)) return;
                class_3955 recipe = parse(json);
                if (recipe != null) loaded.put(id, new class_8786<>(id, recipe));
            } catch (Exception e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        return loaded;
    }

    private static class_3955 parse(JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        class_1799 output = new class_1799(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1);
        String type = json.get("type").getAsString();
        if (type.equals("minecraft:crafting_shapeless")) {
            class_2371<class_1856> ingredients = class_2371.method_10211();
            json.getAsJsonArray("ingredients").forEach(element -> ingredients.add(ingredient(element)));
            return new Shapeless(ingredients, output);
        }
        // Only shaped and shapeless crafting recipes are built; any other type returns null and is
        // skipped. Vanilla's manager also loads smelting, stonecutting, smithing and the other
        // recipe types.
        if (!type.equals("minecraft:crafting_shaped")) return null;
        JsonArray pattern = json.getAsJsonArray("pattern");
        JsonObject key = json.getAsJsonObject("key");
        // The width comes from the first row, and blank rows and columns stay in the grid. Vanilla
        // trims empty rows and columns from the pattern and checks that every row has the same
        // length.
        int height = pattern.size(), width = pattern.get(0).getAsString().length();
        class_2371<class_1856> ingredients = class_2371.method_10213(width * height, class_1856.field_9017);
        for (int y = 0; y < height; y++) {
            String row = pattern.get(y).getAsString();
            for (int x = 0; x < width; x++) {
                char symbol = row.charAt(x);
                if (symbol != ' ') ingredients.set(y * width + x, ingredient(key.get(String.valueOf(symbol))));
            }
        }
        return new Shaped(width, height, ingredients, output);
    }

    private static class_1792 item(String id) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        if (item == null) throw new IllegalArgumentException("Unknown item '" + id + "'");
        return item;
    }

    private static class_1856 ingredient(JsonElement json) {
        List<class_1792> items = new ArrayList<>();
        List<class_6862<class_1792>> tags = new ArrayList<>();
        for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject object = entry.getAsJsonObject();
            if (object.has("tag")) tags.add(class_6862.method_40092(class_7924.field_41197, class_2960.method_60654(object.get("tag").getAsString())));
            else items.add(item(object.get("item").getAsString()));
        }
        return new class_1856(items, tags);
    }

    /** ShapedRecipe: the pattern must fill the trimmed grid, as it is or mirrored. */
    private record Shaped(int width, int height, class_2371<class_1856> ingredients, class_1799 output) implements class_3955 {
        @Override
        public boolean method_8115(class_9694 input, class_1937 world) {
            if (input.width != width || input.height != height) return false;
            return fits(input, false) || fits(input, true);
        }

        private boolean fits(class_9694 input, boolean mirrored) {
            for (int i = 0; i < width * height; i++) {
                int x = i % width, y = i / width;
                if (!ingredients.get(y * width + (mirrored ? width - 1 - x : x)).method_8093(input.stacks.get(i))) return false;
            }
            return true;
        }

        @Override public class_1799 method_8110(class_7225.class_7874 registries) { return output.method_7972(); }
        @Override public class_2371<class_1856> method_8117() { return ingredients; }
    }

    /** ShapelessRecipe: every stack of the grid takes one ingredient, none left over. */
    private record Shapeless(class_2371<class_1856> ingredients, class_1799 output) implements class_3955 {
        @Override
        public boolean method_8115(class_9694 input, class_1937 world) {
            List<class_1856> open = new ArrayList<>(ingredients);
            for (class_1799 stack : input.stacks) {
                if (stack.method_7960()) continue;
                // Each stack takes the first still-open ingredient that accepts it, with no
                // backtracking. Vanilla instead searches for any full assignment of stacks to
                // ingredients.
                int match = 0;
                while (match < open.size() && !open.get(match).method_8093(stack)) match++;
                if (match == open.size()) return false;
                open.remove(match);
            }
            return open.isEmpty();
        }

        @Override public class_1799 method_8110(class_7225.class_7874 registries) { return output.method_7972(); }
        @Override public class_2371<class_1856> method_8117() { return ingredients; }
    }
}

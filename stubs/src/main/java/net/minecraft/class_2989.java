// Stand-in for Minecraft's ServerAdvancementLoader / ServerAdvancementManager (intermediary class_2989), written
// from how the mod calls it: the advancements of the data packs (data/<namespace>/advancement/**.json), loaded as a
// reload listener like the recipes (class_1863).
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_2989 implements class_3302 {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerAdvancementLoader");
    private Map<class_2960, class_8779> advancements = Map.of();

    /** get(id): null when there is none */
    public class_8779 method_12896(class_2960 id) { return advancements.get(id); }

    @Override
    public CompletableFuture<Void> method_25931(class_4045 synchronizer, class_3300 manager, class_3695 prepareProfiler,
                                                class_3695 applyProfiler, Executor prepareExecutor, Executor applyExecutor) {
        return CompletableFuture.supplyAsync(() -> load(manager), prepareExecutor)
                .thenCompose(synchronizer::method_18352).thenAcceptAsync(loaded -> advancements = loaded, applyExecutor);
    }

    private static Map<class_2960, class_8779> load(class_3300 manager) {
        Map<class_2960, class_8779> loaded = new LinkedHashMap<>();
        manager.method_14489("advancement", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(), path.substring("advancement/".length(), path.length() - 5));
            try (Reader reader = resource.method_43039()) {
                // Only checks that the file holds a JSON object and keeps an entry built from the
                // id alone, where Minecraft decodes the advancement's criteria, rewards and
                // display.
                if (JsonParser.parseReader(reader).isJsonObject()) loaded.put(id, new class_8779(id));
                else LOGGER.error("Advancement {} is not a JSON object", id);
            } catch (Exception e) {
                LOGGER.error("Parsing error loading advancement {}: {}", id, e.getMessage());
            }
        });
        return loaded;
    }
}

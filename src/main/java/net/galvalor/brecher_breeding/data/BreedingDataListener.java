package net.galvalor.brecher_breeding.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3695;
import net.galvalor.brecher_breeding.Constants;

/**
 * Reads {@code data/brecher_breeding/brecher_breeding/*.json} from the data packs into
 * {@link BreedingData}. Each file is a JSON array of ids; the top pack's file wins.
 */
public final class BreedingDataListener implements class_3302 {

    public static final class_2960 ID = Constants.id("breeding_data");

    private static final class_2960 UNBREEDABLE_SPECIES = Constants.id("brecher_breeding/unbreedable_species.json");
    private static final class_2960 HATCH_SPEED_ABILITIES = Constants.id("brecher_breeding/hatch_speed_abilities.json");

    @Override
    public CompletableFuture<Void> method_25931(class_3302.class_4045 barrier, class_3300 manager,
                                                class_3695 prepareProfiler, class_3695 applyProfiler,
                                                Executor prepareExecutor, Executor applyExecutor) {
        // Files are read while preparing; the new data is installed only in the apply stage.
        return CompletableFuture.supplyAsync(() -> new BreedingData(
                        read(manager, UNBREEDABLE_SPECIES, Set.of()),
                        read(manager, HATCH_SPEED_ABILITIES, BreedingData.DEFAULT_HATCH_SPEED_ABILITIES)),
                        prepareExecutor)
                .thenCompose(barrier::method_18352)
                .thenAcceptAsync(BreedingData::install, applyExecutor);
    }

    /** The file's ids; the fallback when no pack has it or it cannot be read. */
    private static Set<String> read(class_3300 manager, class_2960 id, Set<String> fallback) {
        Optional<class_3298> resource = manager.method_14486(id);
        if (resource.isEmpty()) {
            return fallback;
        }
        try (Reader reader = resource.get().method_43039()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                ids.add(element.getAsString());
            }
            return Set.copyOf(ids);
        } catch (IOException | RuntimeException e) {
            // A broken file must not fail the whole reload.
            Constants.LOG.error("Cannot read breeding data {}, using the defaults", id, e);
            return fallback;
        }
    }
}

package net.galvalor.brecher_breeding.migration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.galvalor.brecher_breeding.Constants;

/**
 * Read access to the pasture-ownership record kept by the Cobbreeding mod:
 * every pasture activation it recorded, each under its owner.
 *
 * <p>Each entry's key is a block position of the form
 * {@code <name>{x=<int>, y=<int>, z=<int>}}; its value is the owner's uuid,
 * read through {@link class_2487#method_25926}.
 *
 * <p>A missing file yields the {@link #EMPTY} table; an unreadable or
 * malformed file yields an empty table that reports {@link #loadFailed()}.
 */
public final class LegacyOwnershipTable {

    /** The table to use when the save carries no pasture record at all. */
    public static final LegacyOwnershipTable EMPTY = new LegacyOwnershipTable(Map.of(), 0, false);

    // Block position keys: "<name>{x=<int>, y=<int>, z=<int>}", whitespace tolerated.
    private static final Pattern KEY = Pattern.compile(
            "[A-Za-z0-9_$.]+\\{\\s*x=(-?\\d+)\\s*,\\s*y=(-?\\d+)\\s*,\\s*z=(-?\\d+)\\s*}");

    private final Map<class_2338, UUID> owners;
    private final int skippedEntries;
    private final boolean loadFailed;

    private LegacyOwnershipTable(Map<class_2338, UUID> owners, int skippedEntries, boolean loadFailed) {
        // Immutable copy: the table cannot change after load.
        this.owners = Map.copyOf(owners);
        this.skippedEntries = skippedEntries;
        this.loadFailed = loadFailed;
    }

    /**
     * Read the record at {@code file}. Never throws: unreadable input is
     * logged and yields an empty table marked as failed; malformed entries
     * are skipped and counted.
     */
    public static LegacyOwnershipTable load(Path file) {
        // Having no file at all is normal rather than a failure, so EMPTY reports loadFailed() as
        // false.
        if (Files.notExists(file)) return EMPTY;
        // A path that exists but is not a regular file, such as a directory, counts as a failed
        // load.
        if (!Files.isRegularFile(file)) {
            Constants.LOG.warn("The Cobbreeding pasture record {} is not a readable regular file", file);
            return new LegacyOwnershipTable(Map.of(), 0, true);
        }
        try {
            class_2487 root = class_2507.method_10633(file);
            if (root == null) {
                Constants.LOG.warn("The Cobbreeding pasture record {} was empty", file);
                return new LegacyOwnershipTable(Map.of(), 0, true);
            }
            Map<class_2338, UUID> owners = new HashMap<>();
            int skipped = 0;
            // Keys naming the same coordinates, such as Pos{x=1, y=2, z=3} and Pos{ x=1,y=2,z=3 },
            // collapse to one position. The owner kept is the one put last in key iteration order.
            for (String key : root.method_10541()) {
                Matcher position = KEY.matcher(key);
                // The key must match KEY as a whole and its value must pass the uuid check;
                // otherwise the entry is counted as skipped.
                if (!position.matches() || !root.method_25928(key)) {
                    skipped++;
                    continue;
                }
                try {
                    owners.put(
                        new class_2338(
                            Integer.parseInt(position.group(1)),
                            Integer.parseInt(position.group(2)),
                            Integer.parseInt(position.group(3))
                        ),
                        root.method_25926(key)
                    );
                }
                catch (RuntimeException malformedEntry) {
                    // Catches NumberFormatException from coordinates beyond int range, for example
                    // x=3000000000.
                    skipped++;
                }
            }
            Constants.LOG.info(
                "Read {} pasture activation(s) recorded by the Cobbreeding mod from {}",
                owners.size(), file
            );
            if (skipped > 0) {
                Constants.LOG.warn(
                    "Skipped {} malformed {} in the Cobbreeding pasture record {}",
                    skipped, skipped == 1 ? "entry" : "entries", file
                );
            }
            return new LegacyOwnershipTable(owners, skipped, false);
        }
        catch (IOException | RuntimeException e) {
            Constants.LOG.warn("Could not read the Cobbreeding pasture record {}: {}", file, e.getMessage());
            // A failed read discards everything, so skippedEntries is 0 here.
            return new LegacyOwnershipTable(Map.of(), 0, true);
        }
    }

    /** Number of pasture activations imported. */
    public int size() {
        return owners.size();
    }

    /** Malformed entries skipped during {@link #load}. */
    public int skippedEntries() {
        return skippedEntries;
    }

    /** Whether {@link #load} could not read an existing file. */
    public boolean loadFailed() {
        return loadFailed;
    }

    /** The uuid the record names for exactly this position, if any. */
    public Optional<UUID> ownerAt(class_2338 pos) {
        return Optional.ofNullable(owners.get(pos));
    }
}

package net.galvalor.brecher_breeding.migration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.galvalor.brecher_breeding.Constants;

import org.jetbrains.annotations.Nullable;

/**
 * The migration audit log ({@code <world>/brecher_breeding/migration.log}): one tab-separated row
 * per converted or quarantined legacy egg. Rows are buffered and appended once per tick.
 */
public final class MigrationReport {

    private final Path file;
    private final List<String> pending = new ArrayList<>();
    /** Stays set once a write failed: the file then misses rows, which went to the server log. */
    private volatile boolean writeFailed;

    public MigrationReport(Path file) {
        this.file = file;
    }

    /** Buffers a row: time, outcome, reason ("-" for none), holder, fingerprint. */
    public synchronized void append(byte[] fingerprint, String outcome, @Nullable String reason, String holder) {
        pending.add(String.join("\t", Instant.now().toString(), outcome,
                reason == null ? "-" : reason, holder, LegacyFingerprint.hex(fingerprint)));
    }

    /** Runs every tick, so it does nothing without rows and never throws into the tick. */
    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        try {
            Path dir = file.toAbsolutePath().getParent();
            if (dir != null) {
                Files.createDirectories(dir);
            }
            Files.write(file, pending, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException | RuntimeException e) {
            // Dropped rather than retried each tick; the rows are kept in the server log instead.
            writeFailed = true;
            Constants.LOG.error("Could not write the migration report {}; its rows were:\n{}",
                    file, String.join("\n", pending), e);
        }
        pending.clear();
    }

    public Path file() {
        return file;
    }

    public boolean writeFailed() {
        return writeFailed;
    }
}

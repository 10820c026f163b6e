/*
 * Checks MigrationReport in a JUnit temporary folder. Rows added with append are written only by
 * flush, and a second flush adds nothing. A flush that cannot create the log's folder sets
 * writeFailed instead of throwing.
 */
package net.galvalor.brecher_breeding.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MigrationReportTest {

    @TempDir
    Path dir;

    @Test
    void pendingRowsAreAppendedOnFlushAndAFlushWithNoneWritesNothing() throws Exception {
        MigrationReport report = new MigrationReport(dir.resolve("world/brecher_breeding/migration.log"));
        // A flush with no rows leaves the file uncreated, even though its parent folders do not
        // exist yet.
        report.flush();
        assertFalse(Files.exists(report.file()));

        byte[] fingerprint = LegacyFingerprint.of("info", null, "eevee");
        report.append(fingerprint, "quarantined", "no key", "player 1");
        report.append(fingerprint, "converted", null, "player 1");
        report.flush();
        // The repeated flush must not write the rows again, so two appends give exactly two lines.
        report.flush();
        List<String> rows = Files.readAllLines(report.file());
        assertEquals(2, rows.size());
        // A row ends with action, reason, holder and the fingerprint's hex form, separated by
        // tabs, and a null reason is written as "-".
        assertTrue(rows.get(0).endsWith("\tquarantined\tno key\tplayer 1\t" + LegacyFingerprint.hex(fingerprint)));
        assertTrue(rows.get(1).contains("\tconverted\t-\t"));
        assertFalse(report.writeFailed());
    }

    @Test
    void aFailedWriteSetsTheFlagInsteadOfThrowing() throws Exception {
        // The log's folder cannot be made: a file is in its way.
        Files.writeString(dir.resolve("blocked"), "");
        MigrationReport report = new MigrationReport(dir.resolve("blocked/migration.log"));
        // Any fingerprint serves here, since the failure comes from the blocked folder when flush
        // writes.
        report.append(new byte[32], "converted", null, "player 1");
        report.flush();
        assertTrue(report.writeFailed());
    }
}

/*
 * Implements the migration status and scan subcommands that hang off the main command root. Status
 * combines the runtime's migration counters, the legacy key count and whether a mod with id
 * "cobbreeding" is loaded, then sends one line per quarantine reason and a line about pasture
 * ownership and the audit log. Scan runs bounded LegacyMigration passes for one sync-ready player,
 * sums their results, flushes the migration report and warns when the passes ran out before the
 * scan completed.
 */
package net.galvalor.brecher_breeding.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.migration.LegacyMigration;
import net.galvalor.brecher_breeding.migration.LegacyOwnershipTable;
import net.galvalor.brecher_breeding.migration.MigrationCounters;
import net.galvalor.brecher_breeding.migration.MigrationReport;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

/**
 * The {@code brecherbreeding migration} operator tree (root declared in
 * {@link BrecherBreedingCommands}).
 */
final class MigrationCommands {
    private MigrationCommands() {}

    /**
     * Totals are computed on each call from the counters, the legacy keyring size and the
     * mod-loaded check.
     */
    static int status(CommandContext<class_2168> ctx) {
        BreedingRuntime runtime = BreedingRuntimes.get(ctx.getSource().method_9211());
        MigrationCounters.Totals totals = runtime.migrationCounters()
                .totals(runtime.legacyKeyring().size(),
                        Services.platform()
                                .isModLoaded("cobbreeding"));
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.migration.status",
                totals.converted(), totals.quarantined(), totals.legacyKeysLoaded(),
                String.valueOf(totals.legacyModPresent())), false);
        // Each quarantine reason gets its own line with its count.
        totals.quarantineReasons().forEach((reason, count) ->
                ctx.getSource().method_9226(() -> class_2561.method_43469(
                        "command.brecher_breeding.migration.status.reason",
                        reason, count), false));
        LegacyOwnershipTable ownership = runtime.legacyOwnership();
        MigrationReport report = runtime.migrationReport();
        // This line is built as literal English text rather than a translation key; the failure
        // notes are appended only when loadFailed() or writeFailed() is true.
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "Legacy pasture ownership: " + ownership.size() + " loaded, "
                + ownership.skippedEntries() + " malformed"
                + (ownership.loadFailed() ? " (LOAD FAILED; see server log)" : "")
                + "; audit log: " + report.file()
                + (report.writeFailed() ? " (WRITE FAILED; see server log)" : "")), false);
        return 1;
    }

    /**
     * Manual, bounded conversion for one player: runs up to 16 bounded scan
     * passes and reports whether the scan completed. Large backlogs converge
     * across repeated runs.
     */
    static int scan(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = BrecherBreedingCommands.readyPlayer(ctx);
        BreedingRuntime runtime = BreedingRuntimes.get(ctx.getSource().method_9211());
        // Counts are summed across all passes of this invocation.
        int converted = 0;
        int quarantined = 0;
        boolean complete = false;
        // Repeat the bounded pass until one finishes within its budget,
        // but never more than 16 times per command invocation.
        for (int pass = 0; pass < 16; pass++) {
            LegacyMigration.ScanResult result = LegacyMigration
                    .scanPlayer(player, runtime, runtime.config());
            converted += result.converted();
            quarantined += result.quarantined();
            if (!result.budgetExhausted()) {
                complete = true;
                break;
            }
        }
        // Persist the audit rows written by the scan.
        runtime.migrationReport().flush();
        // These copies exist because converted and quarantined are reassigned in the loop and so
        // cannot be captured by the feedback lambda.
        int convertedTotal = converted;
        int quarantinedTotal = quarantined;
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.migration.scan",
                player.method_5476(), convertedTotal, quarantinedTotal), false);
        // An incomplete scan adds a warning but still returns 1.
        if (!complete) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "The bounded scan is not complete; run the command again to continue."));
        }
        return 1;
    }

}

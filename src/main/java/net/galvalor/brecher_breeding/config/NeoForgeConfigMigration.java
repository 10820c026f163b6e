/*
 * Rewrites a NeoForge TOML config whose settings still sit in one flat table into the grouped
 * layout that NeoForgeConfig declares. The public migrate logs through Constants.LOG, and the
 * overload reports through a Reporter. The overload parses the file and decides whether any
 * declared key is in the legacy table. If so, it rebuilds the whole tree with
 * rebuildInDeclarationOrder, takes a backup copy and then replaces the file atomically. Any
 * failure sends control to a fallback path, which ensures a backup exists and then deletes the
 * file.
 */
package net.galvalor.brecher_breeding.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.galvalor.brecher_breeding.Constants;

/**
 * Moves settings from the legacy flat {@code general} section into the current
 * sections, writing documented defaults for absent keys and keeping unknown entries.
 * The original file is backed up first; if migration fails, the file is backed up and
 * removed so defaults are used.
 */
public final class NeoForgeConfigMigration {

    /**
     * The flat table that older files keep every setting in.
     */
    private static final String LEGACY_SECTION = "general";
    /**
     * A key declared in any section counts as known here, so a declared key found under another
     * section is dropped instead of kept as an unknown entry.
     */
    private static final Set<String> KNOWN_KEYS = Set.copyOf(BreedingConfig.KEYS);

    private NeoForgeConfigMigration() {
    }

    public static void migrate(final Path file) {
        migrate(file, new Reporter() {
            @Override
            public void migrated(Path backup) {
                Constants.LOG.info("[CONFIG] migrated NeoForge settings to grouped sections; original saved at {}", backup);
            }

            @Override
            public void fellBack(Path source, Path backup, Throwable failure) {
                Constants.LOG.error("[CONFIG] could not migrate {}; the original is at {} and defaults will be used",
                        source, backup, failure);
            }

            @Override
            public void couldNotBackUp(Path source, Throwable failure) {
                Constants.LOG.error("[CONFIG] could not migrate or back up {}; NeoForge will handle the file",
                        source, failure);
            }
        });
    }

    /**
     * Package-private, so the outcome can be observed or silenced, for example with Reporter.NONE.
     */
    static void migrate(final Path file, final Reporter reporter) {
        // A missing path or a directory returns at once, and no Reporter method is called.
        if (!Files.isRegularFile(file)) {
            return;
        }

        // Stays null until a copy exists, which tells the catch block whether it still has to make
        // one.
        Path backup = null;
        try {
            final var source = TomlFormat.instance().createParser()
                    .<CommentedConfig>parse(file, FileNotFoundAction.THROW_ERROR);

            // A file that has no declared key under the legacy table is treated as already
            // current: it is neither rewritten nor backed up.
            final boolean changed = BreedingConfig.SPECS.stream()
                    .anyMatch(spec -> source.contains(List.of(LEGACY_SECTION, spec.key())));
            if (!changed) {
                return;
            }

            final var migrated = rebuildInDeclarationOrder(source);
            // The backup is taken only after the rebuild succeeded and before the write, so the
            // file on disk is never changed without a copy.
            backup = createBackup(file);
            TomlFormat.instance().createWriter().write(migrated, file, WritingMode.REPLACE_ATOMIC);
            reporter.migrated(backup);
        } catch (IOException | RuntimeException migrationFailure) {
            // The file is deleted only after a backup exists; if the backup or the delete throws,
            // the file may still be in place.
            try {
                if (backup == null) {
                    backup = createBackup(file);
                }
                Files.deleteIfExists(file);
                reporter.fellBack(file, backup, migrationFailure);
            } catch (IOException backupFailure) {
                // The backup error is attached to the migration error, so one Throwable carries
                // both.
                migrationFailure.addSuppressed(backupFailure);
                reporter.couldNotBackUp(file, migrationFailure);
            }
        }
    }

    /**
     * The result lists the sections in enum order and lists each section's declared keys in SPECS
     * order, followed by the leftover legacy entries and then any other top-level entries.
     */
    private static CommentedConfig rebuildInDeclarationOrder(final CommentedConfig source) {
        final var migrated = orderedConfig();
        final var sectionIds = Arrays.stream(BreedingConfig.Section.values())
                .map(BreedingConfig.Section::id)
                .collect(Collectors.toUnmodifiableSet());

        for (final var section : BreedingConfig.Section.values()) {
            final var targetSection = orderedConfig();
            for (final var spec : BreedingConfig.SPECS) {
                if (spec.section() != section) {
                    continue;
                }

                final var currentPath = List.of(section.id(), spec.key());
                final var legacyPath = List.of(LEGACY_SECTION, spec.key());
                // The current location wins over the legacy one. A key present both in its section
                // and under the legacy table keeps the section's value, and a key found in neither
                // gets the declared default.
                final Object value = source.contains(currentPath)
                        ? source.getRaw(currentPath)
                        : source.contains(legacyPath)
                                ? source.getRaw(legacyPath)
                                : spec.defaultValue();
                targetSection.set(spec.key(), value);
                targetSection.setComment(spec.key(), spec.comment());
            }

            // Undeclared entries already in a current section are kept after its declared keys.
            final Object existingSection = source.getRaw(section.id());
            if (existingSection instanceof Config existing) {
                copyUnknownEntries(existing, targetSection, KNOWN_KEYS);
            }

            migrated.set(section.id(), targetSection);
            migrated.setComment(section.id(), section.comment());
        }

        final Object legacySection = source.getRaw(LEGACY_SECTION);
        if (legacySection instanceof Config legacy) {
            final var unknownLegacy = orderedConfig();
            copyUnknownEntries(legacy, unknownLegacy, KNOWN_KEYS);
            // Leftover unknown entries keep the legacy table alive. If none remain, the table is
            // dropped from the file.
            if (!unknownLegacy.isEmpty()) {
                migrated.set(LEGACY_SECTION, unknownLegacy);
                copyComment(source, LEGACY_SECTION, migrated);
            }
        }

        // Top-level entries that are neither the legacy table nor a section, such as other tables,
        // are copied unchanged with their comments.
        for (final var entry : source.entrySet()) {
            if (!entry.getKey().equals(LEGACY_SECTION) && !sectionIds.contains(entry.getKey())) {
                migrated.set(entry.getKey(), entry.getRawValue());
                if (entry.getComment() != null) {
                    migrated.setComment(entry.getKey(), entry.getComment());
                }
            }
        }
        return migrated;
    }

    /**
     * The LinkedHashMap backing keeps insertion order, which is what makes the written file follow
     * declaration order.
     */
    private static CommentedConfig orderedConfig() {
        return CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    }

    private static void copyUnknownEntries(Config source, CommentedConfig target, Set<String> knownKeys) {
        for (var entry : source.entrySet()) {
            if (knownKeys.contains(entry.getKey())) {
                continue;
            }
            target.set(entry.getKey(), entry.getRawValue());
            if (source instanceof CommentedConfig commented) {
                copyComment(commented, entry.getKey(), target);
            }
        }
    }

    private static void copyComment(CommentedConfig source, String key, CommentedConfig target) {
        final var comment = source.getComment(key);
        if (comment != null) {
            target.setComment(key, comment);
        }
    }

    /**
     * Each migration that rewrites the file or takes the fallback path calls exactly one of these
     * methods: migrated on success, fellBack when the file was backed up and removed, and
     * couldNotBackUp when the fallback itself failed.
     */
    interface Reporter {
        Reporter NONE = new Reporter() {
            @Override
            public void migrated(Path backup) {
            }

            @Override
            public void fellBack(Path source, Path backup, Throwable failure) {
            }

            @Override
            public void couldNotBackUp(Path source, Throwable failure) {
            }
        };

        void migrated(Path backup);

        void fellBack(Path source, Path backup, Throwable failure);

        void couldNotBackUp(Path source, Throwable failure);
    }

    private static Path createBackup(final Path file) throws IOException {
        final Path directory = file.toAbsolutePath().getParent();
        Files.createDirectories(directory);
        final String prefix = file.getFileName() + ".pre-1.0.5-";
        // createTempFile picks a name that does not exist yet, so repeated migrations never
        // overwrite an earlier backup. REPLACE_EXISTING is needed because that call has already
        // created an empty file.
        final Path backup = Files.createTempFile(directory, prefix, ".bak");
        Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        return backup;
    }
}

/*
 * Registers the operator command trees and runs each command against the breeding runtime looked
 * up from the command source's server. Hatch, release and unseal first pass readyPlayer's
 * sync-gate check and then heldEgg, which demands an egg in the main hand; give needs only the
 * gate and inspect needs only heldEgg. Failures are reported either by throwing one of the shared
 * translatable exceptions or, for hatch and release outcomes, by sending an error message and
 * returning 0, while success returns 1 and legacyConfig returns its line count. The give and hatch
 * nodes come from shared builder helpers, so the long egg path and the short roots accept
 * identical arguments.
 */
package net.galvalor.brecher_breeding.command;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.command.argument.PokemonPropertiesArgumentType;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.api.HatchingService;
import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.breeding.cobblemon.CobblemonSpeciesFacts;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.LegacyConfigImport;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.egg.EggPolicy;
import net.galvalor.brecher_breeding.egg.EggStanding;
import net.galvalor.brecher_breeding.platform.IPlatformHelper;
import net.galvalor.brecher_breeding.platform.Services;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;
import net.galvalor.brecher_breeding.runtime.HatchingServiceImpl;

/**
 * Operator commands for keys, diagnostics, and egg testing.
 *
 * <p>{@code brecherbreeding} is the main root; {@code givepokemonegg} and
 * {@code hatchpokemonegg} are short roots for the give and hatch commands.
 * Every root requires permission level 2.
 */
public final class BrecherBreedingCommands {
    private BrecherBreedingCommands() {}

    private static final String ROOT = "brecherbreeding";

    /**
     * Each exception type is built once around a translation key and reused; every create() call
     * yields a fresh CommandSyntaxException whose message is that translated text.
     */
    private static final SimpleCommandExceptionType NO_EGG = new SimpleCommandExceptionType(
            class_2561.method_43471("command.brecher_breeding.error.no_egg"));
    private static final SimpleCommandExceptionType NO_SPECIES = new SimpleCommandExceptionType(
            class_2561.method_43471("command.brecher_breeding.error.no_species"));
    private static final SimpleCommandExceptionType UNREADABLE = new SimpleCommandExceptionType(
            class_2561.method_43471("command.brecher_breeding.error.unreadable"));
    private static final SimpleCommandExceptionType RELOAD_FAILED = new SimpleCommandExceptionType(
            class_2561.method_43471("command.brecher_breeding.error.reload_failed"));
    private static final SimpleCommandExceptionType NOT_READY = new SimpleCommandExceptionType(
            class_2561.method_43471("command.brecher_breeding.error.not_ready"));

    /**
     * The permission requirement sits on the root node, so every child below brecherbreeding
     * inherits it; the two short roots are separate trees and must repeat the same check. The
     * migration status and scan leaves delegate to MigrationCommands.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Canonical root.
        dispatcher.register(class_2170.method_9247(ROOT)
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("info")
                        .executes(BrecherBreedingCommands::info))
                .then(class_2170.method_9247("reload")
                        .executes(BrecherBreedingCommands::reload))
                .then(class_2170.method_9247("egg")
                        .then(give(class_2170.method_9247("give")))
                        .then(hatch(class_2170.method_9247("hatch")))
                        .then(class_2170.method_9247("release")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(BrecherBreedingCommands::releaseEgg)))
                        .then(class_2170.method_9247("inspect")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(BrecherBreedingCommands::inspect)))
                        .then(class_2170.method_9247("unseal")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(BrecherBreedingCommands::unseal))))
                .then(class_2170.method_9247("migration")
                        .then(class_2170.method_9247("status").executes(MigrationCommands::status))
                        .then(class_2170.method_9247("scan")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(MigrationCommands::scan)))
                        .then(class_2170.method_9247("config").executes(BrecherBreedingCommands::legacyConfig))));

        // Short roots for giving and hatching eggs.
        dispatcher.register(give(class_2170.method_9247("givepokemonegg")
                .requires(source -> source.method_9259(2))));
        // Both short roots reuse give() and hatch(), so their argument shape stays identical to
        // egg give and egg hatch under the main root.
        dispatcher.register(hatch(class_2170.method_9247("hatchpokemonegg")
                .requires(source -> source.method_9259(2))));
    }

    /**
     * Only the properties node is executable, so a give command that names a player but no
     * properties is incomplete and rejected by the dispatcher.
     */
    private static LiteralArgumentBuilder<class_2168> give(LiteralArgumentBuilder<class_2168> node) {
        return node.then(class_2170.method_9244("player", class_2186.method_9305())
                .then(class_2170.method_9244("properties", PokemonPropertiesArgumentType.Companion.properties())
                        .executes(BrecherBreedingCommands::giveEgg)));
    }

    private static LiteralArgumentBuilder<class_2168> hatch(LiteralArgumentBuilder<class_2168> node) {
        return node.then(class_2170.method_9244("player", class_2186.method_9305())
                .executes(BrecherBreedingCommands::hatchEgg));
    }

    /** Resolve the target player, rejecting one the sync gate does not
     *  report as ready. */
    static class_3222 readyPlayer(CommandContext<class_2168> ctx)
            throws CommandSyntaxException {
        // Package-private so MigrationCommands.scan applies the same gate; a player the gate
        // rejects fails with NOT_READY before anything else runs.
        class_3222 player = class_2186.method_9315(ctx, "player");
        if (!PlayerSyncGate.ready(player)) {
            throw NOT_READY.create();
        }
        return player;
    }

    /** The runtime of the server running the command. */
    private static BreedingRuntime runtime(CommandContext<class_2168> ctx) {
        // Runtimes are looked up per server, so every command acts on the state of the server that
        // received it.
        return BreedingRuntimes.get(ctx.getSource().method_9211());
    }

    private static int info(CommandContext<class_2168> ctx) {
        IPlatformHelper platform = Services.platform();
        BreedingRuntime runtime = runtime(ctx);
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.info.header",
                platform.getModVersion("brecher_breeding"),
                platform.getPlatformName(),
                platform.getModVersion("cobblemon")), false);
        // The arguments, in order, are the active key id, keyCount() minus one, the legacy keyring
        // size and the secrecy flag as text.
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.info.keys",
                runtime.keyring().activeKeyId(),
                runtime.keyring().keyCount() - 1,
                runtime.legacyKeyring().size(),
                Boolean.toString(runtime.config().eggSecrecyEnabled())), false);
        // Which of the two messages is sent depends only on keyring().overridden().
        ctx.getSource().method_9226(() -> class_2561.method_43471(
                runtime.keyring().overridden()
                        ? "command.brecher_breeding.info.key_override"
                        : "command.brecher_breeding.info.key_own"), false);
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        BreedingRuntime runtime = runtime(ctx);
        // Only IllegalStateException is caught: it is logged with its stack trace and turned into
        // the RELOAD_FAILED command error, while any other exception from reloadKeys propagates
        // unchanged.
        try {
            runtime.reloadKeys();
        } catch (IllegalStateException error) {
            // Surface a failed reload to the operator.
            Constants.LOG.error("Operator key reload failed", error);
            throw RELOAD_FAILED.create();
        }
        // The counts are read after the reload, so they report the keyring that is now in use.
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.reload",
                runtime.keyring().keyCount(), runtime.legacyKeyring().size()), true);
        return 1;
    }

    private static int giveEgg(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = readyPlayer(ctx);
        PokemonProperties properties = PokemonPropertiesArgumentType.Companion.getPokemonProperties(ctx, "properties");
        // An empty result (no species given, or a species that cannot be resolved) becomes the
        // NO_SPECIES error, so nothing is handed out.
        class_1799 egg = eggFromProperties(properties, runtime(ctx))
                .orElseThrow(NO_SPECIES::create);
        // When the inventory insert reports failure the egg is dropped at the player instead, so a
        // full inventory does not lose it.
        if (!player.method_31548().method_7394(egg)) {
            player.method_7328(egg, false);
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.egg.give", player.method_5476()), true);
        return 1;
    }

    /**
     * Convert Cobblemon command properties into an egg item.
     *
     * <p>Empty when no species is given or the species cannot be resolved;
     * the species {@code random} skips resolution.
     */
    public static Optional<class_1799> eggFromProperties(PokemonProperties properties,
                                                         BreedingRuntime runtime) {
        // A properties string with no species at all yields no egg.
        String speciesText = properties.getSpecies();
        if (speciesText == null) {
            return Optional.empty();
        }

        Optional<OffspringForm> resolved = Optional.empty();
        // The match ignores case, so "Random" or "RANDOM" also skip species resolution and leave
        // resolved empty.
        boolean isRandom = speciesText.equalsIgnoreCase("random");
        if (!isRandom) {
            resolved = CobblemonSpeciesFacts.resolve(properties);
            if (resolved.isEmpty()) {
                return Optional.empty();
            }
        }

        // The full properties text is kept as a legacy payload in every case; for example,
        // "random" produces a payload with the random flag set and createEgg receives
        // Optional.empty() as the resolved form.
        String summary = properties.asString(" ");
        EggPayload legacyPayload = EggPayload.legacy(summary, isRandom);
        return Optional.of(runtime.breeding().createEgg(legacyPayload, resolved));
    }

    private static class_1799 heldEgg(class_3222 player) throws CommandSyntaxException {
        // Only the main hand is checked, so an egg held in the other hand does not count and the
        // command fails with NO_EGG.
        class_1799 stack = player.method_6047();
        if (!EggFactory.isEgg(stack)) {
            throw NO_EGG.create();
        }
        return stack;
    }

    private static int hatchEgg(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = readyPlayer(ctx);
        class_1799 egg = heldEgg(player);
        BreedingRuntime runtime = runtime(ctx);

        // The expectation checks the selected slot still holds this egg, so
        // the hatch never consumes a different stack the player moved in.
        int slot = player.method_31548().field_7545;
        var result = runtime.hatchingImpl().forceHatch(egg, player, runtime.config(),
                HatchingServiceImpl.PARTY_THEN_PC,
                HatchingServiceImpl
                        .sameEgg(() -> player.method_31548().method_5438(slot), egg),
                new Random());
        if (result instanceof HatchingService.HatchResult.Hatched) {
            // The slot is cleared to the empty stack only when the hatch left the egg stack empty
            // and that same instance (compared by identity) still sits in the captured slot; if
            // the player moved it, the slot is left alone.
            if (egg.method_7960() && player.method_31548().method_5438(slot) == egg) {
                player.method_31548().method_5447(slot, class_1799.field_8037);
            }
            ctx.getSource().method_9226(() -> class_2561.method_43469(
                    "command.brecher_breeding.egg.hatch", player.method_5476()), true);
            return 1;
        }
        // Any result that is neither Hatched nor Failed is reported with the reason "cancelled",
        // and the command returns 0.
        String reason = result instanceof HatchingService.HatchResult.Failed failed
                ? failed.reason() : "cancelled";
        ctx.getSource().method_9213(class_2561.method_43469(
                "command.brecher_breeding.egg.hatch.failed", player.method_5476(), reason));
        return 0;
    }

    private static int releaseEgg(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = readyPlayer(ctx);
        class_1799 egg = heldEgg(player);
        EggPolicy.ReleaseResult result = EggPolicy.release(egg, player, runtime(ctx));
        // Only CRACKED counts as success; every other result is shown through the translation key
        // that EggPolicy.reasonKey maps it to.
        if (result == EggPolicy.ReleaseResult.CRACKED) {
            ctx.getSource().method_9226(() -> class_2561.method_43469(
                    "command.brecher_breeding.egg.release", player.method_5476()), true);
            return 1;
        }
        ctx.getSource().method_9213(class_2561.method_43469(
                "command.brecher_breeding.egg.release.failed",
                player.method_5476(),
                class_2561.method_43471(EggPolicy.reasonKey(result))));
        return 0;
    }

    private static int inspect(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        // Unlike hatch, release, unseal and give, this resolves the player without the sync-gate
        // check.
        class_3222 player = class_2186.method_9315(ctx, "player");
        class_1799 egg = heldEgg(player);
        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        // The payload is decoded before any output, so an unreadable egg fails with UNREADABLE and
        // prints nothing.
        EggPayload payload = EggFactory.readPayload(egg, runtime(ctx)).orElseThrow(UNREADABLE::create);
        ctx.getSource().method_45068(class_2561.method_43469(
                "command.brecher_breeding.egg.inspect.header",
                data.eggId().toString(), EggFactory.remaining(egg), data.totalTicks()));
        EggStanding standing = EggPolicy.standing(payload, egg);
        // An OWNED egg whose owner is empty falls through to the unowned message; a known owner
        // whose name cannot be found is shown as "name unknown".
        if (standing.kind() == EggStanding.Kind.OWNED && standing.owner().isPresent()) {
            String name = runtime(ctx).playerName(standing.owner().get()).orElse("name unknown");
            ctx.getSource().method_45068(class_2561.method_43469(
                    standing.cracked()
                            ? "command.brecher_breeding.egg.inspect.cracked"
                            : "command.brecher_breeding.egg.inspect.owned",
                    standing.owner().get().toString(), name));
        } else {
            ctx.getSource().method_45068(
                    class_2561.method_43471("command.brecher_breeding.egg.inspect.unowned"));
        }
        ctx.getSource().method_45068(class_2561.method_43469(
                "command.brecher_breeding.egg.inspect.sterile",
                standing.sterile() ? "yes" : "no"));
        // The description is sent as literal text, not as a translation key.
        ctx.getSource().method_45068(class_2561.method_43470(describe(payload)));
        return 1;
    }

    /** Cobblemon-shaped sealed contents for operator inspection. */
    static String describe(EggPayload payload) {
        // A legacy payload's stored properties string is returned verbatim, skipping the
        // field-by-field description below.
        if (payload.legacyProperties().isPresent()) {
            return payload.legacyProperties().get();
        }

        // The species is "random" for random eggs, otherwise the species or "?"; for example, a
        // non-random payload with no species, no optional fields, no moves and no features gives
        // "? ivs=" followed by its IV list.
        StringBuilder description = new StringBuilder(
                payload.randomSpecies() ? "random" : payload.species().orElse("?"));
        payload.form().ifPresent(form -> description.append(" form=").append(form));
        description.append(" ivs=").append(payload.ivs().toList());
        payload.nature().ifPresent(nature -> description.append(" nature=").append(nature));
        payload.ability().ifPresent(ability -> description.append(" ability=").append(ability));
        payload.ball().ifPresent(ball -> description.append(" ball=").append(ball));
        payload.shiny().ifPresent(shiny -> description.append(" shiny=").append(shiny));
        payload.alpha().ifPresent(alpha -> description.append(" alpha=").append(alpha));
        // Moves and features are comma-joined and omitted entirely when their lists are empty.
        if (!payload.moves().isEmpty()) {
            description.append(" moves=").append(String.join(",", payload.moves()));
        }
        if (!payload.features().isEmpty()) {
            description.append(" features=").append(String.join(",", payload.features()));
        }
        return description.toString();
    }

    private static int unseal(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = readyPlayer(ctx);
        class_1799 egg = heldEgg(player);
        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        // Decoding happens before the write, so an unreadable egg fails with UNREADABLE and its
        // component is left untouched.
        EggPayload payload = EggFactory.readPayload(egg, runtime(ctx)).orElseThrow(UNREADABLE::create);
        // The component is replaced with a copy whose revealed field holds the decoded payload, so
        // later reads of the egg's data see it.
        egg.method_57379(ModRegistries.EGG_DATA.get(), data.withRevealed(Optional.of(payload)));
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.egg.unseal", player.method_5476()), true);
        return 1;
    }

    /**
     * Translate and show the legacy {@code main.json} config as
     * {@code key = value} lines for an operator migrating from it.
     * Advisory only; returns the number of lines shown.
     */
    private static int legacyConfig(CommandContext<class_2168> ctx) {
        BreedingRuntime runtime = runtime(ctx);
        Path configFile = runtime.legacyModConfigDir().resolve("main.json");
        // A missing file is reported as ordinary feedback rather than an error, and the command
        // returns 0.
        if (!Files.isRegularFile(configFile)) {
            ctx.getSource().method_9226(() -> class_2561.method_43469(
                    "command.brecher_breeding.migration.config.missing",
                    configFile.toString()), false);
            return 0;
        }
        Map<String, String> translated;
        try {
            String body = Files.readString(configFile);
            translated = LegacyConfigImport
                    .translate(body);
        } catch (IOException | IllegalArgumentException e) {
            ctx.getSource().method_9213(class_2561.method_43469(
                    "command.brecher_breeding.migration.config.invalid",
                    configFile.toString(), String.valueOf(e.getMessage())));
            return 0;
        }
        ctx.getSource().method_9226(() -> class_2561.method_43469(
                "command.brecher_breeding.migration.config.header",
                configFile.toString()), false);
        // One literal line is sent per translated entry, in the map's iteration order.
        translated.forEach((path, duration) -> ctx.getSource().method_9226(
                () -> class_2561.method_43470(path + " = " + duration), false));
        // The return value equals the number of entry lines sent, so an empty translation returns
        // 0 even after the header is shown.
        return translated.size();
    }
}

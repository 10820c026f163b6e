/*
 * Game tests that drive the mod's commands through the server's real command dispatcher and check
 * what they do to an operator player's inventory, party and egg components. commandsSmoke runs one
 * sequence in which each step depends on the ones before it. It gives an egg and moves it to the
 * selected hotbar slot, unseals and hatches it, then swaps fixture eggs into that same slot for
 * hatch and inspect checks. Last, it confirms that a non-operator cannot reach the commands.
 * commandHatchRefusals drives each refusal path of egg hatch, using Cobblemon hatch-event
 * listeners to tamper with the egg while the command runs and a counter on the post event to show
 * that no case completes a hatch.
 */
package net.galvalor.brecher_breeding.gametest;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.class_4516;
import net.minecraft.class_7417;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.egg.EggData;
import net.galvalor.brecher_breeding.egg.EggFactory;
import net.galvalor.brecher_breeding.egg.EggPayload;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;

public final class CommandGameTestLogic {

    private CommandGameTestLogic() {
    }

    /**
     * Executes the command against the server's dispatcher and returns the command's own result. A
     * syntax error is reported through the helper with the command text and message, and then
     * yields 0, so the callers' "!= 1" checks also report that step.
     */
    private static int run(class_4516 helper, class_2168 source, String command) {
        CommandDispatcher<class_2168> dispatcher = helper.method_35943().method_8503().method_3734().method_9235();
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            helper.method_35995("/" + command + " failed: " + e.getMessage());
            return 0;
        }
    }

    /**
     * A failing step is reported without stopping the test. The one exception is a missing egg
     * after givepokemonegg, because every later step works on that egg.
     */
    public static void commandsSmoke(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.operator(helper);
        class_2168 source = player.method_5671().method_9217();

        if (run(helper, source, "brecherbreeding info") != 1) {
            helper.method_35995("info");
        }
        if (run(helper, source, "brecherbreeding reload") != 1) {
            helper.method_35995("reload");
        }

        if (run(helper, source, "brecherbreeding migration status") != 1) {
            helper.method_35995("migration status");
        }
        // The result of migration config is not checked; only a syntax error is reported, through
        // run.
        run(helper, source, "brecherbreeding migration config");
        if (run(helper, source, "brecherbreeding migration scan @s") != 1) {
            helper.method_35995("migration scan");
        }

        if (run(helper, source, "givepokemonegg @s charmander shiny=yes") != 1) {
            helper.method_35995("givepokemonegg");
        }
        class_1799 egg = class_1799.field_8037;
        int slot = -1;
        // Scans every inventory slot without breaking early, so if several eggs are present, egg
        // and slot end up on the highest-indexed one.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (EggFactory.isEgg(player.method_31548().method_5438(i))) {
                egg = player.method_31548().method_5438(i);
                slot = i;
            }
        }
        if (egg.method_7960()) {
            helper.method_35995("givepokemonegg did not put an egg in the inventory");
            return;
        }
        // orElseThrow makes an unreadable payload end the test with an exception rather than a
        // reported failure.
        EggPayload payload = EggFactory.readPayload(egg, runtime).orElseThrow();
        // The check is by prefix, so a value that begins with charmander and goes on with further
        // properties still passes.
        if (!payload.legacyProperties().orElse("").startsWith("charmander")) {
            helper.method_35995("payload " + payload);
        }
        // A freshly produced egg keeps the plain, ownerless shape.
        EggFixtures.assertPlainNewEgg(helper, runtime, egg);
        EggData data = egg.method_57824(ModRegistries.EGG_DATA.get());
        if (!data.presentation().species().orElse("").equals("charmander")) {
            helper.method_35995("presentation " + data.presentation());
        }

        // Put it where the hotbar commands read it.
        player.method_31548().field_7545 = slot < 9 ? slot : 0;
        // Slots 0 to 8 form the hotbar, so an egg already there is simply selected. Otherwise the
        // egg moves to slot 0 and its old slot is emptied, so the inventory still holds one copy.
        // For example, an egg in slot 12 leaves slot 0 selected and holding the egg, and slot 12
        // empty.
        if (slot >= 9) {
            player.method_31548().method_5447(0, egg);
            player.method_31548().method_5447(slot, class_1799.field_8037);
        }

        if (run(helper, source, "brecherbreeding egg inspect @s") != 1) {
            helper.method_35995("egg inspect");
        }
        if (run(helper, source, "brecherbreeding egg unseal @s") != 1) {
            helper.method_35995("egg unseal");
        }
        // Reads the main-hand stack after unseal; an empty revealed value means unseal wrote
        // nothing back onto the held egg.
        if (((EggData) player.method_6047().method_57824(ModRegistries.EGG_DATA.get())).revealed().isEmpty()) {
            helper.method_35995("unseal did not reveal");
        }

        // hatchpokemonegg hatches the held egg at once.
        class_1799 inHand = player.method_6047();
        // inHand keeps the pre-hatch stack object, so the check after the hatch sees whether that
        // very stack was emptied, not just whether the hand changed. The party must also grow by
        // exactly one.
        int partyBefore = partySize(player);
        if (run(helper, source, "hatchpokemonegg @s") != 1) {
            helper.method_35995("hatchpokemonegg");
        }
        if (partySize(player) != partyBefore + 1 || !hasSpecies(player, "charmander")) {
            helper.method_35995("hatchpokemonegg did not deliver a charmander (party " + partySize(player) + ")");
        }
        if (!inHand.method_7960() || EggFactory.isEgg(player.method_6047())) {
            helper.method_35995("the hatched egg is still in the main hand");
        }

        // `egg hatch` hatches another player's unfinished egg.
        player.method_31548().method_5447(player.method_31548().field_7545,
                EggFixtures.owned(runtime, "eevee", 500, UUID.randomUUID(), "Other"));
        // The fixture has a fresh random owner and 500 remaining ticks, so the expected success
        // covers a foreign owner and unfinished progress at once.
        partyBefore = partySize(player);
        if (run(helper, source, "brecherbreeding egg hatch @s") != 1) {
            helper.method_35995("egg hatch of another player's unfinished egg");
        }
        if (partySize(player) != partyBefore + 1 || !hasSpecies(player, "eevee")) {
            helper.method_35995("egg hatch did not deliver an eevee");
        }

        // Only the return value is checked; the randomly given stack is not inspected.
        if (run(helper, source, "brecherbreeding egg give @s random") != 1) {
            helper.method_35995("egg give random");
        }

        // `egg inspect` reports ownership and sterility of the held egg; the recording
        // source captures the lines it sends.
        List<class_2561> captured = new ArrayList<>();
        // Built from the player's position, rotation, world and names at permission level 2, the
        // operator level GameTestPlayers uses, with the server and the player attached. Because
        // the message hook is overridden, nothing reaches the player.
        class_2168 recording = new class_2168(player, player.method_19538(), player.method_5802(),
                player.method_51469(), 2, player.method_5477().getString(), player.method_5476(),
                helper.method_35943().method_8503(), player) {
            @Override
            public void method_45068(class_2561 message) {
                captured.add(message);
            }
        };

        UUID ownerId = UUID.randomUUID();
        UUID strangerId = UUID.randomUUID();
        // Only ownerId gets a name in the runtime's name table, so the stranger case expects "name
        // unknown". The finally below removes the entry again, so later tests start without it.
        runtime.testPlayerNames().put(ownerId, "Ash");
        // Every case is written into the slot selected earlier, so inspect @s reads it from the
        // main hand.
        int heldSlot = player.method_31548().field_7545;

        // key is the translation key expected on the ownership line and ownerArgs its exact
        // arguments. sterile is the single argument expected on the sterile line.
        record InspectCase(String label, class_1799 egg, String key, Object[] ownerArgs, String sterile) {
        }
        String prefix = "command.brecher_breeding.egg.inspect.";
        // Marks change only the lines they affect. The cracked egg switches the ownership key to
        // cracked but keeps the owner arguments, and the sterile egg keeps the unowned key while
        // its sterile argument becomes yes.
        List<InspectCase> inspectCases = List.of(
                new InspectCase("ownerless", EggFixtures.unowned(runtime, "eevee", 500), prefix + "unowned",
                        new Object[0], "no"),
                new InspectCase("owned", EggFixtures.owned(runtime, "eevee", 500, ownerId, "Label"),
                        prefix + "owned", new Object[]{ownerId.toString(), "Ash"}, "no"),
                new InspectCase("owned by an account the server cannot name",
                        EggFixtures.owned(runtime, "eevee", 500, strangerId, "Label"), prefix + "owned",
                        new Object[]{strangerId.toString(), "name unknown"}, "no"),
                new InspectCase("cracked", EggFixtures.cracked(EggFixtures.owned(runtime, "eevee", 500, ownerId, "Ash")),
                        prefix + "cracked", new Object[]{ownerId.toString(), "Ash"}, "no"),
                new InspectCase("sterile", EggFixtures.sterile(EggFixtures.unowned(runtime, "eevee", 500)),
                        prefix + "unowned", new Object[0], "yes"));
        try {
            for (InspectCase test : inspectCases) {
                // Cleared for each case, so a line left over from an earlier egg cannot satisfy
                // this case's checks.
                captured.clear();
                player.method_31548().method_5447(heldSlot, test.egg());
                if (run(helper, recording, "brecherbreeding egg inspect @s") != 1) {
                    helper.method_35995("egg inspect of the " + test.label() + " egg");
                }
                if (captured.isEmpty()) {
                    helper.method_35995("egg inspect of the " + test.label() + " egg sent nothing");
                }
                if (!hasLine(captured, test.key(), test.ownerArgs())) {
                    helper.method_35995("egg inspect of the " + test.label() + " egg has no " + test.key()
                            + " line: " + captured);
                }
                // Every egg reports whether it is sterile.
                if (!hasLine(captured, prefix + "sterile", test.sterile())) {
                    helper.method_35995("egg inspect of the " + test.label() + " egg has no sterile line '"
                            + test.sterile() + "': " + captured);
                }
            }
        } finally {
            runtime.testPlayerNames().remove(ownerId);
        }

        // A plain player cannot use either the long or the short form.
        class_3222 plain = TestRuntimes.player(helper);
        CommandDispatcher<class_2168> dispatcher = helper.method_35943()
                .method_8503().method_3734().method_9235();
        // Parsed, not executed, so nothing runs. A null command in the parse context is taken as
        // the source being refused the executable node.
        ParseResults<class_2168> parsed = dispatcher.parse("brecherbreeding info",
                plain.method_5671().method_9217());
        if (parsed.getContext().getCommand() != null) {
            helper.method_35995("a non-operator can run /brecherbreeding");
        }
        // The short form is parsed on its own, so its permission requirement is checked separately
        // from the long form's.
        ParseResults<class_2168> alias = dispatcher.parse("givepokemonegg @s charmander",
                plain.method_5671().method_9217());
        if (alias.getContext().getCommand() != null) {
            helper.method_35995("a non-operator can run /givepokemonegg");
        }
        helper.method_36036();
    }

    /**
     * Whether anything the recording source captured is {@code key} with exactly the
     * arguments {@code args}. The line is matched against its translatable key and
     * arguments rather than its rendered text.
     */
    private static boolean hasLine(List<class_2561> lines, String key, Object... args) {
        return lines.stream().anyMatch(line -> {
            class_7417 component = line.method_10851();
            // Only translatable contents can match; a literal text line never counts. The
            // arguments are compared element by element with equals, so order, count and type
            // matter. For example, the sterile check passes the one String "yes" or "no".
            return component instanceof class_2588 contents
                    && contents.method_11022().equals(key)
                    && Arrays.equals(contents.method_11023(), args);
        });
    }

    /**
     * Null positions are skipped, so the count is the number of occupied party slots, not the
     * party's capacity.
     */
    private static int partySize(class_3222 player) {
        int count = 0;
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            if (member != null) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasSpecies(class_3222 player, String species) {
        for (Pokemon member : Cobblemon.INSTANCE.getStorage().getParty(player)) {
            // Species names are compared to showdownId with exact equals, so the test strings must
            // match that id exactly.
            if (member != null && member.getSpecies().showdownId().equals(species)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike run, a syntax error is not reported but returned as -1. This lets the refusal cases
     * tell a thrown refusal (-1) from a command that completes and returns 0.
     */
    private static int runCommand(class_2168 source, class_4516 helper, String command) {
        try {
            return helper.method_35943().method_8503().method_3734().method_9235().execute(command, source);
        } catch (CommandSyntaxException e) {
            return -1;
        }
    }

    /**
     * The refusal paths of `/brecherbreeding egg hatch`, each driven through the real
     * command. None of them may deliver a Pokémon or fire {@code HATCH_EGG_POST}.
     */
    public static void commandHatchRefusals(class_4516 helper) {
        BreedingRuntime runtime = TestRuntimes.shared(helper);
        class_3222 player = TestRuntimes.operator(helper);
        class_2168 source = player.method_5671().method_9217();
        // Every case writes into the selected slot, so the @s target reads it from the main hand.
        int slot = player.method_31548().field_7545;

        AtomicInteger posts = new AtomicInteger();
        // One post subscription spans all five cases and counts only this player's events. Since
        // every case must refuse, the count has to stay 0, and the outer finally unsubscribes even
        // if a case throws.
        var post = CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, event -> {
            if (event.getPlayer() == player) {
                posts.incrementAndGet();
            }
            return Unit.INSTANCE;
        });
        try {
            int before = partySize(player);

            // 1. A pre-event listener swaps the egg out of the hand.
            class_1799 egg = EggFixtures.unowned(runtime, "eevee", 0);
            player.method_31548().method_5447(slot, egg);
            AtomicInteger pres = new AtomicInteger();
            // Puts a diamond in the hand during the pre-event. The command must then return 0 and
            // leave the diamond in place, while the detached egg keeps its payload.
            var swap = CobblemonEvents.HATCH_EGG_PRE.subscribe(Priority.NORMAL, event -> {
                if (event.getPlayer() == player) {
                    pres.incrementAndGet();
                    player.method_31548().method_5447(slot, new class_1799(class_1802.field_8477));
                }
                return Unit.INSTANCE;
            });
            try {
                if (runCommand(source, helper, "brecherbreeding egg hatch @s") != 0) {
                    helper.method_35995("a swapped egg: the command did not return 0");
                }
            } finally {
                // Unsubscribed in finally so the swap cannot reach later cases or other tests.
                swap.unsubscribe();
            }
            if (pres.get() != 1) {
                helper.method_35995("the pre-event listener ran " + pres.get() + " times for the swapped egg");
            }
            if (!player.method_31548().method_5438(slot).method_31574(class_1802.field_8477)) {
                helper.method_35995("the listener's diamond is gone");
            }
            if (partySize(player) != before) {
                helper.method_35995("a swapped egg delivered a Pok\u00e9mon");
            }
            // egg still refers to the detached stack, so a non-empty, readable stack shows the
            // command neither consumed nor damaged an egg it no longer held.
            if (egg.method_7960() || EggFactory.readPayload(egg, runtime).isEmpty()) {
                helper.method_35995("the detached egg was consumed or damaged");
            }

            // 2. A pre-event listener gives the egg a new identity; its rewrite must survive.
            class_1799 reidentified = EggFixtures.unowned(runtime, "eevee", 0);
            player.method_31548().method_5447(slot, reidentified);
            EggData original = reidentified.method_57824(ModRegistries.EGG_DATA.get());
            // Differs from the original data only by its new random id, so the equality check
            // afterwards tells the listener's write apart from anything the command writes back.
            EggData replacement = new EggData(UUID.randomUUID(), original.presentation(),
                    original.totalTicks(), original.sealed(), original.revealed(), false,
                    original.owner());
            // pres is reset so this case counts only its own pre-event calls.
            pres.set(0);
            var rewrite = CobblemonEvents.HATCH_EGG_PRE.subscribe(Priority.NORMAL, event -> {
                if (event.getPlayer() == player) {
                    pres.incrementAndGet();
                    reidentified.method_57379(ModRegistries.EGG_DATA.get(), replacement);
                }
                return Unit.INSTANCE;
            });
            try {
                if (runCommand(source, helper, "brecherbreeding egg hatch @s") != 0) {
                    helper.method_35995("a re-identified egg: the command did not return 0");
                }
            } finally {
                rewrite.unsubscribe();
            }
            if (pres.get() != 1) {
                helper.method_35995("the pre-event listener ran " + pres.get() + " times for the re-identified egg");
            }
            // The != is an identity check: the slot must still hold the very same stack object,
            // not just an equal one.
            if (reidentified.method_7960() || player.method_31548().method_5438(slot) != reidentified) {
                helper.method_35995("the re-identified egg was consumed or moved");
            }
            if (!replacement.equals(reidentified.method_57824(ModRegistries.EGG_DATA.get()))) {
                helper.method_35995("the listener's data was overwritten");
            }
            if (partySize(player) != before) {
                helper.method_35995("a re-identified egg delivered a Pok\u00e9mon");
            }

            // 3. An egg sealed under another runtime's keyring cannot be read and is
            // marked quarantined.
            class_1799 foreign = EggFixtures.unowned(TestRuntimes.isolated(helper), "eevee", 0);
            player.method_31548().method_5447(slot, foreign);
            if (runCommand(source, helper, "brecherbreeding egg hatch @s") != 0) {
                helper.method_35995("an unreadable egg: the command did not return 0");
            }
            // Read from the same stack object placed in the slot, so the command must have written
            // the quarantine flag onto that stack in place.
            if (!foreign.method_57824(ModRegistries.EGG_DATA.get()).quarantined()) {
                helper.method_35995("the unreadable egg was not marked quarantined");
            }
            if (partySize(player) != before) {
                helper.method_35995("an unreadable egg delivered a Pok\u00e9mon");
            }

            // 4. An empty hand makes the command throw.
            player.method_31548().method_5447(slot, class_1799.field_8037);
            // Expects -1 from runCommand, meaning the command threw instead of returning 0.
            if (runCommand(source, helper, "brecherbreeding egg hatch @s") != -1) {
                helper.method_35995("an empty hand did not throw");
            }

            // 5. A player the sync gate reports as not ready.
            class_1799 waiting = EggFixtures.unowned(runtime, "eevee", 0);
            player.method_31548().method_5447(slot, waiting);
            UUID restoring = player.method_5667();
            // The new predicate reports every player except this one as ready. setReadiness
            // returns the previous predicate, which the finally restores for other tests.
            var previous = PlayerSyncGate.setReadiness(p -> !p.method_5667().equals(restoring));
            try {
                if (runCommand(source, helper, "brecherbreeding egg hatch @s") != -1) {
                    helper.method_35995("an unready player did not throw");
                }
            } finally {
                PlayerSyncGate.setReadiness(previous);
            }
            // The egg must still be non-empty and the party unchanged, so the throw came before
            // any hatch work.
            if (waiting.method_7960() || partySize(player) != before) {
                helper.method_35995("an unready player's egg was hatched");
            }

            // Checked once after all cases: any post event for this player during them would mean
            // a refused command still hatched.
            if (posts.get() != 0) {
                helper.method_35995("HATCH_EGG_POST fired " + posts.get() + " times for refused commands");
            }
        } finally {
            post.unsubscribe();
        }
        helper.method_36036();
    }

}

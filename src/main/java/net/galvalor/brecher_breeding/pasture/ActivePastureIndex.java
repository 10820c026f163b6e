package net.galvalor.brecher_breeding.pasture;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_4208;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/**
 * Index of the breeding pastures activated by each player, kept as saved data on the overworld.
 */
public final class ActivePastureIndex extends class_18 {

    /** The saved-data name. */
    public static final String NAME = "brecher_breeding_pastures";

    /** Player -> activated pasture sites. */
    private final Map<UUID, Set<class_4208>> byPlayer = new HashMap<>();
    /** Reverse index: site -> owning player. */
    private final Map<class_4208, UUID> bySite = new HashMap<>();

    public ActivePastureIndex() {
    }

    /**
     * The index lives on the overworld's saved-data storage, so sites from every dimension share
     * one instance under NAME.
     */
    public static ActivePastureIndex get(MinecraftServer server) {
        class_8645<ActivePastureIndex> factory = new class_8645<>(ActivePastureIndex::new, ActivePastureIndex::load, null);
        return server.method_30002().method_17983().method_17924(factory, NAME);
    }

    /** Sites the player currently holds activated, across all dimensions. */
    public int count(UUID player) {
        Set<class_4208> sites = byPlayer.get(player);
        return sites == null ? 0 : sites.size();
    }

    public boolean isActive(UUID player, class_4208 site) {
        Set<class_4208> sites = byPlayer.get(player);
        return sites != null && sites.contains(site);
    }

    /**
     * Activates {@code site} for {@code player} if the per-player cap allows it. Re-activating a
     * site the player already holds is a successful no-op; a cap below zero means unlimited.
     *
     * @return {@code false} when the cap refused the activation
     */
    public boolean tryActivate(UUID player, class_4208 site, int cap) {
        // A site the player already owns succeeds before the cap check, so a player at the cap can
        // still re-activate their own site.
        if (player.equals(bySite.get(site))) {
            return true;
        }
        // Any negative cap skips the check. A cap of 0 refuses every new site. With cap 3 and 3
        // held sites, the fourth is refused.
        if (cap >= 0 && count(player) >= cap) {
            return false;
        }
        // A site held by another player passes here and is taken over by forceActivate.
        forceActivate(player, site);
        return true;
    }

    /**
     * Activates unconditionally, regardless of the cap; used by migration to adopt an existing
     * pasture. Any previous owner of the site loses it.
     */
    public void forceActivate(UUID player, class_4208 site) {
        // Clearing the old owner first keeps byPlayer and bySite pointing at each other, with each
        // site held by exactly one player.
        deactivate(site);
        byPlayer.computeIfAbsent(player, id -> new HashSet<>()).add(site);
        bySite.put(site, player);
        method_80();
    }

    public void deactivate(class_4208 site) {
        UUID previous = bySite.remove(site);
        if (previous == null) {
            return;
        }
        Set<class_4208> sites = byPlayer.get(previous);
        if (sites != null) {
            sites.remove(site);
            // Empty sets are removed, so a player with no sites has no key and count() and
            // isActive() rely on the null checks.
            if (sites.isEmpty()) {
                byPlayer.remove(previous);
            }
        }
        method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 players = new class_2499();
        byPlayer.forEach((player, sites) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("player", player);

            class_2499 list = new class_2499();
            for (class_4208 site : sites) {
                // A site that fails to encode is left out of the saved list and is lost on the
                // next load.
                class_4208.field_25066.encodeStart(class_2509.field_11560, site).result()
                        .ifPresent(list::add);
            }

            entry.method_10566("sites", list);
            players.add(entry);
        });

        tag.method_10566("players", players);
        return tag;
    }

    public static ActivePastureIndex load(class_2487 tag, class_7225.class_7874 registries) {
        ActivePastureIndex index = new ActivePastureIndex();

        class_2499 players = tag.method_10554("players", 10);
        for (int i = 0; i < players.size(); i++) {
            class_2487 entry = players.method_10602(i);
            // An entry with no player id is skipped along with all of its sites.
            if (!entry.method_25928("player")) {
                continue;
            }

            Set<class_4208> sites = new HashSet<>();
            for (class_2520 element : entry.method_10554("sites", 10)) {
                // Sites that fail to parse are dropped; the rest of the entry still loads.
                class_4208.field_25066.parse(class_2509.field_11560, element).result().ifPresent(sites::add);
            }

            UUID player = entry.method_25926("player");
            // A site must hold exactly one owner. With duplicates across players, keep the first
            // and drop the rest rather than letting the reverse index silently overwrite.
            sites.removeIf(index.bySite::containsKey);
            // A player whose sites were all dropped or duplicates gets no empty set, matching
            // deactivate().
            if (!sites.isEmpty()) {
                index.byPlayer.computeIfAbsent(player, ignored -> new HashSet<>()).addAll(sites);
                for (class_4208 site : sites) {
                    index.bySite.put(site, player);
                }
            }
        }
        return index;
    }
}

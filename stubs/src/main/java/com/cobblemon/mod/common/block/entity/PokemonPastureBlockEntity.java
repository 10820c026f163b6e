// Stand-in for Cobblemon's PokemonPastureBlockEntity: tethered PC Pokémon, owner, periodic checkPokemon(), onBroken().
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonBlockEntities;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

public class PokemonPastureBlockEntity extends class_2586 {
    private final List<Tethering> tetheredPokemon = new ArrayList<>();
    private UUID ownerId;
    private String ownerName = "";
    private int ticksUntilCheck = Cobblemon.INSTANCE.getConfig().getPastureBlockUpdateTicks();

    public PokemonPastureBlockEntity(class_2338 pos, class_2680 state) {
        super(CobblemonBlockEntities.PASTURE, pos, state);
    }

    /** One Pokémon on the pasture: who tethered it, which PC it lives in, where it may roam. */
    public record Tethering(class_2338 minRoamPos, class_2338 maxRoamPos, UUID playerId, String playerName,
                            UUID tetheringId, UUID pokemonId, UUID pcId, int entityId, class_2338 pasturePos) {
        public class_2338 getMinRoamPos() { return minRoamPos; }
        public class_2338 getMaxRoamPos() { return maxRoamPos; }
        public UUID getPlayerId() { return playerId; }
        public String getPlayerName() { return playerName; }
        public UUID getTetheringId() { return tetheringId; }
        public UUID getPokemonId() { return pokemonId; }
        public UUID getPcId() { return pcId; }
        public int getEntityId() { return entityId; }
        public class_2338 getPasturePos() { return pasturePos; }

        /** The Pokémon in its PC, or null when it is no longer there. */
        public Pokemon getPokemon() {
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(pcId);
            return pc.get(pokemonId);
        }

        class_2487 toNbt() {
            class_2487 tag = new class_2487();
            tag.method_10539("MinRoamPos", new int[] {minRoamPos.method_10263(), minRoamPos.method_10264(), minRoamPos.method_10260()});
            tag.method_10539("MaxRoamPos", new int[] {maxRoamPos.method_10263(), maxRoamPos.method_10264(), maxRoamPos.method_10260()});
            tag.method_25927("PlayerId", playerId);
            tag.method_25927("TetheringId", tetheringId);
            tag.method_25927("PokemonId", pokemonId);
            tag.method_25927("PcId", pcId);
            tag.method_10569("EntityId", entityId);
            return tag;
        }

        /** The player's name is not saved: a loaded tether carries the pasture owner's name. */
        static Tethering fromNbt(class_2487 tag, class_2338 pasturePos, String ownerName) {
            int[] min = tag.method_10561("MinRoamPos");
            int[] max = tag.method_10561("MaxRoamPos");
            return new Tethering(min.length == 3 ? new class_2338(min[0], min[1], min[2]) : pasturePos,
                    max.length == 3 ? new class_2338(max[0], max[1], max[2]) : pasturePos, tag.method_25926("PlayerId"), ownerName,
                    tag.method_25926("TetheringId"), tag.method_25926("PokemonId"), tag.method_25926("PcId"),
                    tag.method_10550("EntityId"), pasturePos);
        }
    }

    public List<Tethering> getTetheredPokemon() {
        return tetheredPokemon;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public class_2338 getMinRoamPos() {
        int reach = (int) Cobblemon.INSTANCE.getConfig().getPastureMaxWanderDistance();
        return method_11016().method_10069(-reach, -2, -reach);
    }

    public class_2338 getMaxRoamPos() {
        int reach = (int) Cobblemon.INSTANCE.getConfig().getPastureMaxWanderDistance();
        return method_11016().method_10069(reach, 4, reach);
    }

    /** Tethers a Pokémon from the player's PC; false when it is not there, already tethered or the pasture is full. */
    public boolean tether(class_3222 player, Pokemon pokemon) {
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        if (pc.get(pokemon.getUuid()) != pokemon || pokemon.getTetheringId() != null
                || tetheredPokemon.size() >= Cobblemon.INSTANCE.getConfig().getMaxPokemonPerPasture()) {
            return false;
        }
        // No Pokémon entity is spawned here, so the entity id stays -1, unlike Cobblemon, whose
        // tethered Pokémon roam the pasture as entities.
        Tethering tethering = new Tethering(getMinRoamPos(), getMaxRoamPos(), player.method_5667(),
                player.method_7334().getName(), UUID.randomUUID(), pokemon.getUuid(), pc.getUuid(), -1, method_11016());
        pokemon.setTetheringId(tethering.getTetheringId());
        tetheredPokemon.add(tethering);
        method_5431();
        return true;
    }

    private void release(Tethering tethering) {
        tetheredPokemon.remove(tethering);
        Pokemon pokemon = tethering.getPokemon();
        if (pokemon != null && tethering.getTetheringId().equals(pokemon.getTetheringId())) pokemon.setTetheringId(null);
    }

    /** Periodic check: drops the tethers whose Pokémon has left its PC. */
    public void checkPokemon() {
        if (tetheredPokemon.removeIf(tethering -> tethering.getPokemon() == null)) method_5431();
    }

    /** The pasture is broken: every Pokémon is untied. */
    public void onBroken() {
        for (Tethering tethering : List.copyOf(tetheredPokemon)) release(tethering);
    }

    public void serverTick() {
        if (--ticksUntilCheck <= 0) {
            ticksUntilCheck = Cobblemon.INSTANCE.getConfig().getPastureBlockUpdateTicks();
            checkPokemon();
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        class_2499 tethers = new class_2499();
        for (Tethering tethering : tetheredPokemon) tethers.add(tethering.toNbt());
        nbt.method_10566("Tethers", tethers);
        if (ownerId != null) nbt.method_25927("OwnerId", ownerId);
        nbt.method_10582("OwnerName", ownerName);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        ownerId = nbt.method_25928("OwnerId") ? nbt.method_25926("OwnerId") : null;
        ownerName = nbt.method_10558("OwnerName");
        tetheredPokemon.clear();
        class_2499 tethers = nbt.method_10554("Tethers", 10);
        for (int i = 0; i < tethers.size(); i++) {
            tetheredPokemon.add(Tethering.fromNbt(tethers.method_10602(i), method_11016(), ownerName));
        }
    }
}

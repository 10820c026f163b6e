// Stand-in for Cobblemon's Pokemon, written from how the mod calls it.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeatures;
import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5455;

public class Pokemon {
    private static final Random RANDOM = new Random();

    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private Gender gender = Gender.GENDERLESS;
    private int level = 1;
    private int friendship = 50;
    private Nature nature = Natures.INSTANCE.getRandomNature(RANDOM);
    private Ability ability;
    private IVs ivs = IVs.createRandomIVs(RANDOM);
    private EVs evs = new EVs();
    private final MoveSet moveSet = new MoveSet();
    private final BenchedMoves benchedMoves = new BenchedMoves();
    private boolean shiny;
    private boolean alpha;
    private class_1799 heldItem = class_1799.field_8037;
    private PokeBall caughtBall = PokeBalls.getPokeBall();
    private String originalTrainer;
    private class_5250 nickname;
    private class_2487 persistentData = new class_2487();
    private final List<SpeciesFeature> features = new ArrayList<>();
    private Set<String> aspects = Set.of();
    private UUID tetheringId;
    /**
     * Always 1 in this stub, unlike Cobblemon's Pokemon, where the scale modifier can be set and
     * is saved with the Pokémon.
     */
    private final float scaleModifier = 1f;
    private final SettableObservable<StoreCoordinates> storeCoordinates = new SettableObservable<>(null);

    /** A level 1 Pokémon of the first species, with random IVs, nature, gender and ability. */
    public Pokemon() {
        moveSet.setOnChange(() -> onChange(null));
        benchedMoves.setOnChange(() -> onChange(null));
        setSpecies(PokemonSpecies.INSTANCE.getSpecies().iterator().next());
        rollGender();
        initializeMoveset();
    }

    // ---- species, form, features and aspects ----

    public Species getSpecies() {
        return species;
    }

    /** Changes the species in place (evolution keeps everything that still fits). */
    public void setSpecies(Species species) {
        this.species = species;
        List<SpeciesFeature> kept = new ArrayList<>();
        for (String name : species.getFeatures()) {
            SpeciesFeature own = getFeature(name);
            SpeciesFeature feature = own != null ? own : SpeciesFeatures.createDefault(name);
            if (feature != null) kept.add(feature);
        }
        features.clear();
        features.addAll(kept);
        form = species.getStandardForm();
        if (!genderFits(gender)) rollGender();
        updateAspects();
        reslotAbility();
        onChange(null);
    }

    public FormData getForm() {
        return form;
    }

    /** Sets the form; flag features named by its aspects follow it. */
    public void setForm(FormData form) {
        this.form = form;
        for (SpeciesFeature feature : features) {
            if (feature instanceof FlagSpeciesFeature flag && isFormAspect(flag.getName())) {
                flag.setEnabled(form.getAspects().contains(flag.getName()));
            }
        }
        updateAspects();
        reslotAbility();
        onChange(null);
    }

    private boolean isFormAspect(String aspect) {
        for (FormData candidate : species.getForms()) if (candidate.getAspects().contains(aspect)) return true;
        return false;
    }

    public List<SpeciesFeature> getFeatures() {
        return features;
    }

    @SuppressWarnings("unchecked")
    public <T extends SpeciesFeature> T getFeature(String name) {
        for (SpeciesFeature feature : features) if (feature.getName().equals(name)) return (T) feature;
        return null;
    }

    public void markFeatureDirty(SpeciesFeature feature) {
        onChange(null);
    }

    /** Recomputes the aspects from the flag features, the form and shininess; flags may pick the form. */
    public void updateAspects() {
        Set<String> flags = new LinkedHashSet<>();
        for (SpeciesFeature feature : features) {
            if (feature instanceof FlagSpeciesFeature flag && flag.getEnabled()) flags.add(flag.getName());
        }
        FormData byFlags = null;
        for (FormData candidate : species.getForms()) {
            if (!candidate.getAspects().isEmpty() && flags.containsAll(candidate.getAspects())) byFlags = candidate;
        }
        FormData previous = form;
        if (byFlags != null) {
            form = byFlags;
        } else if (form.getAspects().stream().anyMatch(a -> getFeature(a) instanceof FlagSpeciesFeature)) {
            form = species.getStandardForm();
        }
        if (form != previous) reslotAbility();
        Set<String> all = new LinkedHashSet<>(flags);
        all.addAll(form.getAspects());
        if (shiny) all.add("shiny");
        aspects = all;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public List<Evolution> getEvolutions() {
        return form.getEvolutions();
    }

    // ---- stats and traits ----

    public UUID getUuid() {
        return uuid;
    }

    public Gender getGender() {
        return gender;
    }

    /** A gender the species cannot have is ignored. */
    public void setGender(Gender gender) {
        if (genderFits(gender)) {
            this.gender = gender;
            onChange(null);
        }
    }

    private boolean genderFits(Gender gender) {
        float male = species.getMaleRatio();
        if (male < 0) return gender == Gender.GENDERLESS;
        return gender == Gender.MALE ? male > 0 : gender == Gender.FEMALE && male < 1;
    }

    public void rollGender() {
        float male = species.getMaleRatio();
        gender = male < 0 ? Gender.GENDERLESS : RANDOM.nextFloat() < male ? Gender.MALE : Gender.FEMALE;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Clamped to 1..100 in this stub, while Cobblemon clamps to its configured maximum level,
        // which defaults to 100.
        this.level = Math.max(1, Math.min(100, level));
        onChange(null);
    }

    public int getFriendship() {
        return friendship;
    }

    public boolean setFriendship(int amount, boolean coerceSafe) {
        if (!coerceSafe && (amount < 0 || amount > 255)) return false;
        friendship = Math.max(0, Math.min(255, amount));
        onChange(null);
        return true;
    }

    public Nature getNature() {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
        onChange(null);
    }

    public Ability getAbility() {
        return ability;
    }

    /** Sets the ability; one outside the form's pool is kept as forced. */
    public void setAbility(AbilityTemplate template) {
        Ability slotted = slotted(template);
        ability = slotted != null ? slotted : new Ability(template, true, -1, Priority.LOWEST);
        onChange(null);
    }

    private Ability slotted(AbilityTemplate template) {
        for (Map.Entry<Priority, List<PotentialAbility>> entry : form.getAbilities().getMapping().entrySet()) {
            List<PotentialAbility> slots = entry.getValue();
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).getTemplate().equals(template)) return new Ability(template, false, i, entry.getKey());
            }
        }
        return null;
    }

    /** After a species or form change: the same ability if the pool has it, a forced one stays, else the
     *  same slot, else a random common ability. */
    private void reslotAbility() {
        if (ability != null) {
            Ability same = slotted(ability.getTemplate());
            if (same != null || ability.getForced()) {
                if (same != null) ability = same;
                return;
            }
            PotentialAbility slot = form.getAbilities().get(ability.getPriority(), ability.getIndex());
            if (slot != null) {
                ability = new Ability(slot.getTemplate(), false, ability.getIndex(), ability.getPriority());
                return;
            }
        }
        List<PotentialAbility> common = form.getAbilities().getMapping().getOrDefault(Priority.LOWEST, List.of());
        if (!common.isEmpty()) {
            int index = RANDOM.nextInt(common.size());
            ability = new Ability(common.get(index).getTemplate(), false, index, Priority.LOWEST);
        }
    }

    public IVs getIvs() {
        return ivs;
    }

    public EVs getEvs() {
        return evs;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
        updateAspects();
        onChange(null);
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
        onChange(null);
    }

    public PokeBall getCaughtBall() {
        return caughtBall;
    }

    public void setCaughtBall(PokeBall caughtBall) {
        this.caughtBall = caughtBall;
        onChange(null);
    }

    public String getOriginalTrainer() {
        return originalTrainer;
    }

    public void setOriginalTrainer(String originalTrainer) {
        this.originalTrainer = originalTrainer;
        onChange(null);
    }

    public class_5250 getNickname() {
        return nickname;
    }

    public void setNickname(class_5250 nickname) {
        this.nickname = nickname;
        onChange(null);
    }

    public class_5250 getDisplayName(boolean showTitle) {
        return nickname != null ? nickname.method_27661() : species.getTranslatedName();
    }

    public class_1799 heldItem() {
        return heldItem;
    }

    /** Gives the Pokémon a copy of the stack (one item) and returns what it held. */
    public class_1799 swapHeldItem(class_1799 stack, boolean decrement) {
        class_1799 previous = heldItem;
        heldItem = stack.method_7972();
        if (!heldItem.method_7960()) heldItem.method_7939(1);
        if (decrement) stack.method_7934(1);
        onChange(null);
        return previous;
    }

    public class_2487 getPersistentData() {
        return persistentData;
    }

    public UUID getTetheringId() {
        return tetheringId;
    }

    public void setTetheringId(UUID tetheringId) {
        this.tetheringId = tetheringId;
    }

    public float getScaleModifier() {
        return scaleModifier;
    }

    /** Sends the Pokémon out as an entity at the position; it stays in its store. */
    public PokemonEntity sendOut(class_1937 level, class_243 position, Object illusion, Function1<PokemonEntity, Unit> mutation) {
        PokemonEntity sent = new PokemonEntity(level, this);
        sent.method_5814(position.field_1352, position.field_1351, position.field_1350);
        mutation.invoke(sent);
        level.method_8649(sent);
        return sent;
    }

    // ---- moves ----

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public BenchedMoves getBenchedMoves() {
        return benchedMoves;
    }

    /** The last four level-up moves up to the current level (Tackle when there are none). */
    public void initializeMoveset() {
        List<MoveTemplate> levelUp = new ArrayList<>(form.getMoves().getLevelUpMovesUpTo(level));
        moveSet.clear();
        for (int i = Math.max(0, levelUp.size() - MoveSet.MOVE_COUNT); i < levelUp.size(); i++) {
            moveSet.add(levelUp.get(i).create());
        }
        if (moveSet.getMoves().isEmpty()) moveSet.add(Moves.getByNameOrDummy("tackle").create());
    }

    public Set<MoveTemplate> getAllAccessibleMoves() {
        Set<MoveTemplate> moves = new LinkedHashSet<>(form.getMoves().getLevelUpMovesUpTo(level));
        for (BenchedMove benched : benchedMoves) moves.add(benched.getMoveTemplate());
        return moves;
    }

    // ---- storage and owner ----

    public SettableObservable<StoreCoordinates> getStoreCoordinates() {
        return storeCoordinates;
    }

    /** Whether a player's party or PC holds this Pokémon. */
    public boolean isPlayerOwned() {
        StoreCoordinates coordinates = storeCoordinates.get();
        return coordinates != null && coordinates.getStore().isPlayerOwned();
    }

    public UUID getOwnerUUID() {
        StoreCoordinates coordinates = storeCoordinates.get();
        return coordinates == null ? null : coordinates.getStore().getOwnerUUID();
    }

    /** The owning player while connected, else null. */
    public class_3222 getOwnerPlayer() {
        return isPlayerOwned() ? Cobblemon.INSTANCE.getStorage().onlinePlayer(getOwnerUUID()) : null;
    }

    /** Tells the store holding this Pokémon that it changed. */
    public void onChange(Object packet) {
        // The packet argument is ignored in this stub, which only signals the holding store;
        // Cobblemon's Pokemon also sends the packet on to the observers of the Pokémon.
        StoreCoordinates coordinates = storeCoordinates.get();
        if (coordinates != null) coordinates.getStore().getAnyChangeObservable().emit(Unit.INSTANCE);
    }

    // ---- NBT ----

    public class_2487 saveToNBT(class_5455 registries, class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        nbt.method_10582("Species", species.getResourceIdentifier().toString());
        nbt.method_10582("Form", form.formOnlyShowdownId());
        nbt.method_10582("Gender", gender.name());
        nbt.method_10569("Level", level);
        nbt.method_10569("Friendship", friendship);
        nbt.method_10582("Nature", nature.getName().toString());
        nbt.method_10582("Ability", ability.getName());
        nbt.method_10556("AbilityForced", ability.getForced());
        nbt.method_10566("IVs", stats(ivs));
        nbt.method_10566("EVs", stats(evs));
        nbt.method_10566("Moves", names(moveSet.getMoves().stream().map(Move::getTemplate).toList()));
        List<MoveTemplate> benched = new ArrayList<>();
        benchedMoves.forEach(move -> benched.add(move.getMoveTemplate()));
        nbt.method_10566("BenchedMoves", names(benched));
        nbt.method_10556("Shiny", shiny);
        nbt.method_10556("Alpha", alpha);
        if (!heldItem.method_7960()) nbt.method_10566("HeldItem", heldItem.method_57358(registries));
        nbt.method_10582("CaughtBall", caughtBall.getName().toString());
        if (originalTrainer != null) nbt.method_10582("OriginalTrainer", originalTrainer);
        if (nickname != null) nbt.method_10582("Nickname", nickname.getString());
        nbt.method_10566("PersistentData", persistentData.method_10553());
        class_2487 featureTag = new class_2487();
        for (SpeciesFeature feature : features) {
            if (feature instanceof FlagSpeciesFeature flag) featureTag.method_10556(flag.getName(), flag.getEnabled());
            if (feature instanceof StringSpeciesFeature string) featureTag.method_10582(string.getName(), string.getValue());
        }
        nbt.method_10566("Features", featureTag);
        if (tetheringId != null) nbt.method_25927("TetheringId", tetheringId);
        return nbt;
    }

    public Pokemon loadFromNBT(class_5455 registries, class_2487 nbt) {
        uuid = nbt.method_25926("UUID");
        Species saved = PokemonSpecies.INSTANCE.getByName(nbt.method_10558("Species"));
        if (saved == null) throw new IllegalArgumentException("unknown species " + nbt.method_10558("Species"));
        setSpecies(saved);
        class_2487 featureTag = nbt.method_10562("Features");
        for (SpeciesFeature feature : features) {
            if (!featureTag.method_10545(feature.getName())) continue;
            if (feature instanceof FlagSpeciesFeature flag) flag.setEnabled(featureTag.method_10577(flag.getName()));
            if (feature instanceof StringSpeciesFeature string) string.setValue(featureTag.method_10558(string.getName()));
        }
        setForm(species.getFormByShowdownId(nbt.method_10558("Form")));
        gender = Gender.valueOf(nbt.method_10558("Gender"));
        level = nbt.method_10550("Level");
        friendship = nbt.method_10550("Friendship");
        nature = Natures.INSTANCE.getNature(nbt.method_10558("Nature"));
        AbilityTemplate template = Abilities.INSTANCE.register(nbt.method_10558("Ability"));
        ability = new Ability(template, nbt.method_10577("AbilityForced"), -1, Priority.LOWEST);
        reslotAbility();
        ivs = readStats(nbt.method_10562("IVs"), new IVs());
        evs = readStats(nbt.method_10562("EVs"), new EVs());
        moveSet.clear();
        for (MoveTemplate move : readNames(nbt.method_10554("Moves", 8))) moveSet.add(move.create());
        benchedMoves.clear();
        for (MoveTemplate move : readNames(nbt.method_10554("BenchedMoves", 8))) benchedMoves.add(new BenchedMove(move, 0));
        shiny = nbt.method_10577("Shiny");
        alpha = nbt.method_10577("Alpha");
        heldItem = nbt.method_10545("HeldItem")
                ? class_1799.method_57360(registries, nbt.method_10562("HeldItem")).orElse(class_1799.field_8037)
                : class_1799.field_8037;
        PokeBall ball = PokeBalls.INSTANCE.get(nbt.method_10558("CaughtBall"));
        caughtBall = ball != null ? ball : PokeBalls.getPokeBall();
        originalTrainer = nbt.method_10545("OriginalTrainer") ? nbt.method_10558("OriginalTrainer") : null;
        nickname = nbt.method_10545("Nickname") ? class_2561.method_43470(nbt.method_10558("Nickname")) : null;
        persistentData = nbt.method_10562("PersistentData").method_10553();
        tetheringId = nbt.method_25928("TetheringId") ? nbt.method_25926("TetheringId") : null;
        updateAspects();
        return this;
    }

    /** A copy through NBT, outside any store; with {@code newUUID} it gets its own UUID. */
    public Pokemon clone(boolean newUUID, class_5455 registries) {
        Pokemon copy = new Pokemon().loadFromNBT(registries, saveToNBT(registries, new class_2487()));
        if (newUUID) copy.uuid = UUID.randomUUID();
        return copy;
    }

    private static class_2487 stats(IVs values) {
        class_2487 tag = new class_2487();
        for (Map.Entry<Stats, Integer> entry : values) tag.method_10569(entry.getKey().name(), entry.getValue());
        return tag;
    }

    private static <T extends IVs> T readStats(class_2487 tag, T into) {
        for (String key : tag.method_10541()) into.set(Stats.valueOf(key), tag.method_10550(key));
        return into;
    }

    private static class_2499 names(List<MoveTemplate> moves) {
        class_2499 list = new class_2499();
        for (MoveTemplate move : moves) list.add(class_2519.method_23256(move.getName()));
        return list;
    }

    private static List<MoveTemplate> readNames(class_2499 list) {
        List<MoveTemplate> moves = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) moves.add(Moves.getByNameOrDummy(list.method_10608(i)));
        return moves;
    }

    @Override
    public String toString() {
        return "Pokemon[" + species.showdownId() + "/" + form.formOnlyShowdownId() + " " + uuid + "]";
    }
}

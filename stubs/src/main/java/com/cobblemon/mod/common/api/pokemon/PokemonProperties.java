// Stand-in for Cobblemon's PokemonProperties: a parsed property string that creates, applies to and matches Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

public class PokemonProperties {
    public static final Companion Companion = new Companion();

    private String species;
    private String form;
    private Integer level;
    private Boolean shiny;
    private Boolean alpha;
    private Gender gender;
    private String nature;
    private String ability;
    private String pokeball;
    private Integer friendship;
    private class_5250 nickname;
    private String heldItem;
    private IVs ivs;
    private EVs evs;
    private List<String> moves;
    private final List<CustomPokemonProperty> customProperties = new ArrayList<>();

    public static final class Companion {
        /** Parses space-separated tokens: the first bare token is the species, then key=value pairs
         *  (values may be double-quoted). An unterminated quote is an error. */
        public PokemonProperties parse(String text) {
            PokemonSpecies.INSTANCE.ensureLoaded();
            PokemonProperties props = new PokemonProperties();
            for (String token : tokenize(text)) {
                int eq = token.indexOf('=');
                if (eq < 0) {
                    props.bare(token);
                } else {
                    props.keyed(token.substring(0, eq).toLowerCase(Locale.ROOT), token.substring(eq + 1));
                }
            }
            return props;
        }

        private static List<String> tokenize(String text) {
            List<String> tokens = new ArrayList<>();
            StringBuilder current = new StringBuilder();
            boolean quoted = false;
            for (char c : text.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                } else if (c == ' ' && !quoted) {
                    if (!current.isEmpty()) tokens.add(current.toString());
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
            if (quoted) throw new IllegalArgumentException("unterminated quote in properties: " + text);
            if (!current.isEmpty()) tokens.add(current.toString());
            return tokens;
        }
    }

    private void bare(String token) {
        String lower = token.toLowerCase(Locale.ROOT);
        if (lower.equals("shiny")) {
            shiny = true;
        } else if (lower.equals("alpha")) {
            alpha = true;
        } else if (species == null && customType(lower, false) == null) {
            species = token;
        } else {
            CustomPokemonPropertyType<?> type = customType(lower, false);
            if (type != null) addCustom(type.fromString("true"));
        }
    }

    private void keyed(String key, String value) {
        // Cobblemon's parser also knows further keys, such as one for the Tera type; here any
        // other key ends in the IV/EV check or the custom-property lookup below and is dropped
        // when neither applies.
        switch (key) {
            case "species" -> species = value;
            case "form" -> form = value;
            case "level", "lvl" -> level = parseInt(value);
            case "shiny" -> shiny = parseBoolean(value);
            case "alpha" -> alpha = parseBoolean(value);
            case "gender" -> gender = parseGender(value);
            case "nature" -> nature = value;
            case "ability" -> ability = value;
            case "pokeball", "ball" -> pokeball = value;
            case "friendship" -> friendship = parseInt(value);
            case "nickname", "nick" -> nickname = class_2561.method_43470(value);
            case "held_item", "helditem" -> heldItem = value;
            case "moves" -> moves = Arrays.stream(value.split(",")).map(String::trim).filter(m -> !m.isEmpty()).toList();
            default -> {
                if (key.endsWith("_iv") || key.endsWith("_ev")) {
                    Stats stat = Stats.byName(key.substring(0, key.length() - 3));
                    Integer amount = parseInt(value);
                    if (stat != null && amount != null) {
                        if (key.endsWith("_iv")) {
                            if (ivs == null) ivs = new IVs();
                            ivs.set(stat, amount);
                        } else {
                            if (evs == null) evs = new EVs();
                            evs.set(stat, amount);
                        }
                    }
                    return;
                }
                CustomPokemonPropertyType<?> type = customType(key, true);
                if (type != null) addCustom(type.fromString(value));
            }
        }
    }

    private void addCustom(CustomPokemonProperty property) {
        if (property != null) customProperties.add(property);
    }

    private static CustomPokemonPropertyType<?> customType(String key, boolean withValue) {
        for (CustomPokemonPropertyType<?> type : CustomPokemonProperty.Companion.getProperties()) {
            if (!withValue && type.getNeedsKey()) continue;
            for (String name : type.getKeys()) if (name.equalsIgnoreCase(key)) return type;
        }
        return null;
    }

    private static Integer parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean parseBoolean(String value) {
        return switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "yes", "true" -> true;
            case "no", "false" -> false;
            default -> null;
        };
    }

    private static Gender parseGender(String value) {
        for (Gender gender : Gender.values()) if (gender.name().equalsIgnoreCase(value.trim())) return gender;
        return null;
    }

    /** A new Pokémon with these properties; what they leave unset is generated. */
    public Pokemon create() {
        Pokemon pokemon = new Pokemon();
        apply(pokemon);
        if (gender == null) pokemon.rollGender();
        if (moves == null) pokemon.initializeMoveset();
        return pokemon;
    }

    public void apply(Pokemon pokemon) {
        Species found = species == null ? null : PokemonSpecies.INSTANCE.getByName(species);
        if (found != null && found != pokemon.getSpecies()) pokemon.setSpecies(found);
        if (form != null) pokemon.setForm(pokemon.getSpecies().getFormByShowdownId(form.toLowerCase(Locale.ROOT)));
        if (level != null) pokemon.setLevel(level);
        if (shiny != null) pokemon.setShiny(shiny);
        if (alpha != null) pokemon.setAlpha(alpha);
        if (gender != null) pokemon.setGender(gender);
        if (nature != null) {
            Nature known = Natures.INSTANCE.getNature(nature);
            if (known != null) pokemon.setNature(known);
        }
        if (ability != null && Abilities.INSTANCE.get(ability) != null) pokemon.setAbility(Abilities.INSTANCE.get(ability));
        if (pokeball != null && PokeBalls.INSTANCE.get(pokeball) != null) pokemon.setCaughtBall(PokeBalls.INSTANCE.get(pokeball));
        if (friendship != null) pokemon.setFriendship(friendship, true);
        if (nickname != null) pokemon.setNickname(nickname.method_27661());
        if (heldItem != null) {
            class_2960 id = class_2960.method_12829(heldItem.contains(":") ? heldItem : "cobblemon:" + heldItem);
            if (id != null && class_7923.field_41178.method_10250(id)) {
                pokemon.swapHeldItem(new class_1799(class_7923.field_41178.method_10223(id)), false);
            }
        }
        if (ivs != null) for (Map.Entry<Stats, Integer> iv : ivs) pokemon.getIvs().set(iv.getKey(), iv.getValue());
        if (evs != null) for (Map.Entry<Stats, Integer> ev : evs) pokemon.getEvs().set(ev.getKey(), ev.getValue());
        if (moves != null) {
            pokemon.getMoveSet().clear();
            for (String name : moves) {
                MoveTemplate move = Moves.INSTANCE.getByName(name);
                if (move != null) pokemon.getMoveSet().add(move.create());
            }
        }
        for (CustomPokemonProperty property : customProperties) property.apply(pokemon);
    }

    public boolean matches(Pokemon pokemon) {
        if (species != null && !pokemon.getSpecies().showdownId().equalsIgnoreCase(species)
                && !pokemon.getSpecies().getResourceIdentifier().toString().equalsIgnoreCase(species)) return false;
        if (form != null && !pokemon.getForm().formOnlyShowdownId().equalsIgnoreCase(form)) return false;
        if (level != null && pokemon.getLevel() != level) return false;
        if (shiny != null && pokemon.getShiny() != shiny) return false;
        if (alpha != null && pokemon.isAlpha() != alpha) return false;
        if (gender != null && pokemon.getGender() != gender) return false;
        if (nature != null && !Objects.equals(Natures.INSTANCE.getNature(nature), pokemon.getNature())) return false;
        if (ability != null && !pokemon.getAbility().getName().equalsIgnoreCase(ability)) return false;
        if (pokeball != null && !Objects.equals(PokeBalls.INSTANCE.get(pokeball), pokemon.getCaughtBall())) return false;
        if (friendship != null && pokemon.getFriendship() != friendship) return false;
        if (ivs != null) for (Map.Entry<Stats, Integer> iv : ivs) if (!iv.getValue().equals(pokemon.getIvs().get(iv.getKey()))) return false;
        for (CustomPokemonProperty property : customProperties) if (!property.matches(pokemon)) return false;
        return true;
    }

    /** The properties written back as a property string, species first. */
    public String asString(String separator) {
        List<String> parts = new ArrayList<>();
        if (species != null) parts.add(species);
        if (form != null) parts.add("form=" + form);
        if (level != null) parts.add("level=" + level);
        if (shiny != null) parts.add("shiny=" + shiny);
        if (alpha != null) parts.add("alpha=" + alpha);
        if (gender != null) parts.add("gender=" + gender.name().toLowerCase(Locale.ROOT));
        if (nature != null) parts.add("nature=" + nature);
        if (ability != null) parts.add("ability=" + ability);
        if (pokeball != null) parts.add("pokeball=" + pokeball);
        if (friendship != null) parts.add("friendship=" + friendship);
        if (nickname != null) parts.add("nickname=\"" + nickname.getString() + "\"");
        if (heldItem != null) parts.add("held_item=" + heldItem);
        if (ivs != null) for (Map.Entry<Stats, Integer> iv : ivs) parts.add(iv.getKey().name().toLowerCase(Locale.ROOT) + "_iv=" + iv.getValue());
        if (evs != null) for (Map.Entry<Stats, Integer> ev : evs) parts.add(ev.getKey().name().toLowerCase(Locale.ROOT) + "_ev=" + ev.getValue());
        if (moves != null) parts.add("moves=" + String.join(",", moves));
        for (CustomPokemonProperty property : customProperties) parts.add(property.asString());
        return String.join(separator, parts);
    }
    public String getSpecies() { return species; }
    public void setSpecies(String species) { this.species = species; }
    public String getForm() { return form; }
    public void setForm(String form) { this.form = form; }
    public Boolean getShiny() { return shiny; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public Boolean isAlpha() { return alpha; }
    public void setAlpha(Boolean alpha) { this.alpha = alpha; }
    public String getNature() { return nature; }
    public void setNature(String nature) { this.nature = nature; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability; }
    public String getPokeball() { return pokeball; }
    public void setPokeball(String pokeball) { this.pokeball = pokeball; }
    public class_5250 getNickname() { return nickname; }
    public IVs getIvs() { return ivs; }
    public void setIvs(IVs ivs) { this.ivs = ivs; }
    public List<String> getMoves() { return moves; }
    public void setMoves(List<String> moves) { this.moves = moves; }
    public List<CustomPokemonProperty> getCustomProperties() { return customProperties; }

    @Override
    public String toString() {
        return asString(" ");
    }
}

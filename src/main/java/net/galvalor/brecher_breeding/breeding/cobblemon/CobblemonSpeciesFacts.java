package net.galvalor.brecher_breeding.breeding.cobblemon;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.egg.EggGroup;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.galvalor.brecher_breeding.breeding.OffspringForm;
import net.galvalor.brecher_breeding.breeding.ParentSnapshot;
import net.galvalor.brecher_breeding.breeding.SpeciesFacts;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.data.BreedingData;

/**
 * Cobblemon implementation of {@link SpeciesFacts}. Every call reads the live species registry.
 */
public final class CobblemonSpeciesFacts implements SpeciesFacts {

    /** Species whose baby is a regional form of their base line, mapped to the token naming that form. */
    private static final Map<String, String> REGIONAL_LINE = Map.ofEntries(
            // Galarian and Paldean bases
            Map.entry("sirfetchd", "galar"),
            Map.entry("cursola", "galar"),
            Map.entry("obstagoon", "galar"),
            Map.entry("runerigus", "galar"),
            Map.entry("perrserker", "galar"),
            Map.entry("clodsire", "paldea"),
            // Hisuian → Hisui babies
            Map.entry("overqwil", "hisui"),
            Map.entry("sneasler", "hisui"),
            // Other regional bases
            Map.entry("basculegion", "whitestriped"));

    /**
     * Sibling species that can hatch from the same egg. Each entry is the species on the other side of the table.
     */
    private static final Map<String, String> SIBLINGS = Map.of(
            "nidoranf", "nidoranm",
            "nidoranm", "nidoranf",
            "volbeat", "illumise",
            "illumise", "volbeat");

    // ---- species & forms ---------------------------------------------------

    /**
     * @param showdownId form-free species id (e.g. {@code toxtricity})
     */
    public static Optional<Species> species(String showdownId) {
        // A direct registry lookup comes first. The linear scan below only runs when the
        // registered name and the Showdown id differ.
        Species direct = PokemonSpecies.INSTANCE.getByName(showdownId);
        if (direct != null)
            return Optional.of(direct);
        // Fall back to matching the Showdown id, which can differ from the registered name.
        for (Species species : PokemonSpecies.INSTANCE.getSpecies()) {
            if (species.showdownId().equals(showdownId))
                return Optional.of(species);
        }
        return Optional.empty();
    }

    /**
     * @param formId empty for the base/standard form
     */
    public static Optional<FormData> formData(String showdownId, String formId) {
        // A null or empty formId selects the standard form, so callers can pass the parent's raw
        // form id straight through.
        return species(showdownId).map(species -> (formId == null || formId.isEmpty()) ? species.getStandardForm() : species.getFormByShowdownId(formId));
    }

    /**
     * Resolve a {@link PokemonProperties} (e.g. {@code toxtricity lowkey form=gmax}) down to the form it names.
     *
     * <p>A bare species with no {@code form=} comes back as Cobblemon's <em>default-generated</em> form rather than the standard form:
     * the Pokémon is generated once and only its form is kept.
     */
    public static Optional<OffspringForm> resolve(PokemonProperties properties) {
        String showdownId = properties.getSpecies();
        if (showdownId == null)
            return Optional.empty();

        // Lower-cased with Locale.ROOT so that ids match the registry's lower-case Showdown ids
        // under any default locale.
        showdownId = showdownId.toLowerCase(Locale.ROOT);
        if (species(showdownId).isEmpty())
            return Optional.empty();

        // Only a missing form= builds a whole Pokémon. An explicit form is looked up directly and
        // never generated.
        if (properties.getForm() == null) {
            try {
                return Optional.of(describe(properties.create().getForm()));
            } catch (RuntimeException e) {
                // Generating the Pokémon failed; fall back to the standard form.
                return formData(showdownId, "").map(CobblemonSpeciesFacts::describe);
            }
        }
        return formData(showdownId, properties.getForm().toLowerCase(Locale.ROOT)).map(CobblemonSpeciesFacts::describe);
    }

    public static OffspringForm describe(FormData form) {
        Species species = form.getSpecies();
        return new OffspringForm(
                species.showdownId(),
                species.getName(),
                form.formOnlyShowdownId(),
                form.getName(),
                form.getPrimaryType().getName().toLowerCase(Locale.ROOT),
                Optional.ofNullable(form.getSecondaryType()).map(type -> type.getName().toLowerCase(Locale.ROOT)),
                species.getEggCycles());
    }

    // ---- SpeciesFacts ------------------------------------------------------

    @Override
    public Optional<OffspringForm> babyOf(ParentSnapshot parent) {
        return species(parent.species()).map(species -> describe(babyForm(species, parent.formId())));
    }

    /**
     * The baby's form: the root of the pre-evolution chain, in the form matching the regional token or the parent's form
     * where one exists, otherwise the standard form.
     */
    private static FormData babyForm(Species parentSpecies, String parentFormId) {
        // Manaphy's eggs hatch into Phione.
        if (parentSpecies.showdownId().equals("manaphy")) {
            // If phione is not registered, Manaphy falls through to the ordinary pre-evolution
            // walk.
            Optional<Species> phione = species("phione");
            if (phione.isPresent())
                return phione.get().getStandardForm();
        }

        Species root = parentSpecies;
        // The walk stops at 8 steps, so a pre-evolution chain that loops back on itself cannot
        // hang it.
        for (int guard = 0; guard < 8; guard++) {
            if (root.getPreEvolution() == null)
                break;
            root = root.getPreEvolution().getSpecies();
        }

        // Prefer the root form whose id contains the regional token, or else the parent's form id.
        String token = REGIONAL_LINE.getOrDefault(parentSpecies.showdownId(), parentFormId);
        // With no token and no parent form id, the loop is skipped and the root's standard form is
        // returned.
        if (token != null && !token.isEmpty()) {
            for (FormData form : root.getForms()) {
                if (form.formOnlyShowdownId().contains(token))
                    return form;
            }
        }
        return root.getStandardForm();
    }

    @Override
    public List<OffspringForm> offspringChoices(OffspringForm baby) {
        List<OffspringForm> choices = new ArrayList<>();
        // The baby is always the first choice. A sibling, when one exists, is added second in its
        // standard form, so the list holds one or two entries.
        choices.add(baby);

        String sibling = SIBLINGS.get(baby.species());
        if (sibling != null)
            species(sibling).ifPresent(other -> choices.add(describe(other.getStandardForm())));
        return choices;
    }

    @Override
    public Set<String> eggMoves(OffspringForm offspring) {
        // Insertion order follows the form's egg-move list, and repeated names collapse to one. An
        // unknown species or form yields an empty set.
        Set<String> eggMoves = new LinkedHashSet<>();
        formData(offspring.species(), offspring.formId()).ifPresent(form -> {
            for (MoveTemplate move : form.getMoves().getEggMoves())
                eggMoves.add(move.getName());
        });
        return eggMoves;
    }

    @Override
    public Map<String, List<String>> abilitiesByPriority(OffspringForm offspring) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        // Keys are Priority enum names, in the order the form's mapping iterates.
        formData(offspring.species(), offspring.formId()).ifPresent(form -> form.getAbilities().getMapping().forEach((priority, abilities) -> {
            List<String> names = new ArrayList<>();
            for (PotentialAbility ability : abilities)
                names.add(ability.getTemplate().getName());
            result.put(priority.name(), names);
        }));
        return result;
    }

    @Override
    public boolean isUnbreedable(String showdownId) {
        // This reads the current data on every call, so a reload takes effect at once.
        return BreedingData.current().unbreedableSpecies().contains(showdownId);
    }

    @Override
    public OffspringForm randomAllowed(RandomGenerator random, BreedingConfig.Snapshot config) {
        List<Species> species = PokemonSpecies.INSTANCE.getImplemented();
        // Try random species and forms first.
        for (int attempt = 0; attempt < 2000 && !species.isEmpty(); attempt++) {
            Species candidate = species.get(random.nextInt(species.size()));
            List<FormData> forms = candidate.getForms();
            FormData pick = forms.isEmpty() ? candidate.getStandardForm() : forms.get(random.nextInt(forms.size()));
            Optional<OffspringForm> offspring = allowedRandomOffspring(pick, config);
            if (offspring.isPresent()) {
                return offspring.get();
            }
        }

        // No random attempt succeeded: collect every allowed form and pick among them.
        List<OffspringForm> allowed = new ArrayList<>();
        // This scans every implemented species and form, so an allowed form is found even when
        // random draws keep missing. If none is allowed, this throws rather than returning null.
        for (Species candidate : species) {
            List<FormData> forms = candidate.getForms();
            if (forms.isEmpty()) {
                forms = List.of(candidate.getStandardForm());
            }
            for (FormData form : forms) {
                allowedRandomOffspring(form, config).ifPresent(allowed::add);
            }
        }
        if (allowed.isEmpty()) {
            throw new IllegalStateException("no species is allowed for a random egg");
        }
        return allowed.get(random.nextInt(allowed.size()));
    }

    private Optional<OffspringForm> allowedRandomOffspring(FormData chosenForm, BreedingConfig.Snapshot config) {
        // The config filter applies to the chosen form only. The unbreedable check applies both to
        // it and to the baby it resolves to, so a breedable parent with an unbreedable baby is
        // rejected.
        if (isRandomAllowed(chosenForm, config) && !isUnbreedable(chosenForm.getSpecies().showdownId())) {
            OffspringForm offspring = describe(babyForm(chosenForm.getSpecies(), chosenForm.formOnlyShowdownId()));
            return isUnbreedable(offspring.species()) ? Optional.empty() : Optional.of(offspring);
        }
        return Optional.empty();
    }

    /** Whether this form may be produced by a random fetch under the current config. */
    private static boolean isRandomAllowed(FormData form, BreedingConfig.Snapshot config) {
        // A form with several restricted labels needs every matching config flag enabled. For
        // example, a legendary in the Undiscovered egg group needs both the legendary and the
        // undiscovered flags.
        boolean legendary = form.getLabels().contains("legendary") || form.getLabels().contains("mythical");
        boolean paradox = form.getLabels().contains("paradox");
        boolean ultraBeast = form.getLabels().contains("ultra_beast");
        boolean undiscovered = form.getEggGroups().contains(EggGroup.UNDISCOVERED);
        return (!legendary || config.dittoDittoAllowLegendary())
                && (!paradox || config.dittoDittoAllowParadox())
                && (!ultraBeast || config.dittoDittoAllowUltraBeast())
                && (!undiscovered || config.dittoDittoAllowUndiscovered());
    }
}

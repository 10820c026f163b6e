package net.galvalor.brecher_breeding.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Legacy identifiers shared by the loader registrations.
 *
 * <p>The component paths are registered again under the {@code cobbreeding}
 * namespace so that legacy egg stacks still decode.</p>
 */
public final class LegacyIds
{
    private LegacyIds() {}

    /** The 18 legacy Pokemon types, in alphabetical order. */
    public static final List<String> TYPES = List.of(
            "bug", "dark", "dragon", "electric", "fairy", "fighting", "fire", "flying",
            "ghost", "grass", "ground", "ice", "normal", "poison", "psychic", "rock",
            "steel", "water");

    public static final String COMPONENT_NAME = "name";
    public static final String COMPONENT_TIMER = "timer";
    public static final String COMPONENT_SECOND = "second";
    public static final String COMPONENT_EGG_INFO = "egg_info";
    public static final String COMPONENT_PROPERTIES = "pokemon_properties";
    public static final String COMPONENT_VERSION = "version";

    private static final List<String> EGG_ITEM_PATHS = buildEggItemPaths();

    /**
     * Every legacy egg item path: the untyped {@code pokemon_egg} and
     * {@code manaphy_egg}, plus the 18 single-type and the 306 ordered two-type
     * combinations, {@code <a>_pokemon_egg} and {@code <a>_<b>_pokemon_egg}.
     */
    public static List<String> eggItemPaths()
    {
        return EGG_ITEM_PATHS;
    }

    private static List<String> buildEggItemPaths()
    {
        // 2 untyped + 18 single-type + 18 × 17 ordered pairs = 326 paths, so the list never grows
        // past its initial capacity.
        final List<String> paths = new ArrayList<>(326);
        paths.add("pokemon_egg");
        paths.add("manaphy_egg");
        for (final String first : TYPES)
        {
            // Each single-type path is followed by its 17 pairs: bug_pokemon_egg, then
            // bug_dark_pokemon_egg, and so on.
            paths.add(first + "_pokemon_egg");
            for (final String second : TYPES)
            {
                // Same-type pairs such as fire_fire are never built, and typesOf rejects them too.
                if (!first.equals(second))
                {
                    paths.add(first + "_" + second + "_pokemon_egg");
                }
            }
        }
        // Built once as an unmodifiable list, and the same instance is handed to every caller.
        return List.copyOf(paths);
    }

    /**
     * The ordered type set encoded in an egg item path, or an empty list when
     * the path is not a well-formed typed legacy egg path. {@code fire_pokemon_egg}
     * gives {@code [fire]}, {@code fire_flying_pokemon_egg} gives
     * {@code [fire, flying]}; {@code pokemon_egg} and {@code charizard_pokemon_egg}
     * give an empty list.
     */
    public static List<String> typesOf(final String path)
    {
        if (path == null || path.equals("pokemon_egg") || path.equals("manaphy_egg")
                || !path.endsWith("_pokemon_egg"))
        {
            return List.of();
        }
        final String body = path.substring(0, path.length() - "_pokemon_egg".length());
        final String[] parts = body.split("_");
        // A body such as fire_flying_water splits into three parts and is rejected; only one or
        // two types are encoded.
        if (parts.length < 1 || parts.length > 2)
        {
            return List.of();
        }
        final List<String> types = new ArrayList<>(2);
        for (final String part : parts)
        {
            // One unknown or repeated type makes the whole path invalid rather than being dropped.
            if (!TYPES.contains(part) || types.contains(part))
            {
                return List.of();
            }
            types.add(part);
        }
        return List.copyOf(types);
    }
}

// Stand-in for Cobblemon's Natures registry: the 25 natures, looked up by id or bare name.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Nature;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import net.minecraft.class_2960;

public final class Natures {
    public static final Natures INSTANCE = new Natures();
    private final List<Nature> natures = new ArrayList<>();

    private Natures() {
        for (String name : ("hardy lonely brave adamant naughty bold docile relaxed impish lax timid hasty serious jolly"
                + " naive modest mild quiet bashful rash calm gentle sassy careful quirky").split(" ")) {
            natures.add(new Nature(class_2960.method_60655("cobblemon", name)));
        }
    }

    public Nature getNature(String name) {
        String id = name.toLowerCase(Locale.ROOT);
        class_2960 key = class_2960.method_12829(id.contains(":") ? id : "cobblemon:" + id);
        for (Nature nature : natures) if (nature.getName().equals(key)) return nature;
        return null;
    }

    public Nature getRandomNature(Random random) {
        return natures.get(random.nextInt(natures.size()));
    }
}

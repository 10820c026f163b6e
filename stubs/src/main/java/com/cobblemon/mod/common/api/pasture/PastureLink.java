// Stand-in for Cobblemon's PastureLink: a player's open connection to a pasture and the PC it draws from.
package com.cobblemon.mod.common.api.pasture;

import java.util.UUID;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

public record PastureLink(UUID linkId, UUID pcId, class_2960 dimension, class_2338 pos, PasturePermissions permissions) {
    public class_2960 getDimension() {
        return dimension;
    }

    public class_2338 getPos() {
        return pos;
    }

    public PasturePermissions getPermissions() {
        return permissions;
    }
}

// Stand-in for Cobblemon's PastureBlock: a two-part block; using it links the player to the pasture.
package com.cobblemon.mod.common.block;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonBlockEntities;
import com.cobblemon.mod.common.api.pasture.PastureLink;
import com.cobblemon.mod.common.api.pasture.PastureLinkManager;
import com.cobblemon.mod.common.api.pasture.PasturePermissions;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import java.util.UUID;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_2248;
import net.minecraft.class_3222;
import net.minecraft.class_3542;
import net.minecraft.class_3965;
import net.minecraft.class_5558;

public class PastureBlock extends class_2237 {
    public static final Companion Companion = new Companion();
    private static final class_2753 FACING = class_2753.method_11844("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    private static final class_2754<PasturePart> PART = class_2754.method_11850("part", PasturePart.class);
    private static final class_2746 ON = class_2746.method_11825("on");
    private static final class_2746 WATERLOGGED = class_2746.method_11825("waterlogged");

    public enum PasturePart implements class_3542 {
        BOTTOM, TOP;

        @Override
        public String method_15434() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public static final class Companion {
        public class_2754<PasturePart> getPART() {
            return PART;
        }
    }

    public PastureBlock(class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(FACING, class_2350.field_11043).method_11657(PART, PasturePart.BOTTOM)
                .method_11657(ON, false).method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, PART, ON, WATERLOGGED);
    }

    /** The position of the bottom part, whichever part {@code pos} holds. */
    public class_2338 getBasePosition(class_2680 state, class_2338 pos) {
        return state.method_11654(PART) == PasturePart.TOP ? pos.method_10074() : pos;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        if (!context.method_8045().method_8320(context.method_8037().method_10084()).method_26215()) return null;
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    /** Places the top part and records the placing player as the owner. */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        world.method_8652(pos.method_10084(), state.method_11657(PART, PasturePart.TOP), 3);
        if (placer instanceof class_3222 player && world.method_8321(pos) instanceof PokemonPastureBlockEntity pasture) {
            pasture.setOwnerId(player.method_5667());
            pasture.setOwnerName(player.method_7334().getName());
            pasture.method_5431();
        }
    }

    /** Breaking either part breaks the pasture once and takes the other part with it. */
    @Override
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (!newState.method_27852(this)) {
            class_2338 base = getBasePosition(state, pos);
            if (state.method_11654(PART) == PasturePart.BOTTOM && world.method_8321(pos) instanceof PokemonPastureBlockEntity pasture) {
                pasture.onBroken();
            }
            class_2338 other = state.method_11654(PART) == PasturePart.TOP ? base : pos.method_10084();
            if (world.method_8320(other).method_27852(this)) world.method_8652(other, class_2246.field_10124.method_9564(), 3);
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    /** Links the player to this pasture; the owner (or anyone, when there is none) may pasture here. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        class_2338 base = getBasePosition(state, pos);
        if (!(world.method_8321(base) instanceof PokemonPastureBlockEntity pasture)) return class_1269.field_5811;
        // Nothing is sent to the client here, unlike Cobblemon, whose pasture opens its screen for
        // the player who uses it.
        if (player instanceof class_3222 serverPlayer) {
            UUID owner = pasture.getOwnerId();
            boolean owns = owner == null || owner.equals(player.method_5667());
            PastureLinkManager.createLink(player.method_5667(), new PastureLink(UUID.randomUUID(),
                    Cobblemon.INSTANCE.getStorage().getPC(serverPlayer).getUuid(), world.method_27983().method_29177(), base,
                    new PasturePermissions(owns, owns, Cobblemon.INSTANCE.getConfig().getMaxPokemonPerPasture())));
        }
        return class_1269.field_5812;
    }

    /** Only the bottom part carries the block entity. */
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return state.method_11654(PART) == PasturePart.BOTTOM ? new PokemonPastureBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        return world.method_8608() ? null : method_31618(type, CobblemonBlockEntities.PASTURE,
                (w, p, s, pasture) -> pasture.serverTick());
    }
}

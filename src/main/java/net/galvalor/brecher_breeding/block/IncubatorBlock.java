/*
 * Incubator block whose state holds FACING and an OCCUPIED flag. It creates an
 * IncubatorBlockEntity and sends placement, interaction, removal and comparator queries to that
 * entity. defaultProperties turns OCCUPIED into a value of 7 or 0, and the block entity keeps
 * OCCUPIED in step with its contents. Opening goes through use, which checks PlayerSyncGate and
 * then mayOpen against the config snapshot from BreedingRuntimes before handing the incubator to
 * method_17355. Ticking happens only through the ticker that calls
 * IncubatorBlockEntity.serverTick.
 */
package net.galvalor.brecher_breeding.block;

import com.mojang.serialization.MapCodec;

import java.util.UUID;

import net.minecraft.class_10;
import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3222;
import net.minecraft.class_3620;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.compat.PlayerSyncGate;
import net.galvalor.brecher_breeding.config.BreedingConfig;
import net.galvalor.brecher_breeding.registry.ModRegistries;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

import org.jetbrains.annotations.Nullable;

public class IncubatorBlock extends class_2237 {
    public static final MapCodec<IncubatorBlock> CODEC = method_54094(IncubatorBlock::new);
    public static final class_2753 FACING = class_2383.field_11177;
    public static final class_2746 OCCUPIED = class_2746.method_11825("occupied");

    /**
     * The state-based value is 7 while OCCUPIED is true and 0 otherwise;
     * IncubatorBlockEntity.method_5431 keeps OCCUPIED equal to whether any slot is filled.
     */
    public static class_4970.class_2251 defaultProperties() {
        return class_4970.class_2251.method_9637().method_31710(class_3620.field_16005).method_9629(3f, 6f)
                .method_29292().method_9626(class_2498.field_11533)
                .method_9631(state -> state.method_11654(OCCUPIED) ? 7 : 0);
    }

    public IncubatorBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state faces class_2350.field_11043 and is unoccupied; OCCUPIED becomes true
        // only once the block entity sees a filled slot.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(OCCUPIED, false));
    }

    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }
    /**
     * FACING and OCCUPIED must both be listed here for the state to carry them; every method_11657
     * and method_11654 on those properties depends on this.
     */
    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(new class_2769[]{FACING, OCCUPIED}); }
    @Override public class_2680 method_9605(class_1750 context) { return method_9564().method_11657(FACING, context.method_8042().method_10153()); }
    @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    @Override protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING))); }
    @Override protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state.method_26186(mirror.method_10345(state.method_11654(FACING))); }
    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new IncubatorBlockEntity(pos, state); }

    @Override
    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker is returned when field_9236 is set, so serverTick runs only on the other side;
        // the lambda casts the entity it receives to IncubatorBlockEntity.
        return level.field_9236 ? null : method_31618(type, ModRegistries.INCUBATOR_BLOCK_ENTITY.get(), (blockLevel, blockPos, blockState, entity) -> IncubatorBlockEntity.serverTick(blockLevel, blockPos, blockState, (IncubatorBlockEntity) entity));
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        // An owner is set only when the placer is a class_1657 and the incubator entity exists;
        // otherwise owner stays empty, and mayOpen lets anyone open an incubator with no owner.
        if (placer instanceof class_1657 player && level.method_8321(pos) instanceof IncubatorBlockEntity incubator) incubator.setOwner(player.method_5667());
    }

    /**
     * Checks in order: allowed when incubatorOwnerOnly is off, when no owner is recorded, when the
     * player's method_5667 id equals the owner, or when method_5687(2) holds. Example: with
     * owner-only on and owner A, player B is refused unless method_5687(2) is true.
     */
    public static boolean mayOpen(class_1657 player, IncubatorBlockEntity incubator, BreedingConfig.Snapshot config) {
        return !config.incubatorOwnerOnly() || incubator.owner().isEmpty() || incubator.owner().get().equals(player.method_5667()) || player.method_5687(2);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // When field_9236 is set this returns field_5812 without touching the block entity; only
        // the other branch reaches use.
        if (level.field_9236) return class_1269.field_5812;
        if (player instanceof class_3222 serverPlayer && level.method_8321(pos) instanceof IncubatorBlockEntity incubator) {
            use(serverPlayer, incubator, BreedingRuntimes.get(serverPlayer.method_5682()).config());
        }
        // field_21466 is returned whatever use did, including when the player is not a class_3222
        // or the entity is missing.
        return class_1269.field_21466;
    }

    /**
     * Returns whether the open went ahead. It returns false with no message when PlayerSyncGate is
     * not ready and false with the not_owner message when mayOpen refuses. Otherwise it returns
     * true after method_17355.
     */
    public static boolean use(class_3222 player, IncubatorBlockEntity incubator, BreedingConfig.Snapshot config) {
        if (!PlayerSyncGate.ready(player)) return false;
        if (!mayOpen(player, incubator, config)) {
            player.method_7353(class_2561.method_43471("message.brecher_breeding.incubator.not_owner"), true);
            return false;
        }
        player.method_17355(incubator);
        return true;
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Runs only when the new state is a different block, so state changes that keep the
        // incubator, such as the OCCUPIED updates from method_5431, do not drop the contents; the
        // inventory is passed to method_5451 before the super call.
        if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof IncubatorBlockEntity incubator) {
            class_1264.method_5451(level, pos, incubator);
            level.method_8455(pos, this);
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override protected boolean method_9498(class_2680 state) { return true; }
    /**
     * The value comes from IncubatorBlockEntity.comparatorSignal, or 0 when no incubator entity is
     * at the position.
     */
    @Override protected int method_9572(class_2680 state, class_1937 level, class_2338 pos) { return level.method_8321(pos) instanceof IncubatorBlockEntity incubator ? incubator.comparatorSignal() : 0; }
    @Override protected boolean method_9516(class_2680 state, class_10 type) { return false; }
}

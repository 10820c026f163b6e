/*
 * Supplies Jade's look-at tooltips for pasture and incubator blocks. On the server, each provider
 * builds an overview from its block entity and the server's breeding runtime, then stores it under
 * one shared key in Jade's data tag. On the client, the same provider reads that tag back and adds
 * the overview's lines to the tooltip. A ray-trace callback first moves a look at a pasture part
 * that has no block entity onto the base block, so the pasture entity's server data is used. Both
 * entity types are also registered with Jade's hide-things item storage provider.
 */
package net.galvalor.brecher_breeding.compat.jade;

import com.cobblemon.mod.common.block.PastureBlock;
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_2586;
import net.minecraft.class_3965;
import net.galvalor.brecher_breeding.Constants;
import net.galvalor.brecher_breeding.block.IncubatorBlock;
import net.galvalor.brecher_breeding.block.entity.IncubatorBlockEntity;
import net.galvalor.brecher_breeding.block.entity.IncubatorOverview;
import net.galvalor.brecher_breeding.pasture.PastureBlockAccess;
import net.galvalor.brecher_breeding.pasture.PastureOverview;
import net.galvalor.brecher_breeding.runtime.BreedingRuntime;
import net.galvalor.brecher_breeding.runtime.BreedingRuntimes;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.view.HideThingsExtensionProvider;

@WailaPlugin
public final class BrecherJadePlugin implements IWailaPlugin {
    /**
     * Both providers share this key; a block carries only one of the two entity types, so their
     * entries do not collide.
     */
    private static final String DATA_KEY = "brecher_breeding";

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(Pasture.INSTANCE, PokemonPastureBlockEntity.class);
        registration.registerBlockDataProvider(Incubator.INSTANCE, IncubatorBlockEntity.class);
        registration.registerItemStorage(HideThingsExtensionProvider.instance(), IncubatorBlockEntity.class);
        registration.registerItemStorage(HideThingsExtensionProvider.instance(), PokemonPastureBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(Pasture.INSTANCE, PastureBlock.class);
        registration.registerBlockComponent(Incubator.INSTANCE, IncubatorBlock.class);
        // Runs on each ray trace, and whatever pastureBase returns replaces the current accessor;
        // looks that need no redirect pass through unchanged.
        registration.addRayTraceCallback((hit, accessor, original) -> pastureBase(registration, accessor));
    }

    // Redirects a look at a non-base pasture part to the base block that holds the block entity.
    private static Accessor<?> pastureBase(IWailaClientRegistration registration, Accessor<?> accessor) {
        // Only a pasture block with no block entity at the looked-at position is redirected; every
        // other accessor is returned as is.
        if (!(accessor instanceof BlockAccessor block)
                || !(block.getBlock() instanceof PastureBlock) || block.getBlockEntity() != null) {
            return accessor;
        }
        class_2338 base = PastureBlockAccess.basePos(block.getBlockState(), block.getPosition());
        class_2586 baseEntity = block.getLevel().method_8321(base);
        // A base at the same position, or one whose entity is missing or not a pasture entity,
        // gives nothing better to show. For example, a part at (10, 65, 4) whose base resolves to
        // (10, 64, 4) with a pasture entity is redirected there.
        if (base.equals(block.getPosition()) || !(baseEntity instanceof PokemonPastureBlockEntity)) {
            return accessor;
        }
        // The new accessor copies the original, then swaps in the base's state, its entity and a
        // hit moved to the base position, and is marked for verification.
        return registration.blockAccessor().from(block)
                .blockState(block.getLevel().method_8320(base)).blockEntity(baseEntity)
                .hit(((class_3965) (Object) block.getHitResult()).method_17929(base)).requireVerification()
                .build();
    }

    private static void addLines(ITooltip tooltip, List<class_2561> lines) {
        for (class_2561 line : lines) {
            tooltip.add(line);
        }
    }

    /**
     * One singleton serves both sides: appendServerData runs on the server and appendTooltip on
     * the client, and the tag under DATA_KEY is the only link between them.
     */
    private enum Pasture implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(class_2487 data, BlockAccessor accessor) {
            // Nothing is written unless the entity is a pasture and the level is a server level;
            // the client then finds no entry under the key.
            if (accessor.getBlockEntity() instanceof PokemonPastureBlockEntity pasture
                    && accessor.getLevel() instanceof class_3218 level) {
                BreedingRuntime runtime = BreedingRuntimes.get(level.method_8503());
                data.method_10566(DATA_KEY, PastureOverview.of(pasture, runtime, runtime.config()).toTag());
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // When the key is missing, method_10562 yields an empty compound, and an empty result
            // from fromTag adds no lines.
            PastureOverview.fromTag(accessor.getServerData().method_10562(DATA_KEY))
                    .ifPresent(overview -> addLines(tooltip, overview.lines()));
        }

        @Override
        public class_2960 getUid() {
            // The uid links this provider's server and client registrations and differs from the
            // incubator's.
            return Constants.id("pasture");
        }
    }

    /**
     * Works like Pasture, but builds an IncubatorOverview from an incubator entity.
     */
    private enum Incubator implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(class_2487 data, BlockAccessor accessor) {
            if (accessor.getBlockEntity() instanceof IncubatorBlockEntity incubator
                    && accessor.getLevel() instanceof class_3218 level) {
                BreedingRuntime runtime = BreedingRuntimes.get(level.method_8503());
                data.method_10566(DATA_KEY, IncubatorOverview.of(incubator, runtime, runtime.config()).toTag());
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            IncubatorOverview.fromTag(accessor.getServerData().method_10562(DATA_KEY))
                    .ifPresent(overview -> addLines(tooltip, overview.lines()));
        }

        @Override
        public class_2960 getUid() {
            return Constants.id("incubator");
        }
    }
}

// Stand-in for Jade's BlockAccessor: a looked-at block; its Builder makes a copy aimed elsewhere.
package snownee.jade.api;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;

public interface BlockAccessor extends Accessor<class_3965> {
    class_2248 getBlock();

    class_2680 getBlockState();

    /** Null when the block has none. */
    class_2586 getBlockEntity();

    class_2338 getPosition();

    interface Builder {
        Builder from(BlockAccessor accessor);

        Builder blockState(class_2680 state);

        Builder blockEntity(class_2586 blockEntity);

        Builder hit(class_3965 hit);

        /** The server checks the target before it sends data. */
        Builder requireVerification();

        BlockAccessor build();
    }
}

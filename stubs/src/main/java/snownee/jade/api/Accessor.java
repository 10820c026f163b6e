// Stand-in for Jade's Accessor: what the player looks at, with the data the server sent for it.
package snownee.jade.api;

import net.minecraft.class_1937;
import net.minecraft.class_2487;

public interface Accessor<T> {
    class_1937 getLevel();

    T getHitResult();

    /** Empty when the server sent nothing. */
    class_2487 getServerData();
}

// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): where a player's use hit a block.
package net.minecraft;

public class class_3965 {
    private final class_243 pos;
    private final class_2350 side;
    private final class_2338 blockPos;

    /** insideBlock: nothing here reads it */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this.pos = pos;
        this.side = side;
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { return blockPos; } // getBlockPos
    public class_2350 method_17780() { return side; } // getSide
    public class_243 method_17784() { return pos; } // getPos
    public class_3965 method_17929(class_2338 blockPos) { return new class_3965(pos, side, blockPos, false); } // withBlockPos
}

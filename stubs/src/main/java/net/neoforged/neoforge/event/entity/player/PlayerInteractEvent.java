// Stand-in for NeoForge's PlayerInteractEvent (game bus): a player uses something; cancelling RightClickBlock answers its result.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final class_1657 player;
    private final class_1268 hand;
    private final class_2338 pos;

    protected PlayerInteractEvent(class_1657 player, class_1268 hand, class_2338 pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public class_1657 getEntity() { return player; }

    public class_1268 getHand() { return hand; }

    public class_2338 getPos() { return pos; }

    public class_1937 getLevel() { return player.method_37908(); }

    /**
     * Unlike NeoForge's RightClickBlock, this one takes a position but no hit result, so it has no
     * face, hit vector or use-block and use-item settings.
     */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private class_1269 cancellationResult = class_1269.field_5811;

        public RightClickBlock(class_1657 player, class_1268 hand, class_2338 pos) {
            super(player, hand, pos);
        }

        /** What the use answers when the event is cancelled (PASS until set). */
        public class_1269 getCancellationResult() { return cancellationResult; }

        public void setCancellationResult(class_1269 result) { this.cancellationResult = result; }
    }
}

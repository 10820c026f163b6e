// Stand-in for Minecraft's ClientPlayerEntity / LocalPlayer (intermediary class_746): the client's own player, in
// the client world; its game mode is set by the host as the server reports it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public boolean creative;
    public boolean spectator;

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public boolean method_7337() {
        return creative;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }
}

package net.galvalor.brecher_breeding.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.UUID;

import net.minecraft.class_2535;
import net.minecraft.class_2598;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4516;
import net.minecraft.class_8792;

/**
 * Creates server players for game tests, backed by an embedded channel instead of a
 * listening socket. The players are never added to the player list.
 */
public final class GameTestPlayers {

    private GameTestPlayers() {
    }

    /** A fresh plain player with a connection behind them. */
    public static class_3222 createUnlisted(class_4516 helper) {
        // Level 0: cannot pass operator-only command requirements.
        return createUnlisted(helper, 0);
    }

    /** A fresh player at operator level. */
    public static class_3222 createUnlistedOperator(class_4516 helper) {
        // Level 2: enough for the mod's operator-only commands in these tests.
        return createUnlisted(helper, 2);
    }

    /** A fresh plain player with the given id. */
    public static class_3222 createUnlisted(class_4516 helper, UUID id) {
        return createUnlisted(helper, id, 0);
    }

    private static class_3222 createUnlisted(class_4516 helper, int permissionLevel) {
        return createUnlisted(helper, UUID.randomUUID(), permissionLevel);
    }

    private static class_3222 createUnlisted(class_4516 helper, UUID id, int permissionLevel) {
        // Fixed test profile; listing is disabled.
        class_8792 cookie = class_8792.method_53824(
                new GameProfile(id, "bb-test-player"), false);

        class_3222 player = new class_3222(helper.method_35943().method_8503(),
                helper.method_35943(), cookie.comp_1959(), cookie.comp_1961()) {
            @Override
            public boolean method_7325() {
                return false;
            }

            @Override
            public boolean method_7337() {
                return false;
            }

            @Override
            protected int method_5691() {
                // The permission level is fixed at creation and never read from the server's
                // operator list.
                return permissionLevel;
            }
        };

        // No listening socket, but never a null connection either.
        class_2535 connection = new class_2535(class_2598.field_11941);
        new EmbeddedChannel(connection);
        player.field_13987 = new class_3244(helper.method_35943().method_8503(),
                connection, player, cookie);
        return player;
    }
}

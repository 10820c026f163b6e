// Stand-in for Minecraft's PlayerManager / PlayerList (intermediary class_3324), written from how the
// mod calls it: the connected players and the operators.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, Integer> operators = new ConcurrentHashMap<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** onPlayerConnect: the player gets its network handler, joins the list and its world. */
    public void method_14570(class_2535 connection, class_3222 player, class_8792 clientData) {
        player.field_13987 = new class_3244(server, connection, player, clientData);
        server.method_3793().method_14508(player.method_7334());
        players.add(player);
        player.method_51469().method_8649(player);
    }

    /** remove: the player leaves (its open menu closes). */
    public void method_14611(class_3222 player) {
        if (player.field_7512 != player.field_7498) player.method_7346();
        player.method_51469().removeEntity(player);
        players.remove(player);
    }

    public List<class_3222> method_14571() { return players; } // getPlayerList

    /** getPlayer(uuid): null when not connected */
    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) if (player.method_5667().equals(id)) return player;
        return null;
    }

    /** getPlayer(name), ignoring case: null when not connected */
    public class_3222 method_14566(String name) {
        for (class_3222 player : players) if (player.method_7334().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** addToOperators: at level 4 */
    public void method_14582(GameProfile profile) { operators.put(profile.getId(), 4); }

    /** Stand-in: a player's operator level (0 when not an operator). */
    public int operatorLevel(GameProfile profile) { return operators.getOrDefault(profile.getId(), 0); }

    /** Stand-in: makes the player an operator at the given level (0 removes it). */
    public void setOperatorLevel(GameProfile profile, int level) {
        if (level <= 0) operators.remove(profile.getId());
        else operators.put(profile.getId(), level);
    }
}

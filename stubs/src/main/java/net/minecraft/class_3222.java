// Stand-in for Minecraft's ServerPlayerEntity / ServerPlayer (intermediary class_3222), written from
// how the mod calls it: a player on the server. Messages sent to it are kept (messages()) so that a
// host or a test can read them; its permission level comes from the server's operator list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995; // server
    public class_3244 field_13987; // networkHandler, null until connected
    public final class_3225 field_13974 = new class_3225(this); // interactionManager
    private final List<class_2561> messages = new CopyOnWriteArrayList<>();
    private int syncId;
    private class_2561 menuTitle;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, class_8791 clientOptions) {
        super(world, profile);
        this.field_13995 = server;
    }

    @Override public MinecraftServer method_5682() { return field_13995; }

    /** getServerWorld */
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    @Override public boolean method_7337() { return false; }
    @Override public boolean method_7325() { return false; }

    @Override protected int method_5691() { return field_13995.method_3835(method_7334()); }

    /** Stand-in: every message the player was sent, chat and overlay, oldest first. */
    public List<class_2561> messages() { return messages; }

    /** sendMessage (system chat) */
    @Override public void method_43496(class_2561 message) { messages.add(message); }

    @Override public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }

    /** getCommandSource: commands run as this player, at its permission level. */
    public class_2168 method_5671() {
        return new class_2168(this, method_19538(), method_5802(), method_51469(), method_5691(), method_7334().getName(),
                method_5476(), field_13995, this);
    }

    /** onHandledScreenClosed: the open menu closes (the client already closed its screen). */
    public void method_14247() { method_7346(); }

    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        syncId = syncId % 100 + 1;
        class_1703 menu = factory.createMenu(syncId, method_31548(), this);
        if (menu == null) return OptionalInt.empty();
        field_7512 = menu;
        menuTitle = factory.method_5476();
        return OptionalInt.of(syncId);
    }

    /** Stand-in: the title of the menu opened last, which the client's screen shows. */
    public class_2561 menuTitle() { return menuTitle; }
}

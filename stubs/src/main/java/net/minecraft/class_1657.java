// Stand-in for Minecraft's PlayerEntity / Player (intermediary class_1657), written from how the mod
// calls it: a profile, an inventory, an ender chest and the menu the player has open.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1730 enderChest = new class_1730();
    private final class_1656 abilities = new class_1656();
    public final class_1723 field_7498; // playerScreenHandler
    public class_1703 field_7512; // currentScreenHandler

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.field_6021 = profile.getId();
        this.field_7498 = new class_1723(inventory, !world.field_9236, this);
        this.field_7512 = field_7498;
    }

    public GameProfile method_7334() { return profile; } // getGameProfile
    public class_1661 method_31548() { return inventory; } // getInventory
    public class_1730 method_7274() { return enderChest; } // getEnderChestInventory
    public class_1656 method_31549() { return abilities; } // getAbilities

    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    @Override public class_1799 method_6047() { return inventory.method_7391(); }
    @Override public class_1799 method_6079() { return inventory.field_7544.get(0); }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) inventory.method_5447(inventory.field_7545, stack);
        else inventory.field_7544.set(0, stack);
    }

    public abstract boolean method_7337(); // isCreative
    public abstract boolean method_7325(); // isSpectator

    /** sendMessage(text, overlay): to the chat, or above the hotbar. */
    public void method_7353(class_2561 message, boolean overlay) {}

    /** openHandledScreen: the sync id of the opened menu, empty when none opened. */
    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    /** closeHandledScreen */
    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    /** dropItem(stack, retainOwnership): the stack as an item entity at the player. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 entity = new class_1542(method_37908(), method_23317(), method_23318() + 1.3, method_23321(), stack);
        method_37908().method_8649(entity);
        return entity;
    }

    /** Every carried stack ticks; a menu the player can no longer use closes. */
    @Override
    public void method_5773() {
        inventory.method_7381();
        if (field_7512 != field_7498 && !field_7512.method_7597(this)) method_7346();
    }
}

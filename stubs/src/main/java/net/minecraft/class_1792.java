// Stand-in for Minecraft's Item (intermediary class_1792), written from how the mod calls it: settings (stack
// size, durability) and the hooks an item overrides, with plain defaults.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.maxDamage = settings.maxDamage;
        this.maxCount = settings.maxDamage > 0 ? 1 : settings.maxCount;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** getMaxCount */
    public int method_7882() {
        return maxCount;
    }

    /** Stand-in: the durability set by the settings (0: none). */
    public int maxDamage() {
        return maxDamage;
    }

    /** getTranslationKey: item.namespace.path */
    public String method_7876() {
        return class_156.method_646("item", class_7923.field_41178.method_10221(this));
    }

    /** getName(stack) */
    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43471(method_7876());
    }

    /** appendTooltip: adds nothing. */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    /** use: passes with the stack in hand. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1271.method_22430(player.method_5998(hand));
    }

    /** useOnBlock */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** useOnEntity */
    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 entity, class_1268 hand) {
        return class_1269.field_5811;
    }

    /** inventoryTick */
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
    }

    /** onStackClicked: true when the item handled a click of this stack on a slot. */
    public boolean method_31565(class_1799 stack, class_1735 slot, class_5536 clickType, class_1657 player) {
        return false;
    }

    /** Fabric's FabricItem hook (interface-injected into Item on Fabric): whether a component change replays the hand animation. */
    public boolean allowComponentsUpdateAnimation(class_1657 player, class_1268 hand, class_1799 oldStack, class_1799 newStack) {
        return true;
    }

    /** NeoForge's IItemExtension hook (patched into Item on NeoForge): whether a stack change replays the re-equip animation. */
    public boolean shouldCauseReequipAnimation(class_1799 oldStack, class_1799 newStack, boolean slotChanged) {
        return !class_1799.method_7973(oldStack, newStack);
    }

    /** isItemBarVisible: a damaged stack shows its durability. */
    public boolean method_31567(class_1799 stack) {
        return stack.method_7986();
    }

    /** getItemBarStep: 0..13 */
    public int method_31569(class_1799 stack) {
        return Math.round(13.0F - stack.method_7919() * 13.0F / stack.method_7936());
    }

    /** getItemBarColor: green to red as durability drops. */
    public int method_31571(class_1799 stack) {
        float left = Math.max(0.0F, (stack.method_7936() - (float) stack.method_7919()) / stack.method_7936());
        return class_3532.method_15369(left / 3.0F, 1.0F, 1.0F);
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "unregistered_item" : id.method_12832();
    }

    /** Item.Settings / Item.Properties */
    public static class class_1793 {
        private int maxCount = 64;
        private int maxDamage;

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** maxDamage: also makes the item unstackable. */
        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }
    }

    /** Item.TooltipContext */
    public interface class_9635 {
        /** DEFAULT: no registries. */
        class_9635 field_51353 = new class_9635() {
        };

    }
}

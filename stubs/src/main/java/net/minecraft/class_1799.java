// Stand-in for Minecraft's ItemStack (intermediary class_1799), written from how the mod calls it: an item, a
// count and data components; saved to NBT as {id, count, components} and sent as count, raw item id, components.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Holds an item, a count and a map of data components; the stack counts as empty for the shared
 * EMPTY instance, a null item, air or a count of zero or less, and equality, NBT and packet
 * encoding all read the same map.
 */
public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null, 0, new LinkedHashMap<>());

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this(item.method_8389(), count, new LinkedHashMap<>());
    }

    private class_1799(class_1792 item, int count, Map<class_9331<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    /** getItem: air for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** isOf */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** isIn(tag) */
    public boolean method_31573(class_6862<class_1792> tag) {
        return class_7923.field_41178.isInTag(method_7909(), tag);
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    /** increment */
    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /** getMaxCount */
    public int method_7914() {
        return method_7960() ? 64 : item.method_7882();
    }

    /** isStackable */
    public boolean method_7946() {
        return method_7914() > 1 && !method_7986();
    }

    /** isDamageable */
    public boolean method_7963() {
        // Durability comes from the item's settings alone, unlike Minecraft, which reads it from
        // the stack's components, so an unbreakable or max-damage component changes the result
        // there but nothing does here.
        return !method_7960() && item.maxDamage() > 0;
    }

    /** getMaxDamage */
    public int method_7936() {
        return method_7960() ? 0 : item.maxDamage();
    }

    /** getDamage */
    public int method_7919() {
        Integer damage = method_57824(class_9334.field_49629);
        return damage == null ? 0 : damage;
    }

    /** setDamage */
    public void method_7974(int damage) {
        method_57379(class_9334.field_49629, Math.max(0, Math.min(damage, method_7936())));
    }

    /** isDamaged */
    public boolean method_7986() {
        return method_7963() && method_7919() > 0;
    }

    /** damage(amount, world, player, onBreak): wears a damageable stack; at its durability it breaks (shrinks by one). */
    public void method_7956(int amount, class_3218 world, class_3222 player, java.util.function.Consumer<class_1792> onBreak) {
        // The world and player are ignored: unlike Minecraft, no enchantment lowers the amount,
        // and a creative player's stack still wears.
        if (!method_7963() || amount <= 0) return;
        int damage = method_7919() + amount;
        if (damage >= method_7936()) {
            class_1792 broken = method_7909();
            method_7934(1);
            method_57381(class_9334.field_49629);
            onBreak.accept(broken);
        } else {
            method_7974(damage);
        }
    }

    /** use: the item's use hook. */
    public class_1271<class_1799> method_7913(class_1937 world, class_1657 player, class_1268 hand) {
        return method_7909().method_7836(world, player, hand);
    }

    /** useOnBlock: the item's hook. */
    public class_1269 method_7981(class_1838 context) {
        return method_7909().method_7884(context);
    }

    /** getTooltip: the name (a custom name in italics) and the item's lines. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        // Only the name and the item's own lines are given; Minecraft also adds component lines
        // and, for advanced tooltips, the item id and durability.
        List<class_2561> lines = new java.util.ArrayList<>();
        class_5250 name = method_7964().method_27661();
        if (method_57826(class_9334.field_49631)) name.method_27692(class_124.field_1056);
        lines.add(name);
        method_7909().method_7851(this, context, lines, type);
        return lines;
    }

    /** NeoForge's IItemStackExtension.getCapability: the stack's capability, null when none. */
    public <T> T getCapability(net.neoforged.neoforge.capabilities.ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    /** get(component): null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** contains(component) */
    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    /** set(component, value): returns the previous value; null removes. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** remove(component): returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return this == field_8037 ? null : (T) components.remove(type);
    }

    /** copy */
    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, new LinkedHashMap<>(components));
    }

    /** copyWithCount */
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    /** split: takes up to amount off this stack. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }

    /** withItem: the same count and components on another item. */
    public class_1799 method_60503(class_1935 other) {
        return method_7960() ? field_8037 : new class_1799(other.method_8389(), count, new LinkedHashMap<>(components));
    }

    /** getName: the custom name, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7864(this);
    }

    /** areEqual: same item, count and components. */
    public static boolean method_7973(class_1799 a, class_1799 b) {
        return a == b || a.method_7947() == b.method_7947() && method_31577(a, b);
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item && a.components.equals(b.components);
    }

    /** Stand-in: equality of two stack lists by method_7973 (for component values that hold stacks). */
    static boolean listsEqual(List<class_1799> a, List<class_1799> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!method_7973(a.get(i), b.get(i))) return false;
        return true;
    }

    /** Stand-in: a hash matching method_7973. */
    static int hash(class_1799 stack) {
        return stack.method_7960() ? 0 : Objects.hash(stack.item, stack.count, stack.components);
    }

    /** encode(registries): a non-empty stack as NBT. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return field_24671.encodeStart(class_2509.field_11560, this).getOrThrow();
    }

    /** encode(registries, prefix): the stack's keys added to prefix. */
    public class_2520 method_57376(class_7225.class_7874 registries, class_2520 prefix) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2520 encoded = method_57358(registries);
        return prefix instanceof class_2487 compound && encoded instanceof class_2487 own ? compound.method_10543(own) : encoded;
    }

    /** fromNbt: empty when the NBT names no known item or a component fails to decode. */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        // Errors are dropped silently and the registries are not used, unlike Minecraft, which
        // logs the invalid item and parses with registry-aware ops.
        return field_24671.parse(class_2509.field_11560, nbt).resultOrPartial(error -> {
        }).filter(stack -> !stack.method_7960());
    }

    /** fromNbtOrEmpty */
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        return nbt.method_33133() ? field_8037 : method_57360(registries, nbt).orElse(field_8037);
    }

    /** CODEC: a non-empty stack as {id, count, components}. */
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) return DataResult.error(() -> "Item must not be minecraft:air");
            Map<String, T> out = new LinkedHashMap<>();
            out.put("id", ops.createString(String.valueOf(class_7923.field_41178.method_10221(stack.item))));
            out.put("count", ops.createInt(stack.count));
            Map<String, T> encoded = new LinkedHashMap<>();
            for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
                if (e.getKey().method_57877()) continue;
                DataResult<T> value = encodeComponent(ops, e.getKey(), e.getValue());
                if (value.isError()) return value;
                encoded.put(String.valueOf(class_7923.field_49658.method_10221(e.getKey())), value.getOrThrow());
            }
            if (!encoded.isEmpty()) out.put("components", ops.createMap(encoded));
            return DataResult.success(ops.createMap(out));
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, class_9331<V> type, Object value) {
            return type.method_57876().encodeStart(ops, (V) value).mapError(error -> type + ": " + error);
        }

        @Override
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T id = map.get("id");
                if (id == null) return DataResult.error(() -> "No key id in " + map.keySet());
                return ops.getStringValue(id).flatMap(text -> {
                    class_2960 itemId = class_2960.method_12829(text);
                    class_1792 item = itemId == null ? null : class_7923.field_41178.method_10223(itemId);
                    if (item == null || item == class_1802.field_8162) return DataResult.error(() -> "Unknown item: " + text);
                    // Any count is accepted, with 1 when it is missing or unreadable; Minecraft's
                    // codec limits count to 1..99, while here a count of zero or less makes an
                    // empty stack that method_57360 then filters out.
                    int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).map(Number::intValue).result().orElse(1) : 1;
                    class_1799 stack = new class_1799(item, count, new LinkedHashMap<>());
                    T components = map.get("components");
                    if (components == null) return DataResult.success(stack);
                    return ops.getMap(components).flatMap(entries -> {
                        for (Map.Entry<String, T> e : entries.entrySet()) {
                            class_2960 typeId = class_2960.method_12829(e.getKey());
                            class_9331<?> type = typeId == null ? null : class_7923.field_49658.method_10223(typeId);
                            if (type == null || type.method_57877()) return DataResult.error(() -> "Unknown component: " + e.getKey());
                            DataResult<?> value = type.method_57876().parse(ops, e.getValue());
                            if (value.isError()) return DataResult.error(() -> e.getKey() + ": " + value.error().get().message());
                            stack.components.put(type, value.getOrThrow());
                        }
                        return DataResult.success(stack);
                    });
                });
            });
        }
    };

    /** OPTIONAL_PACKET_CODEC: count (0 for empty), raw item id, then the components. */
    public static final class_9139<class_9129, class_1799> field_48350 = class_9139.method_56437((buf, stack) -> {
        if (stack.method_7960()) {
            buf.method_10804(0);
            return;
        }
        buf.method_10804(stack.count);
        buf.method_10804(class_7923.field_41178.method_10206(stack.item));
        // Minecraft sends the components as a patch against the item's defaults, with added and
        // removed entries; here the stack's whole map goes as one list of raw id and value.
        buf.method_10804(stack.components.size());
        for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
            buf.method_10804(class_7923.field_49658.method_10206(e.getKey()));
            writeComponent(buf, e.getKey(), e.getValue());
        }
    }, buf -> {
        int count = buf.method_10816();
        if (count <= 0) return field_8037;
        class_1792 item = class_7923.field_41178.method_10200(buf.method_10816());
        if (item == null) throw new IllegalArgumentException("Unknown item in stack");
        class_1799 stack = new class_1799(item, count, new LinkedHashMap<>());
        for (int i = buf.method_10816(); i > 0; i--) {
            class_9331<?> type = class_7923.field_49658.method_10200(buf.method_10816());
            if (type == null) throw new IllegalArgumentException("Unknown data component in stack");
            stack.components.put(type, type.method_58912().decode(buf));
        }
        return stack;
    });

    /** PACKET_CODEC: refuses empty stacks. */
    public static final class_9139<class_9129, class_1799> field_48349 = class_9139.method_56437((buf, stack) -> {
        if (stack.method_7960()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        field_48350.encode(buf, stack);
    }, buf -> {
        class_1799 stack = field_48350.decode(buf);
        if (stack.method_7960()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        return stack;
    });

    @SuppressWarnings("unchecked")
    private static <V> void writeComponent(class_9129 buf, class_9331<V> type, Object value) {
        type.method_58912().encode(buf, (V) value);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}

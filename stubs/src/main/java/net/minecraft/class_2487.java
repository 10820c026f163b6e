// Stand-in for Minecraft's NbtCompound / CompoundTag (intermediary class_2487), written from how the mod calls
// it: named elements; getters give 0 / "" / empty values for a missing or differently typed key.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    /** put: returns the element it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 element) {
        if (element == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return entries.put(key, element);
    }

    /** putByte */
    public void method_10567(String key, byte value) { entries.put(key, new class_2481(value)); }
    /** putInt */
    public void method_10569(String key, int value) { entries.put(key, new class_2497(value)); }
    /** putLong */
    public void method_10544(String key, long value) { entries.put(key, new class_2503(value)); }
    /** putDouble */
    public void method_10549(String key, double value) { entries.put(key, new class_2489(value)); }
    /** putString */
    public void method_10582(String key, String value) { entries.put(key, new class_2519(value)); }
    /** putIntArray */
    public void method_10539(String key, int[] value) { entries.put(key, new class_2495(value)); }
    /** putBoolean: a byte 1 or 0. */
    public void method_10556(String key, boolean value) { method_10567(key, (byte) (value ? 1 : 0)); }

    /** putUuid: four ints, most significant first. */
    public void method_25927(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        method_10539(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** get */
    public class_2520 method_10580(String key) { return entries.get(key); }

    /** getType: the type id of the element under key, 0 when there is none. */
    public byte method_10540(String key) {
        class_2520 element = entries.get(key);
        return element == null ? 0 : element.method_10711();
    }

    /** contains */
    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** contains(key, type); type 99 stands for any number. */
    public boolean method_10573(String key, int type) {
        byte actual = method_10540(key);
        return actual == type || type == 99 && actual >= 1 && actual <= 6;
    }

    private class_2514 number(String key) {
        return entries.get(key) instanceof class_2514 n ? n : null;
    }

    /** getByte */
    public byte method_10571(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10698(); }
    /** getInt */
    public int method_10550(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10701(); }
    /** getLong */
    public long method_10537(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10699(); }
    /** getDouble */
    public double method_10574(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10697(); }
    /** getBoolean */
    public boolean method_10577(String key) { return method_10571(key) != 0; }

    /** getString */
    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    /** getIntArray */
    public int[] method_10561(String key) {
        return entries.get(key) instanceof class_2495 a ? a.method_10588() : new int[0];
    }

    /** getCompound: the stored compound itself (changes show), or a new empty one. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** getList(key, elementType): the stored list itself, or a new empty one when absent or of another type. */
    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == elementType)) {
            return list;
        }
        return new class_2499();
    }

    /** containsUuid: an int array of four. */
    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4;
    }

    /** getUuid: throws when the key holds no uuid. */
    public UUID method_25926(String key) {
        if (!method_25928(key)) throw new IllegalArgumentException("Expected a UUID under " + key);
        int[] i = method_10561(key);
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    /** remove */
    public void method_10551(String key) { entries.remove(key); }

    /** getKeys: a live view. */
    public Set<String> method_10541() { return entries.keySet(); }

    /** getSize */
    public int method_10546() { return entries.size(); }

    /** isEmpty */
    public boolean method_33133() { return entries.isEmpty(); }

    /** copyFrom: puts copies of every entry of other (compounds are merged). */
    public class_2487 method_10543(class_2487 other) {
        for (Map.Entry<String, class_2520> e : other.entries.entrySet()) {
            if (e.getValue() instanceof class_2487 sub && entries.get(e.getKey()) instanceof class_2487 mine) {
                mine.method_10543(sub);
            } else {
                entries.put(e.getKey(), e.getValue().method_10707());
            }
        }
        return this;
    }

    /** copy (deep) */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public byte method_10711() { return 10; }

    @Override
    public class_2520 method_10707() { return method_10553(); }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().method_10711());
            out.writeUTF(e.getKey());
            e.getValue().method_10713(out);
        }
        out.writeByte(0);
    }

    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(",", "{", "}");
        entries.forEach((k, v) -> text.add((PLAIN_KEY.matcher(k).matches() ? k : class_2519.method_10706(k)) + ":" + v));
        return text.toString();
    }

    @Override
    public boolean equals(Object other) { return other instanceof class_2487 c && c.entries.equals(entries); }

    @Override
    public int hashCode() { return entries.hashCode(); }
}

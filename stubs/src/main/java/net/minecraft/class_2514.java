// Stand-in for Minecraft's AbstractNbtNumber / NumericTag (intermediary class_2514): the six numeric
// NBT elements share this immutable holder of their value.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    protected final Number value;

    protected class_2514(Number value) {
        this.value = value;
    }

    /** longValue */
    public long method_10699() { return value.longValue(); }
    /** intValue */
    public int method_10701() { return value.intValue(); }
    /** byteValue */
    public byte method_10698() { return value.byteValue(); }
    /** doubleValue */
    public double method_10697() { return value.doubleValue(); }
    /** numberValue */
    public Number method_10702() { return value; }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((class_2514) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

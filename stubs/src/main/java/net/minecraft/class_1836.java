// Stand-in for Minecraft's TooltipType / TooltipFlag (intermediary class_1836): basic or advanced tooltips.
package net.minecraft;

public interface class_1836 {
    /** BASIC */
    class_1836 field_41070 = new class_1837(false);
    /** ADVANCED */
    class_1836 field_41071 = new class_1837(true);

    /** isAdvanced */
    boolean method_8035();

    /** TooltipType.Default */
    record class_1837(boolean advanced) implements class_1836 {
        @Override
        public boolean method_8035() { return advanced; }
    }
}

// Stand-in for Minecraft's TooltipType / TooltipFlag (intermediary class_1836): basic or advanced tooltips.
package net.minecraft;

public interface class_1836 {
    /** BASIC */
    class_1836 field_41070 = new class_1837(false, false);
    /** ADVANCED */
    class_1836 field_41071 = new class_1837(true, false);

    /** isAdvanced */
    boolean method_8035();

    /** isCreative */
    boolean method_47370();

    /** TooltipType.Default */
    record class_1837(boolean advanced, boolean creative) implements class_1836 {
        @Override
        public boolean method_8035() { return advanced; }

        @Override
        public boolean method_47370() { return creative; }
    }
}

// Stand-in for Minecraft's NamedScreenHandlerFactory / MenuProvider (intermediary class_3908): makes
// the menu a player opens, with its title.
package net.minecraft;

public interface class_3908 {
    /** getDisplayName: the menu's title */
    class_2561 method_5476();

    /** createMenu (the code names it by its Mojang name only): null refuses the opening. */
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}

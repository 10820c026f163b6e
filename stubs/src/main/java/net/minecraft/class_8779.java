// Stand-in for Minecraft's AdvancementEntry / AdvancementHolder (intermediary class_8779): an advancement by its id.
package net.minecraft;

public record class_8779(class_2960 comp_1919) { // id
}

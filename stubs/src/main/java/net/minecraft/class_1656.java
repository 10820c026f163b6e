// Stand-in for Minecraft's PlayerAbilities / Abilities (intermediary class_1656): what a player's game
// mode lets it do.
package net.minecraft;

public class class_1656 {
    public boolean field_7477; // creativeMode
}

// Stand-in for Cobblemon's PCGUIConfiguration, written from how the mod calls it: how a PC screen was opened.
package com.cobblemon.mod.common.client.gui.pc;

public class PCGUIConfiguration {
}

// Stand-in for Cobblemon's PasturePCGUIConfiguration: a PC screen opened from a pasture block.
package com.cobblemon.mod.common.client.gui.pasture;

import com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration;

public class PasturePCGUIConfiguration extends PCGUIConfiguration {
}

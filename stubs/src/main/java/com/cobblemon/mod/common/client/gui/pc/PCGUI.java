// Stand-in for Cobblemon's PC screen (PCGUI), written from how the mod calls it: a screen opened with a
// configuration; the boxes themselves are not drawn.
package com.cobblemon.mod.common.client.gui.pc;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class PCGUI extends class_437 {
    private final PCGUIConfiguration configuration;

    public PCGUI(PCGUIConfiguration configuration) {
        super(class_2561.method_43471("cobblemon.ui.pc.title"));
        this.configuration = configuration;
    }

    public PCGUIConfiguration getConfiguration() {
        return configuration;
    }
}

// Stand-in for NeoForge's IConfigScreenFactory: the extension point that opens a mod's config screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.class_310;
import net.minecraft.class_437;

@FunctionalInterface
public interface IConfigScreenFactory {
    class_437 createScreen(class_310 minecraft, class_437 parent);
}

// Stand-in for Jade's HideThingsExtensionProvider: a storage provider that shows no stored items.
package snownee.jade.api.view;

import net.minecraft.class_2960;
import snownee.jade.api.IJadeProvider;

public final class HideThingsExtensionProvider implements IJadeProvider {
    private static final HideThingsExtensionProvider INSTANCE = new HideThingsExtensionProvider();

    private HideThingsExtensionProvider() {
    }

    public static HideThingsExtensionProvider instance() { return INSTANCE; }

    @Override
    public class_2960 getUid() { return class_2960.method_60655("jade", "hide_things"); }
}

// Stand-in host: Create's attribute filter, written from how the mod calls Create's attribute API. The player
// picks attributes among those an item offers (every registered type's, ItemAttribute.getAllAttributes); the
// filter keeps them as NBT, as the filter item keeps its data, and lets a stack through when one of them applies.
package standin.host;

import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

public final class CreateFilter {
    private final class_2499 kept = new class_2499();

    /** The player adds an attribute to the filter. */
    public CreateFilter add(ItemAttribute attribute, class_1937 world) {
        kept.add(ItemAttribute.saveStatic(attribute, world.method_30349()));
        return this;
    }

    /** Whether a stack passes: some kept attribute, read back from the filter's data, applies to it. */
    public boolean test(class_1799 stack, class_1937 world) {
        for (class_2520 entry : kept) {
            if (ItemAttribute.loadStatic((class_2487) entry, world.method_30349()).appliesTo(stack, world)) return true;
        }
        return false;
    }
}

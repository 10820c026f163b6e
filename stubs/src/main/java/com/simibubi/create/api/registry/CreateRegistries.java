// Stand-in for Create's CreateRegistries: the keys of Create's own registries.
package com.simibubi.create.api.registry;

import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

public final class CreateRegistries {
    public static final class_5321<class_2378<ItemAttributeType>> ITEM_ATTRIBUTE_TYPE =
            class_5321.method_29180(class_2960.method_60655("create", "item_attribute_type"));

    static {
        // Naming a key creates its registry (reading the field initialises its class; null while that runs), so that
        // it is in the root registry for the RegisterEvents.
        Object created = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE;
    }

    private CreateRegistries() {
    }
}

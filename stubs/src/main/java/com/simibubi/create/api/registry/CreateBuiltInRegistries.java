// Stand-in for Create's CreateBuiltInRegistries: Create's own registries, added to the root registry.
package com.simibubi.create.api.registry;

import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttributeType;

import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class CreateBuiltInRegistries {
    public static final class_2378<ItemAttributeType> ITEM_ATTRIBUTE_TYPE = class_2378.method_10230(class_7923.field_41167,
            CreateRegistries.ITEM_ATTRIBUTE_TYPE.method_29177(), new class_2370<>(CreateRegistries.ITEM_ATTRIBUTE_TYPE));

    private CreateBuiltInRegistries() {
    }
}

// Stand-in for Create's ItemAttributeType: a kind of attribute filter entry, with the codecs of its attributes.
package com.simibubi.create.content.logistics.item.filter.attribute;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface ItemAttributeType {
    /** A blank attribute of this type, for the filter screen to fill in. */
    ItemAttribute createAttribute();

    /** The attributes of this type that a stack offers to the filter screen. */
    List<ItemAttribute> getAllAttributes(class_1799 stack, class_1937 level);

    MapCodec<? extends ItemAttribute> codec();

    class_9139<? super class_9129, ? extends ItemAttribute> streamCodec();
}

// Stand-in for Create's ItemAttribute: a filter entry, saved and sent as its type's id and the type's own encoding.
package com.simibubi.create.content.logistics.item.filter.attribute;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public interface ItemAttribute {
    boolean appliesTo(class_1799 stack, class_1937 level);

    ItemAttributeType getType();

    String getTranslationKey();

    default Object[] getTranslationParameters() { return new Object[0]; }

    @SuppressWarnings("unchecked")
    class_9139<class_9129, ItemAttribute> STREAM_CODEC = class_9139.method_56437((buf, attribute) -> {
        class_9135.field_48554.encode(buf, typeId(attribute).toString());
        ((class_9139<? super class_9129, ItemAttribute>) attribute.getType().streamCodec()).encode(buf, attribute);
    }, buf -> type(class_2960.method_60654(class_9135.field_48554.decode(buf))).streamCodec().decode(buf));

    /** Every attribute of every registered type that the stack offers, in registration order. */
    static List<ItemAttribute> getAllAttributes(class_1799 stack, class_1937 level) {
        List<ItemAttribute> all = new ArrayList<>();
        for (ItemAttributeType type : CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE) all.addAll(type.getAllAttributes(stack, level));
        return all;
    }

    @SuppressWarnings("unchecked")
    static class_2487 saveStatic(ItemAttribute attribute, class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10582("id", typeId(attribute).toString());
        // The registries argument goes unused in this stub, so the value is encoded with plain NBT
        // ops, unlike Create, which encodes with ops made from those registries.
        tag.method_10566("value", ((MapCodec<ItemAttribute>) attribute.getType().codec()).codec()
                .encodeStart(class_2509.field_11560, attribute).getOrThrow());
        return tag;
    }

    static ItemAttribute loadStatic(class_2487 tag, class_7225.class_7874 registries) {
        Codec<? extends ItemAttribute> codec = type(class_2960.method_60654(tag.method_10558("id"))).codec().codec();
        return codec.parse(class_2509.field_11560, tag.method_10580("value")).getOrThrow();
    }

    private static class_2960 typeId(ItemAttribute attribute) {
        class_2960 id = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.method_10221(attribute.getType());
        if (id == null) throw new IllegalArgumentException("Unregistered attribute type of " + attribute);
        return id;
    }

    private static ItemAttributeType type(class_2960 id) {
        ItemAttributeType type = CreateBuiltInRegistries.ITEM_ATTRIBUTE_TYPE.method_10223(id);
        if (type == null) throw new IllegalArgumentException("Unknown attribute type " + id);
        return type;
    }
}

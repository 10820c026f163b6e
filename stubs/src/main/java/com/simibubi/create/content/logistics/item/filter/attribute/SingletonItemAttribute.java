// Stand-in for Create's SingletonItemAttribute: a yes/no attribute whose type has exactly that one attribute.
package com.simibubi.create.content.logistics.item.filter.attribute;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class SingletonItemAttribute implements ItemAttribute {
    private final Type type;
    private final BiPredicate<class_1799, class_1937> predicate;
    private final String translationKey;

    public SingletonItemAttribute(Type type, BiPredicate<class_1799, class_1937> predicate, String translationKey) {
        this.type = type;
        this.predicate = predicate;
        this.translationKey = translationKey;
    }

    @Override
    public boolean appliesTo(class_1799 stack, class_1937 level) { return predicate.test(stack, level); }

    @Override
    public ItemAttributeType getType() { return type; }

    @Override
    public String getTranslationKey() { return translationKey; }

    @Override
    public String toString() { return translationKey; }

    public static final class Type implements ItemAttributeType {
        private final SingletonItemAttribute attribute;

        public Type(Function<Type, SingletonItemAttribute> factory) {
            this.attribute = factory.apply(this);
        }

        @Override
        public ItemAttribute createAttribute() { return attribute; }

        @Override
        public List<ItemAttribute> getAllAttributes(class_1799 stack, class_1937 level) {
            return attribute.appliesTo(stack, level) ? List.of(attribute) : List.of();
        }

        @Override
        public MapCodec<? extends ItemAttribute> codec() {
            return new MapCodec<SingletonItemAttribute>() {
                @Override
                public <T> DataResult<SingletonItemAttribute> decode(DynamicOps<T> ops, Map<String, T> input) {
                    return DataResult.success(attribute);
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(SingletonItemAttribute input, DynamicOps<T> ops, Map<String, T> out) {
                    return DataResult.success(out);
                }
            };
        }

        @Override
        public class_9139<? super class_9129, ? extends ItemAttribute> streamCodec() {
            return class_9139.method_56431(attribute);
        }
    }
}

// Stand-in for Minecraft's DataComponentTypes / DataComponents (intermediary class_9334): the vanilla data
// components the mod uses, registered in the data component registry.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class class_9334 {
    private static <T> class_9331<T> register(String path, class_9331<T> type) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60655("minecraft", path), type);
    }

    /** The text codec of names: the text as a JSON string. */
    private static final Codec<class_2561> TEXT = Codec.STRING.comapFlatMap(json -> {
        try {
            return DataResult.success(class_2561.class_2562.fromJson(json));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Not a text: " + json);
        }
    }, class_2561.class_2562::toJsonString);

    /**
     * Sends a name as a JSON string of up to 32767 characters, whereas Minecraft's own text stream
     * codec writes text as NBT.
     */
    private static final class_9139<class_9129, class_2561> TEXT_STREAM = class_9135.field_48554
            .<class_9129>method_56430().method_56432(class_2561.class_2562::fromJson, class_2561.class_2562::toJsonString);

    /** DAMAGE */
    public static final class_9331<Integer> field_49629 = register("damage", class_9331.<Integer>method_57873()
            .method_57881(Codec.intRange(0, Integer.MAX_VALUE)).method_57882(class_9135.field_49675).method_57880());
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = register("custom_name", class_9331.<class_2561>method_57873()
            .method_57881(TEXT).method_57882(TEXT_STREAM).method_57880());
    /** CONTAINER */
    public static final class_9331<class_9288> field_49622 = register("container", class_9331.<class_9288>method_57873()
            .method_57881(class_9288.field_49335).method_57882(class_9288.field_49336).method_57880());
    /** BUNDLE_CONTENTS */
    public static final class_9331<class_9276> field_49650 = register("bundle_contents", class_9331.<class_9276>method_57873()
            .method_57881(class_9276.field_49345).method_57882(class_9276.field_49346).method_57880());
}

// Stand-in for Minecraft's CyclingButtonWidget / CycleButton (intermediary class_5676): a button that steps through
// a list of values on each press, shows the current one and reports it to its callback.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_4264 {
    private final List<T> values;
    private final Function<T, class_2561> names;
    private final class_2561 option;
    private final boolean omitOption;
    private final class_5679<T> callback;
    private int index;

    private class_5676(int x, int y, int width, int height, class_2561 option, class_5677<T> builder,
                       class_5679<T> callback) {
        super(x, y, width, height, option);
        this.values = builder.values;
        this.names = builder.names;
        this.option = option;
        this.omitOption = builder.omitOption;
        this.callback = callback;
        this.index = Math.max(0, values.indexOf(builder.initial));
        method_25355(text());
    }

    /** onOffBuilder(initial): the values On and Off */
    public static class_5677<Boolean> method_32613(boolean initial) {
        return new class_5677<>(List.of(Boolean.TRUE, Boolean.FALSE),
                value -> class_2561.method_43471(value ? "options.on" : "options.off"), initial);
    }

    /** The value shown. */
    public T value() {
        return values.get(index);
    }

    private class_2561 text() {
        class_2561 name = names.apply(value());
        return omitOption ? name : class_2561.method_43469("options.generic_value", option, name);
    }

    @Override
    public void method_25306() {
        index = (index + 1) % values.size();
        method_25355(text());
        callback.onValueChange(this, value());
    }

    /** UpdateCallback */
    public interface class_5679<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    /** Builder */
    public static final class class_5677<T> {
        private final List<T> values;
        private final Function<T, class_2561> names;
        private final T initial;
        private boolean omitOption;

        private class_5677(List<T> values, Function<T, class_2561> names, T initial) {
            this.values = values;
            this.names = names;
            this.initial = initial;
        }

        /** omitKeyText: the button shows the value alone, without the option's name */
        public class_5677<T> method_32616() {
            omitOption = true;
            return this;
        }

        /** build(x, y, width, height, optionText, callback) */
        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 option,
                                          class_5679<T> callback) {
            return new class_5676<>(x, y, width, height, option, this, callback);
        }
    }
}

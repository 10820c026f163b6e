// Stand-in for Minecraft's Screen (intermediary class_437), written from how the mod calls it: a titled screen that
// holds its widgets. init(client, width, height) rebuilds them, then runs the AFTER_INIT hooks (where the loaders'
// screen-init events attach); render draws them; clicks and keys go to them; Escape closes the screen.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class class_437 implements class_4069, class_4068 {
    /** Run after every init of every screen, in order. */
    public static final List<Consumer<class_437>> AFTER_INIT = new CopyOnWriteArrayList<>();

    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** textRenderer */
    protected class_327 field_22793;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private final List<class_339> widgets = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height) */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        widgets.clear();
        focused = null;
        method_25426();
        for (Consumer<class_437> hook : AFTER_INIT) {
            hook.accept(this);
        }
    }

    /** init: adds the widgets */
    protected void method_25426() {
    }

    /** close */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** addDrawableChild */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        if (widget instanceof class_339 clickable) {
            widgets.add(clickable);
        }
        return widget;
    }

    /** The screen's widgets, as Fabric's Screens.getButtons gives them: adding one adds it as a drawable child. */
    public List<class_339> buttons() {
        return new AbstractList<>() {
            @Override
            public class_339 get(int index) {
                return widgets.get(index);
            }

            @Override
            public int size() {
                return widgets.size();
            }

            @Override
            public void add(int index, class_339 widget) {
                method_37063(widget);
            }
        };
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : List.copyOf(drawables)) {
            drawable.method_25394(graphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return class_4069.super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public List<class_364> method_25396() {
        return children;
    }

    @Override
    public class_364 method_25399() {
        return focused;
    }

    @Override
    public void method_25395(class_364 element) {
        focused = class_4069.passFocus(focused, element);
    }
}

// Stand-in for Minecraft's DrawContext / GuiGraphics (intermediary class_332): instead of pixels it records what is
// drawn (texts, textures, fills, tooltips, items with their model textures), so that a host or a test can look at a
// frame. Textures are looked up in the client's resources (assets/<namespace>/<path>); a missing one is logged and
// listed in missingTextures(); so are the translation keys of drawn texts that the language lacks (missingKeys()).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.LoggerFactory;

public class class_332 {
    public enum Kind { TEXT, TEXTURE, FILL, TOOLTIP, ITEM }

    /** One drawing call; text holds the drawn text (tooltip lines joined by line breaks), color the ARGB colour or,
     * for textures, the shader colour. */
    public record Drawn(Kind kind, int x, int y, int height, String text, class_2960 texture, int u, int v, int color,
                        class_1799 stack) {
    }

    private final Map<class_2960, Boolean> textures = new ConcurrentHashMap<>();
    private final List<Drawn> drawn = new ArrayList<>();
    private final Set<class_2960> missing = new LinkedHashSet<>();
    private final Set<String> missingKeys = new LinkedHashSet<>();
    private final class_4587 matrices = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private int shaderColor = 0xFFFFFFFF;

    public List<Drawn> drawn() {
        return drawn;
    }

    /** The texts and tooltips drawn, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind == Kind.TEXT || d.kind == Kind.TOOLTIP).map(Drawn::text).toList();
    }

    public Set<class_2960> missingTextures() {
        return missing;
    }

    public Set<String> missingKeys() {
        return missingKeys;
    }

    private void checkKeys(class_2561 text) {
        if (text == null) {
            return;
        }
        if (text.method_10851() instanceof class_2588 t) {
            if (t.method_48323() == null && !class_2477.method_10517().method_4678(t.method_11022())) {
                missingKeys.add(t.method_11022());
            }
            for (Object arg : t.method_11023()) {
                if (arg instanceof class_2561 a) {
                    checkKeys(a);
                }
            }
        }
        text.method_10855().forEach(this::checkKeys);
    }

    private void add(Kind kind, int x, int y, int height, String text, class_2960 texture, int u, int v, int color,
                     class_1799 stack) {
        float[] offset = matrices.offset();
        drawn.add(new Drawn(kind, x + (int) offset[0], y + (int) offset[1], height, text, texture, u, v, color, stack));
    }

    /** drawTexture(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        found(texture);
        add(Kind.TEXTURE, x, y, height, null, texture, (int) u, (int) v, shaderColor, null);
    }

    private void found(class_2960 texture) {
        boolean found = textures.computeIfAbsent(texture, id -> {
            String path = "assets/" + id.method_12836() + "/" + id.method_12832();
            boolean exists = class_310.method_1551().hasResource(path);
            if (!exists) {
                LoggerFactory.getLogger(class_332.class).warn("Missing texture {}", path);
            }
            return exists;
        });
        if (!found) {
            missing.add(texture);
        }
    }

    /** drawTexture(texture, x, y, u, v, width, height) from a 256x256 texture */
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        method_25290(texture, x, y, u, v, width, height, 256, 256);
    }

    /** fill(x1, y1, x2, y2, color) */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        add(Kind.FILL, Math.min(x1, x2), Math.min(y1, y2), Math.abs(y2 - y1), null, null, 0, 0, color, null);
    }

    /** drawBorder(x, y, width, height, color): four one-pixel fills */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** enableScissor(x1, y1, x2, y2) */
    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    /** disableScissor */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** drawTextWithShadow: returns the x after the text */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        checkKeys(text);
        String string = text.getString();
        add(Kind.TEXT, x, y, font.field_2000, string, null, 0, 0, color, null);
        return x + font.width(string);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_27535(font, text, centerX - font.method_27525(text) / 2, y, color);
    }

    /** drawTooltip(font, lines, x, y) */
    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        lines.forEach(this::checkKeys);
        tooltip(font, lines.stream().map(class_2561::getString).toList(), x, y);
    }

    /** drawOrderedTooltip(font, lines, x, y) */
    public void method_51447(class_327 font, List<class_5481> lines, int x, int y) {
        lines.stream().map(class_5481::source).distinct().forEach(this::checkKeys);
        tooltip(font, lines.stream().map(class_5481::text).toList(), x, y);
    }

    private void tooltip(class_327 font, List<String> lines, int x, int y) {
        add(Kind.TOOLTIP, x + 12, y - 12, lines.size() * (font.field_2000 + 1), String.join("\n", lines), null, 0, 0,
                0xFFFFFFFF, null);
    }

    /**
     * drawItem(stack, x, y): the item's model (assets/<ns>/models/item/<path>.json), switched by the last override
     * whose predicates the stack meets, is drawn as its textures (a model's own over its parent's), each layer N
     * tinted by the item colours for tint index N. An item without a model draws no textures; a model named by an
     * override or as a parent that is missing counts as a missing texture.
     */
    public void method_51427(class_1799 stack, int x, int y) {
        add(Kind.ITEM, x, y, 16, null, null, 0, 0, 0xFFFFFFFF, stack);
        if (stack.method_7960()) {
            return;
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        JsonObject model = model(class_2960.method_60655(id.method_12836(), "item/" + id.method_12832()), false);
        if (model == null) {
            return;
        }
        JsonArray overrides = model.has("overrides") ? model.getAsJsonArray("overrides") : new JsonArray();
        for (int i = overrides.size() - 1; i >= 0; i--) {
            JsonObject override = overrides.get(i).getAsJsonObject();
            if (override.getAsJsonObject("predicate").entrySet().stream().allMatch(p -> predicate(stack, p.getKey())
                    >= p.getValue().getAsFloat())) {
                model = model(class_2960.method_60654(override.get("model").getAsString()), true);
                break;
            }
        }
        Map<String, String> textures = new java.util.TreeMap<>();
        for (JsonObject m = model; m != null; m = m.has("parent") ? model(class_2960.method_60654(m.get("parent").getAsString()), true) : null) {
            if (m.has("textures")) {
                m.getAsJsonObject("textures").entrySet().forEach(e -> textures.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            }
        }
        textures.forEach((key, value) -> {
            if (value.startsWith("#")) {
                return;
            }
            class_2960 texture = class_2960.method_60654(value);
            class_2960 file = class_2960.method_60655(texture.method_12836(), "textures/" + texture.method_12832() + ".png");
            int tint = key.startsWith("layer") ? class_325.method_1704(stack, Integer.parseInt(key.substring(5))) : -1;
            found(file);
            add(Kind.TEXTURE, x, y, 16, null, file, 0, 0, tint, null);
        });
    }

    private float predicate(class_1799 stack, String id) {
        class_6395 provider = class_5272.get(stack.method_7909(), class_2960.method_60654(id));
        class_310 client = class_310.method_1551();
        return provider == null ? 0 : provider.call(stack, client.field_1687, client.field_1724, 0);
    }

    /** A model of the client's resources; the game's built-in ones (minecraft:) may be absent. */
    private JsonObject model(class_2960 id, boolean named) {
        String text = class_310.method_1551().readResource("assets/" + id.method_12836() + "/models/" + id.method_12832() + ".json");
        if (text == null && named && !id.method_12836().equals("minecraft")) {
            missing.add(class_2960.method_60655(id.method_12836(), "models/" + id.method_12832() + ".json"));
        }
        return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** setShaderColor(red, green, blue, alpha): tints the textures drawn after it */
    public void method_51422(float red, float green, float blue, float alpha) {
        shaderColor = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8
                | Math.round(blue * 255);
    }
}

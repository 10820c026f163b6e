// Stand-in for Minecraft's CraftingRecipeInput (intermediary class_9694): the stacks of a crafting
// grid, trimmed to the rows and columns that hold something.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9694 {
    final int width, height;
    final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = stacks;
    }

    /** create(width, height, stacks): the stacks row by row. */
    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int i = 0; i < width * height; i++) {
            if (stacks.get(i).method_7960()) continue;
            left = Math.min(left, i % width);
            right = Math.max(right, i % width);
            top = Math.min(top, i / width);
            bottom = Math.max(bottom, i / width);
        }
        List<class_1799> trimmed = new ArrayList<>();
        for (int y = top; y <= bottom; y++) for (int x = left; x <= right; x++) trimmed.add(stacks.get(y * width + x));
        return right < 0 ? new class_9694(0, 0, List.of()) : new class_9694(right - left + 1, bottom - top + 1, trimmed);
    }
}

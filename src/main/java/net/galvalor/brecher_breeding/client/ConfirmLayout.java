package net.galvalor.brecher_breeding.client;

import java.util.Optional;

/**
 * Geometry for the sterilize confirmation row shown beside the summary frame: above the frame
 * when space allows, otherwise below it, otherwise clamped onto the screen and kept left of the
 * sterilize button. Coordinates are long internally so degenerate sizes cannot overflow; the
 * caller gets an empty Optional when the row does not fit.
 */
public record ConfirmLayout(
        int x,
        int y,
        int width,
        int height,
        int labelWidth,
        int confirmX,
        int confirmWidth,
        int cancelX,
        int cancelWidth) {

    private static final long ROW_HEIGHT = 20L;

    private static final long STERILIZE_BUTTON_OFFSET_X = 285L;

    public static Optional<ConfirmLayout> of(
            int screenWidth,
            int screenHeight,
            int frameX,
            int frameY,
            int frameWidth,
            int frameHeight,
            int labelTextWidth,
            int confirmTextWidth,
            int cancelTextWidth) {
        // Reject degenerate sizes and negative text widths up front.
        if (screenWidth <= 0
                || screenHeight <= 0
                || frameWidth <= 0
                || frameHeight <= 0
                || labelTextWidth < 0
                || confirmTextWidth < 0
                || cancelTextWidth < 0) {
            return Optional.empty();
        }
        // Each button is its text plus 4px padding on each side.
        long buttonsWidth = confirmTextWidth + 8L;
        long cancelWidth = cancelTextWidth + 8L;
        // Example: confirm text 30 and cancel text 20 give 38 + 28 + 16 = 82px before any label
        // width.
        long minimumWidth = buttonsWidth + cancelWidth + 16L; // 4px side padding + 4px gaps
        // Keeps a 2px margin from the screen's right edge.
        long availableRight = screenWidth - 2L;
        // First choice is 46px above the frame top. Example: frameY 100 puts the row at y 54.
        long y = frameY - 46L;
        if (!fits(y, screenHeight)) {
            y = frameY + (long) frameHeight + 4L;
            if (!fits(y, screenHeight)) {
                // Below 24px the clamp range [2, screenHeight - 22] would be empty.
                if (screenHeight < 24) {
                    return Optional.empty(); // no padded room anywhere
                }
                y = clamp(frameY - 46L, 2L, screenHeight - 22L);
                // In this fallback the row may sit over the frame. Its right edge is capped at the
                // sterilize button's x, which matches SummaryScreenHooks.STERILIZE_OFFSET_X.
                availableRight = Math.min(availableRight, frameX + STERILIZE_BUTTON_OFFSET_X);
            }
        }
        if (availableRight - 2L < minimumWidth) {
            return Optional.empty(); // cannot fit the buttons
        }
        // The row widens with the label but never past the available space; the label width
        // absorbs the shortfall.
        long width = Math.min(labelTextWidth + minimumWidth, availableRight - 2L);
        // Right-aligned 4px inside the frame's right edge, then clamped onto the screen.
        long x = clamp(frameX + (long) frameWidth - 4L - width, 2L, availableRight - width);
        long cancelX = x + width - 4L - cancelWidth;
        long confirmX = cancelX - 4L - buttonsWidth;
        long labelWidth = width - minimumWidth;
        return Optional.of(new ConfirmLayout(
                (int) x,
                (int) y,
                (int) width,
                (int) ROW_HEIGHT,
                (int) labelWidth,
                (int) confirmX,
                (int) buttonsWidth,
                (int) cancelX,
                (int) cancelWidth));
    }

    private static boolean fits(long y, int screenHeight) {
        // The row must keep a 2px margin from both the top and bottom of the screen.
        return y >= 2L && y + ROW_HEIGHT <= screenHeight - 2L;
    }

    private static long clamp(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    public boolean inConfirm(double mx, double my) {
        // Half-open ranges, so a point on a shared edge never counts as inside two buttons.
        return mx >= confirmX && mx < (double) confirmX + confirmWidth && my >= y && my < (double) y + height;
    }

    public boolean inCancel(double mx, double my) {
        return mx >= cancelX && mx < (double) cancelX + cancelWidth && my >= y && my < (double) y + height;
    }
}

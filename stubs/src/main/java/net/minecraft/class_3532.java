// Stand-in for Minecraft's MathHelper / Mth (intermediary class_3532), written from how the mod calls it.
package net.minecraft;

/**
 * Converts HSV to packed 0xRRGGBB without alpha, channels clamped to 0..255; hue 0.5 with full
 * saturation and value gives 0x00FFFF.
 */
public final class class_3532 {
    /** hsvToRgb: hue, saturation and value in 0..1 to 0xRRGGBB. */
    public static int method_15369(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation), q = value * (1.0F - f * saturation), t = value * (1.0F - (1.0F - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[]{value, t, p};
            case 1 -> new float[]{q, value, p};
            case 2 -> new float[]{p, value, t};
            case 3 -> new float[]{p, q, value};
            case 4 -> new float[]{t, p, value};
            case 5 -> new float[]{value, p, q};
            default -> throw new IllegalArgumentException("Something went wrong when converting from HSV to RGB. Input was " + hue + ", " + saturation + ", " + value);
        };
        return clamp255(rgb[0]) << 16 | clamp255(rgb[1]) << 8 | clamp255(rgb[2]);
    }

    private static int clamp255(float channel) {
        return Math.max(0, Math.min(255, (int) (channel * 255.0F)));
    }
}

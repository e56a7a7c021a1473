package graphics;

public final class ColorAlpha {
    // The colour with the given alpha (0 to 255) in place of its own.
    public static int withAlpha(int color, int alpha) {
        // For example, 0xFF112233 with alpha 128 gives 0x80112233. Alpha bits above the eighth
        // shift out and are lost.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}

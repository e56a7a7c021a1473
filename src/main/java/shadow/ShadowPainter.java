/*
 * Holds the paints and colours used for a shadow. setBaseColor derives start, middle and end
 * colours from one base colour through ColorAlpha.withAlpha with 68, 20 and 0. The ambient paint
 * takes the start colour. The constructor uses black as the base, a transparent paint, and a
 * dithered fill paint that the spot paint copies.
 */
package shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import graphics.ColorAlpha;

public final class ShadowPainter {
    /**
     * Shared by all instances, since the arrays are static.
     */
    public static final float[] gradientPositions = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] gradientColors = new int[3];
    public static final float[] spotPositions = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    public static final int[] spotColors = new int[4];

    public final Path shadowPath = new Path();

    public final Paint fillPaint;
    public final Paint spotPaint;
    public final Paint transparentPaint = new Paint();
    public final Paint ambientPaint = new Paint();

    public int startColor;
    public int middleColor;
    public int endColor;

    public ShadowPainter() {
        int color = Color.BLACK;

        // This runs before fillPaint is assigned. It works because setBaseColor touches only
        // ambientPaint, which is set where it is declared.
        setBaseColor(color);
        transparentPaint.setColor(Color.TRANSPARENT);

        Paint.Style fill;

        fillPaint = new Paint(Paint.DITHER_FLAG);
        fill = Paint.Style.FILL;
        fillPaint.setStyle(fill);
        // The spot paint copies the fill paint's flags and fill style at construction.
        spotPaint = new Paint(fillPaint);
    }

    public final void setBaseColor(int color) {
        startColor = ColorAlpha.withAlpha(color, 68);
        middleColor = ColorAlpha.withAlpha(color, 20);
        endColor = ColorAlpha.withAlpha(color, 0);
        ambientPaint.setColor(startColor);
    }

}

/*
 * setBaseColor keeps only the base colour's RGB: its 0xFF alpha is replaced by each stop's own
 * alpha, 0x44, 0x14 and 0x00, and the ambient paint takes the start colour. Before any call, the
 * start colour is black at 0x44.
 */
package shadow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadowPainterTest {
    @Test
    public void stopsAndAmbientPaintFollowTheBaseColour() {
        ShadowPainter painter = new ShadowPainter();
        assertEquals(0x44000000, painter.startColor);
        painter.setBaseColor(0xFF336699);
        assertEquals(0x44336699, painter.startColor);
        assertEquals(0x14336699, painter.middleColor);
        assertEquals(0x00336699, painter.endColor);
        assertEquals(0x44336699, painter.ambientPaint.getColor());
    }
}

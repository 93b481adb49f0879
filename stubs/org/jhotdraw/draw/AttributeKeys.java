// Stand-in for JHotDraw 7, written from the project's callers: the attribute keys the project uses.
package org.jhotdraw.draw;

import java.awt.Color;

public class AttributeKeys {
    public static final AttributeKey<Color> FILL_COLOR = new AttributeKey<Color>("fillColor", Color.white);
    public static final AttributeKey<Color> STROKE_COLOR = new AttributeKey<Color>("strokeColor", Color.black);
    public static final AttributeKey<Double> STROKE_WIDTH = new AttributeKey<Double>("strokeWidth", 1.0);
    /** Dash lengths; null draws a solid line. */
    public static final AttributeKey<double[]> STROKE_DASHES = new AttributeKey<double[]>("strokeDashes", null);
    /**
     * Typed as ArrowTip here; JHotDraw types both decoration keys as LineDecoration.
     */
    public static final AttributeKey<ArrowTip> START_DECORATION = new AttributeKey<ArrowTip>("startDecoration", null);
    public static final AttributeKey<ArrowTip> END_DECORATION = new AttributeKey<ArrowTip>("endDecoration", null);
    public static final AttributeKey<Boolean> FONT_ITALIC = new AttributeKey<Boolean>("fontItalic", false);
    public static final AttributeKey<Boolean> FONT_UNDERLINE = new AttributeKey<Boolean>("fontUnderline", false);
    public static final AttributeKey<String> TEXT = new AttributeKey<String>("text", null);

    private AttributeKeys() {
    }
}

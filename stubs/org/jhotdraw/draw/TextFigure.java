// Stand-in for JHotDraw 7, written from the project's callers: a line of text whose top left
// corner is its origin.
package org.jhotdraw.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

public class TextFigure extends AbstractFigure {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    /** Width of an empty text, so that it can still be found and edited. */
    private static final double MIN_WIDTH = 10;
    private Point2D.Double origin = new Point2D.Double();

    public TextFigure() {
    }

    public String getText() {
        return get(AttributeKeys.TEXT);
    }

    /** Sets the TEXT attribute (attributeChanged fires when it changes). */
    public void setText(String text) {
        set(AttributeKeys.TEXT, text);
    }

    protected Font getFont() {
        // Face and size are fixed here; JHotDraw takes them from FONT_FACE and FONT_SIZE.
        Font font = new Font("Dialog", Font.PLAIN, 12);
        if (Boolean.TRUE.equals(get(AttributeKeys.FONT_ITALIC))) {
            font = font.deriveFont(Font.ITALIC);
        }
        if (Boolean.TRUE.equals(get(AttributeKeys.FONT_UNDERLINE))) {
            font = font.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
        }
        return font;
    }

    public void draw(Graphics2D g) {
        String text = getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        Font font = getFont();
        g.setFont(font);
        // Always black here; JHotDraw uses the TEXT_COLOR attribute.
        g.setColor(Color.black);
        LineMetrics lm = font.getLineMetrics(text, FRC);
        g.drawString(text, (float) origin.x, (float) (origin.y + lm.getAscent()));
    }

    public Rectangle2D.Double getBounds() {
        String text = getText();
        Font font = getFont();
        String measured = text == null || text.isEmpty() ? " " : text;
        LineMetrics lm = font.getLineMetrics(measured, FRC);
        double width = text == null || text.isEmpty() ? MIN_WIDTH
                : font.getStringBounds(text, FRC).getWidth();
        return new Rectangle2D.Double(origin.x, origin.y, width, lm.getAscent() + lm.getDescent());
    }

    /** The text's origin (top left corner) moves to the anchor. */
    protected void basicSetBounds(Point2D.Double anchor, Point2D.Double lead) {
        origin = new Point2D.Double(anchor.x, anchor.y);
    }

    /** Maps the origin through tx. */
    public void transform(AffineTransform tx) {
        willChange();
        origin = (Point2D.Double) tx.transform(origin, new Point2D.Double());
        changed();
    }

    public TextFigure clone() {
        TextFigure that = (TextFigure) super.clone();
        that.origin = (Point2D.Double) origin.clone();
        return that;
    }
}

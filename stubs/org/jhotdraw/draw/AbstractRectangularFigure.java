// Stand-in for JHotDraw 7, written from the project's callers: a figure laid out in a rectangle,
// drawn with its fill colour and its stroke.
package org.jhotdraw.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class AbstractRectangularFigure extends AbstractFigure {
    protected Rectangle2D.Double rect;

    protected AbstractRectangularFigure(double x, double y, double width, double height) {
        rect = new Rectangle2D.Double(x, y, width, height);
    }

    /** Fills the shape with FILL_COLOR, when there is one. */
    protected void drawFill(Graphics2D g, Shape shape) {
        Color fill = get(AttributeKeys.FILL_COLOR);
        if (fill != null) {
            g.setColor(fill);
            g.fill(shape);
        }
    }

    /** Outlines the shape with STROKE_COLOR, when there is one. */
    protected void drawStroke(Graphics2D g, Shape shape) {
        Color stroke = get(AttributeKeys.STROKE_COLOR);
        if (stroke != null) {
            g.setColor(stroke);
            g.setStroke(getStroke());
            g.draw(shape);
        }
    }

    public Rectangle2D.Double getBounds() {
        return (Rectangle2D.Double) rect.clone();
    }

    public Rectangle2D.Double getDrawingArea() {
        double grow = get(AttributeKeys.STROKE_WIDTH) / 2 + 1;
        Rectangle2D.Double r = getBounds();
        r.setRect(r.x - grow, r.y - grow, r.width + 2 * grow, r.height + 2 * grow);
        return r;
    }

    protected void basicSetBounds(Point2D.Double anchor, Point2D.Double lead) {
        rect = new Rectangle2D.Double(Math.min(anchor.x, lead.x), Math.min(anchor.y, lead.y),
                Math.abs(lead.x - anchor.x), Math.abs(lead.y - anchor.y));
    }

    public void transform(AffineTransform tx) {
        willChange();
        rect = transformed(rect, tx);
        changed();
    }

    public AbstractRectangularFigure clone() {
        AbstractRectangularFigure that = (AbstractRectangularFigure) super.clone();
        that.rect = (Rectangle2D.Double) rect.clone();
        return that;
    }
}

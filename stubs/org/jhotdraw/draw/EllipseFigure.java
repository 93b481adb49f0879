// Stand-in for JHotDraw 7, written from the project's callers: a filled and stroked ellipse.
package org.jhotdraw.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class EllipseFigure extends AbstractFigure {
    private Rectangle2D.Double rect;

    public EllipseFigure() {
        this(0, 0, 0, 0);
    }

    public EllipseFigure(double x, double y, double width, double height) {
        rect = new Rectangle2D.Double(x, y, width, height);
    }

    public void draw(Graphics2D g) {
        Ellipse2D.Double e = new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height);
        Color fill = get(AttributeKeys.FILL_COLOR);
        if (fill != null) {
            g.setColor(fill);
            g.fill(e);
        }
        Color stroke = get(AttributeKeys.STROKE_COLOR);
        if (stroke != null) {
            g.setColor(stroke);
            g.setStroke(getStroke());
            g.draw(e);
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

    public boolean contains(Point2D.Double p) {
        return new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height).contains(p);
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

    public EllipseFigure clone() {
        EllipseFigure that = (EllipseFigure) super.clone();
        that.rect = (Rectangle2D.Double) rect.clone();
        return that;
    }
}

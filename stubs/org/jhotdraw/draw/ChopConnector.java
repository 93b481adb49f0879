// Stand-in for JHotDraw 7, written from the project's callers: a connector whose point lies on
// the owner's outline (an ellipse for ellipse figures, else the bounding box), facing the other end.
package org.jhotdraw.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ChopConnector implements Connector {
    private final Figure owner;

    public ChopConnector(Figure owner) {
        this.owner = owner;
    }

    public Figure getOwner() {
        return owner;
    }

    public Point2D.Double chop(Point2D.Double toward) {
        Rectangle2D.Double r = owner.getBounds();
        double cx = r.getCenterX();
        double cy = r.getCenterY();
        double dx = toward.x - cx;
        double dy = toward.y - cy;
        double a = r.width / 2;
        double b = r.height / 2;
        if ((dx == 0 && dy == 0) || a <= 0 || b <= 0) {
            return new Point2D.Double(cx, cy);
        }
        Figure shape = owner instanceof GraphicalCompositeFigure
                ? ((GraphicalCompositeFigure) owner).getPresentationFigure() : owner;
        double t = shape instanceof EllipseFigure
                ? 1 / Math.sqrt(dx * dx / (a * a) + dy * dy / (b * b))
                : Math.min(dx == 0 ? Double.MAX_VALUE : a / Math.abs(dx), dy == 0 ? Double.MAX_VALUE : b / Math.abs(dy));
        t = Math.min(t, 1);
        return new Point2D.Double(cx + t * dx, cy + t * dy);
    }
}

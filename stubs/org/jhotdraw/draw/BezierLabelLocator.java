// Stand-in for JHotDraw 7, written from the project's callers: puts a label beside a connection,
// at a fraction of the path's length, `distance` away in the direction `angle` (radians, screen
// coordinates), on the side of that direction.
package org.jhotdraw.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import org.jhotdraw.geom.Geom;

public class BezierLabelLocator implements Locator {
    private final double relativePosition;
    private final double angle;
    private final double distance;

    public BezierLabelLocator(double relativePosition, double angle, double distance) {
        this.relativePosition = relativePosition;
        this.angle = angle;
        this.distance = distance;
    }

    public Point2D.Double locate(Figure owner, Figure child) {
        Point2D.Double p = owner instanceof LineConnectionFigure
                ? ((LineConnectionFigure) owner).getBezierPath().getPointAt(relativePosition)
                : Geom.center(owner.getBounds());
        double dx = Math.cos(angle);
        double dy = Math.sin(angle);
        double x = p.x + dx * distance;
        double y = p.y + dy * distance;
        Rectangle2D.Double b = child.getBounds();
        // The label lies on the side the direction points to.
        x -= Math.abs(dx) < 1e-6 ? b.width / 2 : (dx < 0 ? b.width : 0);
        y -= Math.abs(dy) < 1e-6 ? b.height / 2 : (dy < 0 ? b.height : 0);
        return new Point2D.Double(x, y);
    }
}

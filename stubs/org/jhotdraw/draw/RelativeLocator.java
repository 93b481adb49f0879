// Stand-in for JHotDraw 7, written from the project's callers: puts a child's top left corner at
// a fraction of its owner's bounds.
package org.jhotdraw.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RelativeLocator implements Locator {
    private final double relativeX;
    private final double relativeY;

    public RelativeLocator(double relativeX, double relativeY) {
        this.relativeX = relativeX;
        this.relativeY = relativeY;
    }

    public Point2D.Double locate(Figure owner, Figure child) {
        Rectangle2D.Double r = owner.getBounds();
        return new Point2D.Double(r.x + relativeX * r.width, r.y + relativeY * r.height);
    }
}

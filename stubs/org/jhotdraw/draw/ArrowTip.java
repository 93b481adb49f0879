// Stand-in for JHotDraw 7, written from the project's callers: a filled arrow head drawn at the
// end of a line.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ArrowTip {
    /**
     * Fixed size, whereas JHotDraw's ArrowTip is sized by constructor arguments.
     */
    private final double length = 10;
    private final double halfWidth = 4;

    /** Fills the arrow head with the current colour, its point at tip, coming from `from`. */
    public void draw(Graphics2D g, Point2D.Double tip, Point2D.Double from) {
        double dx = tip.x - from.x;
        double dy = tip.y - from.y;
        double d = Math.hypot(dx, dy);
        if (d == 0) {
            return;
        }
        dx /= d;
        dy /= d;
        double bx = tip.x - dx * length;
        double by = tip.y - dy * length;
        GeneralPath p = new GeneralPath();
        p.moveTo(tip.x, tip.y);
        p.lineTo(bx - dy * halfWidth, by + dx * halfWidth);
        p.lineTo(bx + dy * halfWidth, by - dx * halfWidth);
        p.closePath();
        g.fill(p);
    }

    /** How far the arrow head reaches from the line. */
    public double getSize() {
        return Math.max(length, halfWidth);
    }
}

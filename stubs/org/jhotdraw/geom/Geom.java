// Stand-in for JHotDraw 7, written from the project's callers: geometry helpers.
package org.jhotdraw.geom;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Geom {
    private Geom() {
    }

    public static Point2D.Double center(Rectangle2D.Double r) {
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }
}

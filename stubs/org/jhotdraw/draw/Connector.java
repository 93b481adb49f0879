// Stand-in for JHotDraw 7, written from the project's callers: the place where a connection is
// attached to a figure.
package org.jhotdraw.draw;

import java.awt.geom.Point2D;

public interface Connector {
    Figure getOwner();

    /** The point of the owner's outline on the way from its centre towards the given point. */
    Point2D.Double chop(Point2D.Double toward);
}

// Stand-in for JHotDraw 7, written from the project's callers: where a child goes on its owner.
package org.jhotdraw.draw;

import java.awt.geom.Point2D;

public interface Locator {
    /** The new top left corner of child, placed on owner. */
    Point2D.Double locate(Figure owner, Figure child);
}

// Stand-in for JHotDraw 7, written from the project's callers: a handle shown on a selected
// figure, which the selection tool drags.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Far fewer methods than JHotDraw's Handle.
 */
public interface Handle {
    /** Draws the handle (in drawing coordinates). */
    void draw(Graphics2D g);

    boolean contains(Point2D.Double drawingPoint);

    void trackStart(Point2D.Double p, DrawingView v);

    void trackStep(Point2D.Double p, DrawingView v);

    void trackEnd(Point2D.Double p, DrawingView v);

    Figure getOwner();
}

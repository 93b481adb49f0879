// Stand-in for JHotDraw 7, written from the project's callers: a filled and stroked ellipse.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class EllipseFigure extends AbstractRectangularFigure {

    public EllipseFigure() {
        this(0, 0, 0, 0);
    }

    public EllipseFigure(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    private Ellipse2D.Double ellipse() {
        return new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height);
    }

    public void draw(Graphics2D g) {
        drawFill(g, ellipse());
        drawStroke(g, ellipse());
    }

    /**
     * Hits only the bare ellipse; JHotDraw's EllipseFigure also counts its stroke width.
     */
    public boolean contains(Point2D.Double p) {
        return ellipse().contains(p);
    }

    public EllipseFigure clone() {
        return (EllipseFigure) super.clone();
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: a figure of a drawing.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

public interface Figure extends Cloneable {
    void draw(Graphics2D g);

    /** The figure's geometric bounds. */
    Rectangle2D.Double getBounds();

    /** The area the figure paints on (bounds plus strokes, decorations and children). */
    Rectangle2D.Double getDrawingArea();

    Point2D.Double getStartPoint();

    /** Moves/resizes the figure; fires figureChanged once per outermost change. */
    void setBounds(Point2D.Double anchor, Point2D.Double lead);

    void transform(AffineTransform tx);

    boolean contains(Point2D.Double p);

    /** The deepest figure (this one or a child) containing the point, or null. */
    Figure findFigureInside(Point2D.Double p);

    /** Stores the attribute; fires attributeChanged only when the value changes. */
    <T> void set(AttributeKey<T> key, T value);

    <T> T get(AttributeKey<T> key);

    /** With false, later sets of the key do nothing. */
    void setAttributeEnabled(AttributeKey<?> key, boolean enabled);

    boolean isVisible();

    void setVisible(boolean visible);

    /** A mutable collection of the figure's handles. */
    Collection<Handle> createHandles(int detailLevel);

    /** A connector owned by this figure. */
    Connector findConnector(Point2D.Double p, ConnectionFigure prototype);

    void addFigureListener(FigureListener l);

    void removeFigureListener(FigureListener l);

    /** Called by the drawing the figure is added to; fires figureAdded on the figure's listeners. */
    void addNotify(Drawing drawing);

    /** Called by the drawing the figure is removed from; fires figureRemoved on its listeners. */
    void removeNotify(Drawing drawing);

    /** The drawing the figure belongs to, or null. */
    Drawing getDrawing();

    /** Starts a change; nested changes end in a single figureChanged. */
    void willChange();

    /** Ends a change; the outermost one fires figureChanged. */
    void changed();

    Figure clone();
}

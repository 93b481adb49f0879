// Stand-in for JHotDraw 7, written from the project's callers: a drawing whose listeners hear
// figureAdded/figureRemoved for its figures and the changes of its direct children.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DefaultDrawing extends AbstractFigure implements Drawing {
    private final ArrayList<Figure> children = new ArrayList<Figure>();
    private List<InputFormat> inputFormats = new ArrayList<InputFormat>();
    private List<OutputFormat> outputFormats = new ArrayList<OutputFormat>();

    /** Passes the changes of a child on to the drawing's listeners (the child stays the event's figure). */
    private final FigureListener childListener = new FigureAdapter() {
        public void areaInvalidated(FigureEvent e) {
            fire(e, FigureListener::areaInvalidated);
        }

        public void attributeChanged(FigureEvent e) {
            fire(e, FigureListener::attributeChanged);
        }

        public void figureChanged(FigureEvent e) {
            fire(e, FigureListener::figureChanged);
        }

        public void figureRequestRemove(FigureEvent e) {
            fire(e, FigureListener::figureRequestRemove);
        }
    };

    public boolean add(Figure figure) {
        if (figure == null || children.contains(figure)) {
            return false;
        }
        children.add(figure);
        figure.addFigureListener(childListener);
        figure.addNotify(this);
        fireFigureAdded(figure);
        return true;
    }

    public boolean remove(Figure figure) {
        if (!children.remove(figure)) {
            return false;
        }
        figure.removeFigureListener(childListener);
        for (Figure f : new ArrayList<Figure>(children)) {
            if (f instanceof ConnectionFigure && isAttached((ConnectionFigure) f, figure)) {
                remove(f);
            }
        }
        figure.removeNotify(this);
        fireFigureRemoved(figure);
        return true;
    }

    private static boolean isAttached(ConnectionFigure c, Figure figure) {
        return (c.getStartConnector() != null && c.getStartConnector().getOwner() == figure)
                || (c.getEndConnector() != null && c.getEndConnector().getOwner() == figure);
    }

    public List<Figure> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void draw(Graphics2D g) {
        draw(g, getChildren());
    }

    public void draw(Graphics2D g, Collection<Figure> figures) {
        for (Figure f : figures) {
            if (f.isVisible()) {
                f.draw(g);
            }
        }
    }

    public Figure findFigure(Point2D.Double p) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Figure f = children.get(i);
            if (f.isVisible() && f.contains(p)) {
                return f;
            }
        }
        return null;
    }

    /** The union of the children's bounds. */
    public Rectangle2D.Double getBounds() {
        Rectangle2D.Double r = null;
        for (Figure f : children) {
            if (r == null) {
                r = f.getBounds();
            } else {
                r.add(f.getBounds());
            }
        }
        return r == null ? new Rectangle2D.Double() : r;
    }

    /** The union of the children's drawing areas. */
    public Rectangle2D.Double getDrawingArea() {
        Rectangle2D.Double r = null;
        for (Figure f : children) {
            if (r == null) {
                r = f.getDrawingArea();
            } else {
                r.add(f.getDrawingArea());
            }
        }
        return r == null ? new Rectangle2D.Double() : r;
    }

    /** A drawing has no bounds of its own to set. */
    protected void basicSetBounds(Point2D.Double anchor, Point2D.Double lead) {
    }

    public void transform(AffineTransform tx) {
        for (Figure f : new ArrayList<Figure>(children)) {
            f.transform(tx);
        }
    }

    public void setInputFormats(List<InputFormat> formats) {
        inputFormats = new ArrayList<InputFormat>(formats);
    }

    public List<InputFormat> getInputFormats() {
        return inputFormats;
    }

    public void setOutputFormats(List<OutputFormat> formats) {
        outputFormats = new ArrayList<OutputFormat>(formats);
    }

    public List<OutputFormat> getOutputFormats() {
        return outputFormats;
    }
}

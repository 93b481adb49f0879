// Stand-in for JHotDraw 7, written from the project's callers: the child handling shared by
// GraphicalCompositeFigure and LineConnectionFigure. A child's changes reach the composite's
// listeners only as areaInvalidated.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractCompositeFigure extends AbstractFigure {
    private ArrayList<Figure> children = new ArrayList<Figure>();
    private Layouter layouter;
    private FigureListener childListener;

    /** Adds a child figure (placed by the layouter, if there is one). */
    public boolean add(Figure child) {
        if (children.contains(child)) {
            return false;
        }
        children.add(child);
        child.addFigureListener(childListener());
        layout();
        fireAreaInvalidated();
        return true;
    }

    public List<Figure> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void setLayouter(Layouter layouter) {
        this.layouter = layouter;
        layout();
    }

    public Layouter getLayouter() {
        return layouter;
    }

    /** Places the children with the layouter, if there is one. */
    public void layout() {
        if (layouter != null) {
            layouter.layout(this, getChildren());
        }
    }

    /** The listener the composite puts on its parts: their changes become areaInvalidated. */
    protected FigureListener childListener() {
        if (childListener == null) {
            childListener = new FigureAdapter() {
                public void areaInvalidated(FigureEvent e) {
                    fireAreaInvalidated();
                }

                public void attributeChanged(FigureEvent e) {
                    fireAreaInvalidated();
                }

                public void figureChanged(FigureEvent e) {
                    fireAreaInvalidated();
                }
            };
        }
        return childListener;
    }

    protected void drawChildren(Graphics2D g) {
        for (Figure child : children) {
            if (child.isVisible()) {
                child.draw(g);
            }
        }
    }

    protected boolean childrenContain(Point2D.Double p) {
        for (Figure child : children) {
            if (child.isVisible() && child.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /** The topmost child figure (searched deeply) containing p, or null. */
    protected Figure findChildInside(Point2D.Double p) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Figure found = children.get(i).isVisible() ? children.get(i).findFigureInside(p) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** r joined with the drawing areas of the children. */
    protected Rectangle2D.Double addChildrenArea(Rectangle2D.Double r) {
        for (Figure child : children) {
            if (child.isVisible()) {
                r.add(child.getDrawingArea());
            }
        }
        return r;
    }

    /** A copy with deep-cloned children. */
    public AbstractCompositeFigure clone() {
        AbstractCompositeFigure that = (AbstractCompositeFigure) super.clone();
        that.childListener = null;
        that.children = new ArrayList<Figure>();
        for (Figure child : children) {
            Figure copy = child.clone();
            that.children.add(copy);
            copy.addFigureListener(that.childListener());
        }
        return that;
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: a figure drawn by a presentation
// figure, with children (e.g. a label) that move with it.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GraphicalCompositeFigure extends AbstractCompositeFigure {
    private Figure presentation;

    public GraphicalCompositeFigure() {
        this(null);
    }

    public GraphicalCompositeFigure(Figure presentation) {
        setPresentationFigure(presentation);
    }

    public void setPresentationFigure(Figure presentation) {
        if (this.presentation != null) {
            this.presentation.removeFigureListener(childListener());
        }
        this.presentation = presentation;
        if (presentation != null) {
            presentation.addFigureListener(childListener());
        }
        fireAreaInvalidated();
    }

    public Figure getPresentationFigure() {
        return presentation;
    }

    /** Stores the attribute and passes it to the presentation figure. */
    public <T> void set(AttributeKey<T> key, T value) {
        if (presentation != null && isAttributeEnabled(key)) {
            presentation.set(key, value);
        }
        super.set(key, value);
    }

    public void draw(Graphics2D g) {
        if (presentation != null && presentation.isVisible()) {
            presentation.draw(g);
        }
        drawChildren(g);
    }

    /** The presentation figure's bounds. */
    public Rectangle2D.Double getBounds() {
        return presentation == null ? new Rectangle2D.Double() : presentation.getBounds();
    }

    public Rectangle2D.Double getDrawingArea() {
        return addChildrenArea(presentation == null ? getBounds() : presentation.getDrawingArea());
    }

    public boolean contains(Point2D.Double p) {
        return (presentation != null && presentation.contains(p)) || childrenContain(p);
    }

    /** The deepest child containing p, else this figure if its presentation contains p, else null. */
    public Figure findFigureInside(Point2D.Double p) {
        if (!isVisible()) {
            return null;
        }
        Figure found = findChildInside(p);
        if (found != null) {
            return found;
        }
        return presentation != null && presentation.contains(p) ? this : null;
    }

    /** Sets the presentation figure's bounds; the children move by as much as its corner moved. */
    protected void basicSetBounds(Point2D.Double anchor, Point2D.Double lead) {
        if (presentation == null) {
            return;
        }
        Rectangle2D.Double before = presentation.getBounds();
        presentation.setBounds(anchor, lead);
        Rectangle2D.Double after = presentation.getBounds();
        if (getLayouter() != null) {
            layout();
        } else if (after.x != before.x || after.y != before.y) {
            AffineTransform move = AffineTransform.getTranslateInstance(after.x - before.x, after.y - before.y);
            for (Figure child : getChildren()) {
                child.transform(move);
            }
        }
    }

    public void transform(AffineTransform tx) {
        willChange();
        if (presentation != null) {
            presentation.transform(tx);
        }
        for (Figure child : getChildren()) {
            child.transform(tx);
        }
        layout();
        changed();
    }

    public GraphicalCompositeFigure clone() {
        GraphicalCompositeFigure that = (GraphicalCompositeFigure) super.clone();
        that.presentation = null;
        that.setPresentationFigure(presentation == null ? null : presentation.clone());
        return that;
    }
}

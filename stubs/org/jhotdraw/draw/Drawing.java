// Stand-in for JHotDraw 7, written from the project's callers: an ordered set of figures.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import javax.swing.event.UndoableEditListener;

public interface Drawing extends Figure {
    /** Adds the figure; answers whether the drawing changed. */
    boolean add(Figure figure);

    /** Removes the figure (and the connections attached to it); answers whether the drawing changed. */
    boolean remove(Figure figure);

    /** The figures, in drawing order. */
    List<Figure> getChildren();

    void draw(Graphics2D g, Collection<Figure> figures);

    /** The topmost figure containing the point, or null. */
    Figure findFigure(Point2D.Double p);

    void addUndoableEditListener(UndoableEditListener l);

    void removeUndoableEditListener(UndoableEditListener l);

    void setInputFormats(List<InputFormat> formats);

    List<InputFormat> getInputFormats();

    void setOutputFormats(List<OutputFormat> formats);

    List<OutputFormat> getOutputFormats();
}

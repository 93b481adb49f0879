// Stand-in for JHotDraw 7, written from the project's callers: a component showing a drawing.
package org.jhotdraw.draw;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Set;
import javax.swing.JComponent;

public interface DrawingView {
    Drawing getDrawing();

    void setDrawing(Drawing drawing);

    void setScaleFactor(double scale);

    double getScaleFactor();

    JComponent getComponent();

    /** The topmost figure under a point in view coordinates, or null. */
    Figure findFigure(Point viewPoint);

    Point2D.Double viewToDrawing(Point p);

    Point drawingToView(Point2D.Double p);

    Set<Figure> getSelectedFigures();

    void addToSelection(Figure figure);

    void clearSelection();

    DrawingEditor getEditor();

    void setEditor(DrawingEditor editor);
}

// Stand-in for JHotDraw 7, written from the project's callers: each left click adds a clone of
// the prototype with its anchor at the clicked point and selects it.
package org.jhotdraw.draw;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class CreationTool extends AbstractTool {
    private final Figure prototype;

    public CreationTool(Figure prototype) {
        this.prototype = prototype;
    }

    public void mousePressed(MouseEvent e) {
        DrawingView v = getView(e);
        if (!isLeftPress(e) || v == null || v.getDrawing() == null) {
            return;
        }
        Point2D.Double p = v.viewToDrawing(e.getPoint());
        Figure figure = prototype.clone();
        // Zero size; JHotDraw's CreationTool sizes by mouse drag.
        figure.setBounds(p, p);
        if (v.getDrawing().add(figure)) {
            v.clearSelection();
            v.addToSelection(figure);
        }
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: a FigureListener that does nothing.
package org.jhotdraw.draw;

public class FigureAdapter implements FigureListener {
    public void areaInvalidated(FigureEvent e) {
    }

    public void attributeChanged(FigureEvent e) {
    }

    public void figureAdded(FigureEvent e) {
    }

    public void figureChanged(FigureEvent e) {
    }

    public void figureRemoved(FigureEvent e) {
    }

    public void figureRequestRemove(FigureEvent e) {
    }

    public void figureHandlesChanged(FigureEvent e) {
    }
}

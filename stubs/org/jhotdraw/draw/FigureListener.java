// Stand-in for JHotDraw 7, written from the project's callers: listener of figure events.
package org.jhotdraw.draw;

import java.util.EventListener;

public interface FigureListener extends EventListener {
    /** The figure's look changed, but it was not edited (e.g. a child of a composite repainted). */
    void areaInvalidated(FigureEvent e);

    /** An attribute changed: see {@link FigureEvent#getAttribute()}. */
    void attributeChanged(FigureEvent e);

    /** The figure was added to a drawing (on a drawing: a figure was added to it). */
    void figureAdded(FigureEvent e);

    /** The figure's geometry changed; fired once per outermost change. */
    void figureChanged(FigureEvent e);

    /** The figure was removed from a drawing (on a drawing: a figure was removed from it). */
    void figureRemoved(FigureEvent e);

    void figureRequestRemove(FigureEvent e);

    void figureHandlesChanged(FigureEvent e);
}

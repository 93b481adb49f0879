// Stand-in for JHotDraw 7, written from the project's callers: the views of a drawing and the
// tool their events go to.
package org.jhotdraw.draw;

public interface DrawingEditor {
    DrawingView getActiveView();

    void setActiveView(DrawingView view);

    /** Attaches the view to this editor (it becomes the active one when there is none). */
    void add(DrawingView view);

    Tool getTool();

    /** Deactivates the old tool and activates the new one (null: no tool). */
    void setTool(Tool tool);
}

// Stand-in for JHotDraw 7, written from the project's callers.
package org.jhotdraw.draw;

public class DefaultDrawingEditor implements DrawingEditor {
    private DrawingView activeView;
    private Tool tool;

    public DrawingView getActiveView() {
        return activeView;
    }

    public void setActiveView(DrawingView view) {
        activeView = view;
    }

    /**
     * Keeps no list of views, unlike JHotDraw's editor, which offers getDrawingViews.
     */
    public void add(DrawingView view) {
        view.setEditor(this);
        if (activeView == null) {
            activeView = view;
        }
    }

    public Tool getTool() {
        return tool;
    }

    public void setTool(Tool newTool) {
        if (tool != null) {
            tool.deactivate(this);
        }
        tool = newTool;
        if (tool != null) {
            tool.activate(this);
        }
    }
}

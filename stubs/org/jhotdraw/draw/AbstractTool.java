// Stand-in for JHotDraw 7, written from the project's callers: a tool that ignores every event;
// the tools override what they use.
package org.jhotdraw.draw;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.SwingUtilities;

public abstract class AbstractTool implements Tool {
    protected DrawingEditor editor;

    public void activate(DrawingEditor editor) {
        this.editor = editor;
    }

    public void deactivate(DrawingEditor editor) {
        this.editor = null;
    }

    /** The event's source when it is a view, else the editor's active view. */
    protected DrawingView getView(EventObject e) {
        if (e.getSource() instanceof DrawingView) {
            return (DrawingView) e.getSource();
        }
        return editor == null ? null : editor.getActiveView();
    }

    /** A left-button press that is not a popup trigger. */
    protected static boolean isLeftPress(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}

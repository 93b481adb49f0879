// Stand-in for JHotDraw 7, written from the project's callers: what the active drawing view's
// mouse and key events go to.
package org.jhotdraw.draw;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface Tool extends MouseListener, MouseMotionListener, KeyListener {
    void activate(DrawingEditor editor);

    void deactivate(DrawingEditor editor);
}

// Stand-in for JHotDraw 7, written from the project's callers: the base of the project's views.
package org.jhotdraw.app;

import javax.swing.JPanel;

public abstract class AbstractView extends JPanel {
    private static final long serialVersionUID = 1L;

    /** Builds the view's content; subclasses override it. */
    public void init() {
    }
}

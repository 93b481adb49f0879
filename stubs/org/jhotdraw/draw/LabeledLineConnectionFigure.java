// Stand-in for JHotDraw 7, written from the project's callers: a line connection with child
// figures (labels), placed by its layouter whenever the path changes.
package org.jhotdraw.draw;

public class LabeledLineConnectionFigure extends LineConnectionFigure {
    public LabeledLineConnectionFigure() {
    }

    public LabeledLineConnectionFigure clone() {
        return (LabeledLineConnectionFigure) super.clone();
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: only passed to the text format.
package org.jhotdraw.samples.svg.figures;

import org.jhotdraw.draw.TextFigure;

public class SVGTextFigure extends TextFigure {
    public SVGTextFigure() {
    }
}

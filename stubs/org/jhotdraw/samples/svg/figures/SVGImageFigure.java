// Stand-in for JHotDraw 7, written from the project's callers: only passed to image formats.
package org.jhotdraw.samples.svg.figures;

import org.jhotdraw.draw.ImageFigure;

public class SVGImageFigure extends ImageFigure {
    public SVGImageFigure() {
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: places the children of a figure.
package org.jhotdraw.draw;

import java.util.List;

/**
 * Unlike JHotDraw's layout(composite, anchor, lead), which returns bounds.
 */
public interface Layouter {
    void layout(Figure owner, List<Figure> children);
}

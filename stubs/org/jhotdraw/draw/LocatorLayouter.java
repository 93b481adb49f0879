// Stand-in for JHotDraw 7, written from the project's callers: places each child by the Locator
// stored in its LAYOUT_LOCATOR attribute (children without one stay where they are).
package org.jhotdraw.draw;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class LocatorLayouter implements Layouter {
    public static final AttributeKey<Locator> LAYOUT_LOCATOR = new AttributeKey<Locator>("layoutLocator", null);

    public void layout(Figure owner, List<Figure> children) {
        for (Figure child : children) {
            Locator locator = child.get(LAYOUT_LOCATOR);
            if (locator == null) {
                continue;
            }
            Point2D.Double p = locator.locate(owner, child);
            Rectangle2D.Double b = child.getBounds();
            if (p.x != b.x || p.y != b.y) {
                child.setBounds(p, new Point2D.Double(p.x + b.width, p.y + b.height));
            }
        }
    }
}

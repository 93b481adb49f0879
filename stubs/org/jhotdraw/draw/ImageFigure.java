// Stand-in for JHotDraw 7, written from the project's callers: an image drawn in its bounds over
// its fill colour, with an outline.
package org.jhotdraw.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageFigure extends AbstractFigure {
    private Rectangle2D.Double rect;
    private BufferedImage image;

    public ImageFigure() {
        this(0, 0, 0, 0);
    }

    public ImageFigure(double x, double y, double width, double height) {
        rect = new Rectangle2D.Double(x, y, width, height);
    }

    /** Reads the image from a file. */
    public void loadImage(File file) throws IOException {
        BufferedImage img = ImageIO.read(file);
        if (img == null) {
            throw new IOException("Not an image: " + file);
        }
        image = img;
        fireAreaInvalidated();
    }

    /** Stores the image; fires no event (callers set it while painting). */
    public void setBufferedImage(BufferedImage image) {
        this.image = image;
    }

    public void draw(Graphics2D g) {
        Color fill = get(AttributeKeys.FILL_COLOR);
        if (fill != null) {
            g.setColor(fill);
            g.fill(rect);
        }
        if (image != null) {
            g.drawImage(image, (int) Math.round(rect.x), (int) Math.round(rect.y),
                    (int) Math.round(rect.width), (int) Math.round(rect.height), null);
        }
        Color stroke = get(AttributeKeys.STROKE_COLOR);
        if (stroke != null) {
            g.setColor(stroke);
            g.setStroke(getStroke());
            g.draw(rect);
        }
    }

    public Rectangle2D.Double getBounds() {
        return (Rectangle2D.Double) rect.clone();
    }

    public Rectangle2D.Double getDrawingArea() {
        double grow = get(AttributeKeys.STROKE_WIDTH) / 2 + 1;
        Rectangle2D.Double r = getBounds();
        r.setRect(r.x - grow, r.y - grow, r.width + 2 * grow, r.height + 2 * grow);
        return r;
    }

    protected void basicSetBounds(Point2D.Double anchor, Point2D.Double lead) {
        rect = new Rectangle2D.Double(Math.min(anchor.x, lead.x), Math.min(anchor.y, lead.y),
                Math.abs(lead.x - anchor.x), Math.abs(lead.y - anchor.y));
    }

    public void transform(AffineTransform tx) {
        willChange();
        rect = transformed(rect, tx);
        changed();
    }

    public ImageFigure clone() {
        ImageFigure that = (ImageFigure) super.clone();
        that.rect = (Rectangle2D.Double) rect.clone();
        return that;
    }
}

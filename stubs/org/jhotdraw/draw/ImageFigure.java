// Stand-in for JHotDraw 7, written from the project's callers: an image drawn in its bounds over
// its fill colour, with an outline.
package org.jhotdraw.draw;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageFigure extends AbstractRectangularFigure {
    private BufferedImage image;

    public ImageFigure() {
        this(0, 0, 0, 0);
    }

    public ImageFigure(double x, double y, double width, double height) {
        super(x, y, width, height);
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
        drawFill(g, rect);
        if (image != null) {
            g.drawImage(image, (int) Math.round(rect.x), (int) Math.round(rect.y),
                    (int) Math.round(rect.width), (int) Math.round(rect.height), null);
        }
        drawStroke(g, rect);
    }

    public ImageFigure clone() {
        return (ImageFigure) super.clone();
    }
}

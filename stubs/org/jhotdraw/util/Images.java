// Stand-in for JHotDraw 7, written from the project's callers: image helpers.
package org.jhotdraw.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

public class Images {
    private Images() {
    }

    /** The image as a BufferedImage (waiting for it to load); null when it has no size (not loaded). */
    public static BufferedImage toBufferedImage(Image image) {
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        if (image == null) {
            return null;
        }
        Image loaded = new ImageIcon(image).getImage();
        int w = loaded.getWidth(null);
        int h = loaded.getHeight(null);
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        return result;
    }
}

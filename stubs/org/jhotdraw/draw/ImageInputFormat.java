// Stand-in for JHotDraw 7, written from the project's callers: only constructed and listed.
package org.jhotdraw.draw;

public class ImageInputFormat implements InputFormat {
    /**
     * Ignores the prototype; JHotDraw's format keeps it.
     */
    public ImageInputFormat(Figure prototype) {
    }

    public ImageInputFormat(Figure prototype, String formatName, String description, String fileExtension, int imageType) {
    }
}

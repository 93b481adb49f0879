// Stand-in for JHotDraw 7, written from the project's callers: only constructed and listed.
package org.jhotdraw.draw;

public class ImageOutputFormat implements OutputFormat {
    public ImageOutputFormat() {
    }

    /**
     * Ignores its arguments; JHotDraw's format uses them.
     */
    public ImageOutputFormat(String formatName, String description, String fileExtension, int imageType) {
    }
}

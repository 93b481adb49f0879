// Stand-in for JHotDraw 7, written from the project's callers: only constructed and listed.
package org.jhotdraw.draw;

public class PictImageInputFormat implements InputFormat {
    /**
     * Ignores the prototype; JHotDraw's format keeps it.
     */
    public PictImageInputFormat(Figure prototype) {
    }
}

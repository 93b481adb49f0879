// Stand-in for JHotDraw 7, written from the project's callers: a format a drawing can be read from
// (only listed by the project, so it has no methods).
package org.jhotdraw.draw;

/**
 * No read method here, unlike JHotDraw's InputFormat.
 */
public interface InputFormat {
}

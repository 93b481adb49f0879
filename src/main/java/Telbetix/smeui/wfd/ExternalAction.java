/*
 * Contract for a named action run on a figure within an editor; ActionRegistry stores instances
 * per item class.
 */
package Telbetix.smeui.wfd;

import org.jhotdraw.draw.DrawingEditor;
import org.jhotdraw.draw.Figure;

/**
 * External Action Description
 */
public interface ExternalAction {
	void execute(Figure figure, DrawingEditor editor);
	String getName();
}

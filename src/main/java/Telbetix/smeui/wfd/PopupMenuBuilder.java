/*
 * Supplies the popup menu to show for one scriptable net element.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.net.api.Scriptable;

import javax.swing.JPopupMenu;

public interface PopupMenuBuilder {

	public JPopupMenu getPopupMenu(Scriptable node);
}

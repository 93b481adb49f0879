/*
 * Contract for building an icon from a table of string settings.
 */
package Telbetix.smeui.wfd;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Image Creator
 */
public interface ImageCreator {
	ImageIcon getImage(Hashtable<String,String> controlTable);
}

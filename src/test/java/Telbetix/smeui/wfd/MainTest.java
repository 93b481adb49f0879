/*
 * Checks Main and TestHashtable with no display: what TestHashtable prints, the error for a script
 * that cannot be read, and the popup menus Main builds for the net and for a place.
 */
package Telbetix.smeui.wfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPlaceImpl;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.junit.Test;

public class MainTest {

	@Test
	public void testHashtablePrintsTheValueOfTheDefaultConditionKeys() {
		// System.out is swapped for a buffer and restored in finally. Carriage returns are dropped
		// so the expected text matches whatever line separator the platform uses.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TestHashtable.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("def con 1\ndef con\n", printed.toString().replace("\r", ""));
	}

	@Test
	public void aScriptThatCannotBeReadIsReportedWithItsPath() {
		try {
			// The IOException message must start with the path made from the Esempi_SCP_WSFA
			// folder and the file name, joined by the platform separator.
			new Main().startLoocupManager("nonexistent.txt");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Esempi_SCP_WSFA" + File.separator + "nonexistent.txt"));
		}
	}

	/**
	 * Separators become -, and every other menu component is read as a JMenuItem.
	 */
	private static List<String> items(JPopupMenu menu) {
		List<String> items = new ArrayList<String>();
		for (Component c : menu.getComponents())
			items.add(c instanceof JSeparator ? "-" : ((JMenuItem) c).getText());
		return items;
	}

	@Test
	public void theEmptyEditorGivesScriptAndPropertiesMenus() {
		Main main = new Main();
		try {
			// start builds the editor before it opens a frame, so getPopupMenu still works after
			// the HeadlessException.
			main.start();
			fail("no display, no frame");
		} catch (HeadlessException e) {
			// the editor is built before its frame
		}
		// On empty space (null) the menu is Script then Proprietà; a place gets a leading
		// separator and the two items in reverse order.
		assertEquals("[Script, Propriet\u00e0]", items(main.getPopupMenu(null)).toString());
		assertEquals("[-, Propriet\u00e0, Script]", items(main.getPopupMenu(new TelbetixPlaceImpl(new NetContext()))).toString());
	}
}

/*
 * Drives LoocupWFDManager through SampleNet's script: what init shows, the script text it writes
 * back, applyScript and parseString, change tracking, zoom and vertical spacing, the hooks a
 * NetContext hands in, and the action registry. Each test gets a fresh manager from manager or
 * sample, which call init before returning it. One test checks image loading again in a second JVM
 * started in a temporary folder. Another clears a static field of TelbetixTransitionImpl by
 * reflection before and after its run, so that the attribute description provider is consulted.
 */
package Telbetix.smeui.wfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Telbetix.smeui.wfd.net.api.StatoImpegnoTelbetix;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.PetriNetImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixArcImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPetriNetImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPlaceImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.MediaTracker;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.DrawingView;
import org.jhotdraw.draw.Figure;
import org.junit.Test;

public class LoocupWFDManagerTest {

	/**
	 * init runs here, so each manager handed to a test already shows the net read from the
	 * context.
	 */
	private static LoocupWFDManager manager(NetContext context) throws IOException {
		LoocupWFDManager manager = new LoocupWFDManager(context);
		manager.init();
		return manager;
	}

	/**
	 * Uses the editable default context built on SampleNet's script.
	 */
	private static LoocupWFDManager sample() throws IOException {
		return manager(SampleNet.context(SampleNet.script()));
	}

	@Test
	public void initShowsTheContextScriptAndAnswersForIt() throws Exception {
		LoocupWFDManager manager = sample();
		// The view must be the panel's first child, and the drawing it shows must be the manager's
		// net itself.
		assertSame(manager.getView(), manager.getDrawingPanel().getComponent(0));
		assertSame(manager.getNet(), manager.getDrawing());
		assertEquals(5, manager.getNet().getTelbetixTransitions().size());
		// without an ImageCreator the transitions' image is loaded from the working directory
		TelbetixTransitionImpl t01 = (TelbetixTransitionImpl) manager.getNet().getTelbetixTransitionByName("T01");
		assertEquals(MediaTracker.COMPLETE, manager.getNet().getContext().getImage(t01).getImageLoadStatus());
		// and from the class path when the program starts in another folder
		File elsewhere = Files.createTempDirectory("wfd").toFile();
		// Starts a headless JVM with the same java and class path, with the temporary folder as
		// its working directory, and runs ImageFromAnotherFolder through JUnitCore. Its exit code
		// is 0 only if that test passes, and its merged output becomes the failure message.
		Process other = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore",
				ImageFromAnotherFolder.class.getName()).directory(elsewhere).redirectErrorStream(true).start();
		String printed = new String(other.getInputStream().readAllBytes());
		assertEquals(printed, 0, other.waitFor());
		// delete removes the temporary folder only if the child left it empty.
		elsewhere.delete();

		String script = manager.getScript();
		assertTrue(script.contains("TRA Name=\"T02\" Des=\"Verifica capo\""));
		assertTrue(script.contains("LGR Id=\"L06\" Pos=\"870.0|290.0\""));
		// Passing null asks for the whole net, so it must give exactly the same text as
		// getScript().
		assertEquals(script, manager.getScript(null));
		String t02 = manager.getScript(manager.getNet().getTelbetixTransitionByName("T02"));
		// A transition's script is its TRA block alone, with its WHN condition, and names no other
		// transition.
		assertTrue(t02.contains("TRA Name=\"T02\"") && t02.contains("WHN Con=\"GG>5\"") && !t02.contains("T01"));
		// A place gives its single LUO line, ended by a newline.
		assertEquals("LUO Name=\"L02\" Des=\"Inserita\"\n", manager.getScript(manager.getNet().getTelbetixPlaceByName("L02")));
	}

	/** Run by the test above in a JVM whose working directory is outside the project. */
	public static class ImageFromAnotherFolder {
		@Test
		public void theTransitionImageLoads() {
			// The context only needs an empty script here; the transition is built on a net with a
			// null view just to ask the context for its image.
			NetContext context = SampleNet.context("");
			TelbetixTransitionImpl t = new TelbetixTransitionImpl(context, new TelbetixPetriNetImpl(context, null));
			assertEquals(MediaTracker.COMPLETE, context.getImage(t).getImageLoadStatus());
		}
	}

	@Test
	public void applyScriptChangesTheItemAndMarksTheManagerChanged() throws IOException {
		LoocupWFDManager manager = sample();
		TelbetixPlace l02 = manager.getNet().getTelbetixPlaceByName("L02");
		// Replaces L02's LUO statement with the given text; the net still has a place named L02,
		// now described as Registrata.
		manager.applyScript("LUO Name=\"L02\" Des=\"Registrata\"", l02);
		assertTrue(manager.isChanged());
		assertEquals("Registrata", manager.getNet().getTelbetixPlaceByName("L02").getDescription());
		// Reading the sample script again still gives Inserita, so applyScript changes the
		// manager's net and not SampleNet's script text.
		assertEquals("Inserita", SampleNet.read(SampleNet.script()).getTelbetixPlaceByName("L02").getDescription());
	}

	@Test
	public void parseStringThrowsTheReadersMessage() throws IOException {
		LoocupWFDManager manager = sample();
		manager.parseString(SampleNet.script());
		try {
			// A TRA without Name fails, and the RuntimeException carries the reader's own message,
			// with lines counted from 1.
			manager.parseString("TRA Des=\"senza nome\"\n");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Attributo 'Name' alla linea '1' obbligatorio per il tag 'TRA'", e.getMessage());
		}
	}

	@Test
	public void figureEditsCountAfterActivationOnlyWhenEditable() throws IOException {
		LoocupWFDManager manager = sample();
		TelbetixPetriNet net = manager.getNet();
		// Edits made before activateNetChangeListener leave the changed flag false.
		net.getTelbetixPlaceByName("L02").setPoint(new Point2D.Double(280, 300));
		assertFalse(manager.isChanged());
		manager.activateNetChangeListener();
		net.getTelbetixPlaceByName("L02").setPoint(new Point2D.Double(290, 310));
		assertTrue(manager.isChanged());

		// Clearing the flag between steps lets each kind of edit (move, arc removal, place
		// addition) be checked on its own.
		manager.setChanged(false);
		// Any arc will do; the first one in the net is removed through the drawing.
		TelbetixArcImpl arc = (TelbetixArcImpl) ((PetriNetImpl) net).getArcs()[0];
		assertTrue(manager.getDrawing().remove(arc));
		assertTrue(manager.isChanged());

		manager.setChanged(false);
		TelbetixPlaceImpl place = new TelbetixPlaceImpl(net.getContext());
		place.setName("L99");
		assertTrue(manager.getDrawing().add(place));
		assertTrue(manager.isChanged());

		// With a non-editable context, neither figure edits nor setChanged(true) make isChanged
		// return true.
		NetContext readOnly = SampleNet.context(SampleNet.script());
		readOnly.setEditable(false);
		LoocupWFDManager viewer = manager(readOnly);
		viewer.activateNetChangeListener();
		viewer.getNet().getTelbetixPlaceByName("L02").setPoint(new Point2D.Double(290, 310));
		viewer.setChanged(true);
		assertFalse(viewer.isChanged());
	}

	@Test
	public void zoomStepsThroughTheFactorsAndStopsAtTheEnds() throws IOException {
		LoocupWFDManager manager = sample();
		DrawingView view = manager.getView().getDrawingView();
		// One step up from the starting scale gives 1.25.
		manager.zoomUp();
		assertEquals(1.25, view.getScaleFactor(), 0);
		// Twenty calls each way must leave the scale held at 16.0 going up and then at 0.1 going
		// down.
		for (int i = 0; i < 20; i++)
			manager.zoomUp();
		assertEquals(16.0, view.getScaleFactor(), 0);
		for (int i = 0; i < 20; i++)
			manager.zoomDown();
		assertEquals(0.1, view.getScaleFactor(), 0);
	}

	@Test
	public void verticalSpaceSpreadsAndClosesFromTheTopmostItem() throws IOException {
		LoocupWFDManager manager = sample();
		TelbetixPetriNet net = manager.getNet();
		TelbetixTransition t01 = net.getTelbetixTransitionByName("T01");
		TelbetixArcImpl arc = (TelbetixArcImpl) net.getTelbetixArc(t01, net.getTelbetixPlaceByName("L01"), null);

		manager.increaseVerticalSpace();
		// T03 is the topmost item, at y 134
		assertEquals(new Point2D.Double(650, 134), net.getTelbetixTransitionByName("T03").getPoint());
		// Every other item keeps its x and moves away from y 134 by a factor of 1.25. T01 starts
		// 150 below, at 284, so it goes to 134 + 187.5 = 321.5; L01 starts at 290 and goes to 134
		// + 195 = 329.
		assertEquals(new Point2D.Double(150, 134 + 150 * 1.25), t01.getPoint());
		assertEquals(new Point2D.Double(60, 134 + 156 * 1.25), net.getTelbetixPlaceByName("L01").getPoint());
		// The arc's start follows L01, ending 10 below its new y, within 1.
		assertEquals(134 + 156 * 1.25 + 10, arc.getStartPoint().y, 1);

		// Closing divides the distance by 1.25 again: 134 + 187.5 / 1.25 = 284, which is T01's
		// first position.
		manager.decreaseVerticalSpace();
		assertEquals(new Point2D.Double(150, 284), t01.getPoint());
	}

	@Test
	public void contextHandInsReachTheDrawing() throws Exception {
		NetContext context = SampleNet.context(SampleNet.script());
		// States are keyed by transition name and only stato is set; the drawing is expected to
		// turn 3, 5 and 1 into green, red and yellow.
		Map<String, StatoImpegnoTelbetix> states = new HashMap<String, StatoImpegnoTelbetix>();
		String[][] stateOf = { { "T01", "3" }, { "T02", "5" }, { "T03", "1" } };
		for (String[] s : stateOf) {
			states.put(s[0], new StatoImpegnoTelbetix(s[0]));
			states.get(s[0]).setStato(s[1]);
		}
		context.setTransitionDescriptor(states);
		final List<Hashtable<String, String>> imageRequests = new ArrayList<Hashtable<String, String>>();
		final BufferedImage blue = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D bg = blue.createGraphics();
		bg.setColor(Color.BLUE);
		bg.fillRect(0, 0, 32, 32);
		// The image creator records every request table and answers with the same 32 by 32 blue
		// image, so the drawn icon can be found by its color.
		context.setImageCreator(table -> {
			imageRequests.add(table);
			return new ImageIcon(blue);
		});
		// Only L02 gets place info, and each message becomes the key followed by the first value,
		// so the text of a raised message can be checked exactly.
		context.setPlaceInfoProvider("L02"::equals);
		context.setMessageProvider((key, values) -> key + ": " + values[0]);
		final Map<String, String> descriptions = new LinkedHashMap<String, String>();
		descriptions.put("Name", "Codice");
		descriptions.put("Des", "Testo");
		final List<String> asked = new ArrayList<String>();
		// Records the datasec each call asks for and always returns the same two descriptions.
		context.setAttributeMapProvider((condut, datasec) -> {
			asked.add(datasec);
			return descriptions;
		});
		// The descriptions are cached in a static field of TelbetixTransitionImpl. Clearing it
		// makes this manager call the provider, and the finally block clears it again so later
		// tests do not see these descriptions.
		Field shared = TelbetixTransitionImpl.class.getDeclaredField("attributeDescMap");
		shared.setAccessible(true);
		shared.set(null, null);
		try {
			LoocupWFDManager manager = manager(context);
			TelbetixPetriNet net = manager.getNet();

			assertEquals(Color.GREEN, ((Figure) net.getTelbetixTransitionByName("T01")).get(AttributeKeys.FILL_COLOR));
			assertEquals(Color.RED, ((Figure) net.getTelbetixTransitionByName("T02")).get(AttributeKeys.FILL_COLOR));
			assertEquals(Color.YELLOW, ((Figure) net.getTelbetixTransitionByName("T03")).get(AttributeKeys.FILL_COLOR));
			assertEquals(descriptions, net.getTelbetixTransitionByName("T04").getAttributeDescMap());
			assertTrue(asked.contains("TRA"));
			// a state given to one transition, and a place made normal again
			net.getTelbetixTransitionByName("T04").setDescriptor(new StatoImpegnoTelbetix("IMP4"));
			net.getTelbetixPlaceByName("L01").setTipoLuogo("");

			BufferedImage picture = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = picture.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 1000, 700);
			// Draws the whole net on a white 1000 by 700 image. Each sampled pixel is 16 past the
			// position of the 32-pixel icon, or 10 past a place's position.
			manager.getDrawing().draw(g);
			// The icon from the image creator is drawn at 770,284.
			assertEquals(Color.BLUE.getRGB(), picture.getRGB(770 + 16, 284 + 16));
			// The place at 260,290 is black, while L01 at 60,290, whose type is now empty, and the
			// place at 650,290 are light gray.
			assertEquals(Color.BLACK.getRGB(), picture.getRGB(260 + 10, 290 + 10));
			assertEquals(Color.LIGHT_GRAY.getRGB(), picture.getRGB(650 + 10, 290 + 10));
			assertEquals(Color.LIGHT_GRAY.getRGB(), picture.getRGB(60 + 10, 290 + 10));
			boolean stateAsked = false, codeAsked = false;
			// The creator must have been asked for Codice T01 with Stato 3, and for the code IMP4
			// given to T04.
			for (Hashtable<String, String> request : imageRequests) {
				stateAsked |= "T01".equals(request.get("Codice")) && "3".equals(request.get("Stato"));
				codeAsked |= "IMP4".equals(request.get("Codice"));
			}
			assertTrue(stateAsked);
			assertTrue(codeAsked);

			try {
				// A conditioned TO on T01 is rejected; the message provider turns key MSG.0453,
				// with T01 as first value, into the expected text.
				manager.parseString("TRA Name=\"T01\"\n  TO Tip=\"C\"\n    WHN Con=\"A\" Des=\"a\"\n");
				fail();
			} catch (RuntimeException e) {
				assertEquals("MSG.0453: T01", e.getMessage());
			}
		} finally {
			shared.set(null, null);
		}
	}

	@Test
	public void registeredScriptActionOpensTheFiguresScriptEditor() throws IOException {
		LoocupWFDManager manager = sample();
		// getScriptAction gives an ExternalAction, and addAction appends it, so it is the last
		// action under TRANSITION.
		ExternalAction action = (ExternalAction) ActionFactory.getScriptAction("Script", null, null, null);
		ActionRegistry.addAction(ActionRegistry.TRANSITION, action);
		List<ExternalAction> registered = ActionRegistry.getActions(ActionRegistry.TRANSITION);
		assertSame(action, ActionRegistry.getAction(ActionRegistry.TRANSITION, registered.size() - 1));
		assertEquals("Script", action.getName());

		Figure t02 = (Figure) manager.getNet().getTelbetixTransitionByName("T02");
		try {
			// Without a display the script editor window cannot open and execute throws
			// HeadlessException, but the action must already hold T02 as its scriptable.
			action.execute(t02, manager.getView().getEditor());
			fail("no editor opened");
		} catch (HeadlessException e) {
			// the dialog is a window: without a display it cannot open
		}
		assertSame(t02, ((ActionFactory.ScriptAction) action).scriptable);
	}
}

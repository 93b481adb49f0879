/*
 * Each test opens the sample in a fresh LoocupWFDManager, drives its drawing view with synthetic
 * events handed straight to the view's registered listeners, then checks the net model, the drawn
 * figures and the script the manager writes. Positions are given in drawing coordinates and turned
 * into view pixels for each event. The connect helper relies on the selection tool being active,
 * so a test that switches tools switches back before connecting. The last test builds its own
 * read-only manager from a context it changes before init.
 */
package Telbetix.smeui.wfd.jhotdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Telbetix.smeui.wfd.LoocupWFDManager;
import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.SampleNet;
import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.PetriNetImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixArcImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import org.jhotdraw.draw.DefaultDrawingView;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.draw.SelectionTool;
import org.jhotdraw.draw.TextFigure;
import org.jhotdraw.geom.Geom;
import org.junit.Before;
import org.junit.Test;

/**
 * Edits made as a user makes them: mouse and key events on the drawing view, which passes them to
 * the tool chosen on the view's tool bar.
 */
public class WFDViewEditingTest {

	private LoocupWFDManager manager;

	private DefaultDrawingView view;

	@Before
	public void openTheSample() throws IOException {
		// A new manager per test keeps one test's edits out of the next; init runs before the view
		// and net are read from it.
		manager = new LoocupWFDManager(SampleNet.context(SampleNet.script()));
		manager.init();
		view = (DefaultDrawingView) manager.getView().getDrawingView();
	}

	private TelbetixPetriNet net() {
		return manager.getNet();
	}

	private Point2D.Double center(Object item) {
		return Geom.center(((Figure) item).getBounds());
	}

	/**
	 * Builds one left-button event at the view pixel for a drawing point and calls each listener
	 * itself, so the event is handled at once with no event queue. Only press, release and drag
	 * ids reach a listener; any other id is dropped. clicks sets the event's click count, which is
	 * 2 for the in-place rename.
	 */
	private void mouse(int id, Point2D.Double at, int clicks) {
		// drawingToView returns a Point, so the position is given in whole pixels.
		Point p = view.drawingToView(at);
		MouseEvent e = new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1);
		for (MouseListener l : view.getMouseListeners())
			if (id == MouseEvent.MOUSE_PRESSED)
				l.mousePressed(e);
			else if (id == MouseEvent.MOUSE_RELEASED)
				l.mouseReleased(e);
		for (MouseMotionListener l : view.getMouseMotionListeners())
			if (id == MouseEvent.MOUSE_DRAGGED)
				l.mouseDragged(e);
	}

	/**
	 * One press, a single drag event to the end point and a release there; with from equal to to
	 * this acts as a plain click.
	 */
	private void drag(Point2D.Double from, Point2D.Double to) {
		mouse(MouseEvent.MOUSE_PRESSED, from, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, to, 1);
		mouse(MouseEvent.MOUSE_RELEASED, to, 1);
	}

	/** Selects the figure with a click, then drags its connector handle (beside its right edge) to the target. */
	private void connect(Object from, Object to) {
		// A drag of zero length at the centre selects the figure so that its handles are shown.
		drag(center(from), center(from));
		Rectangle2D.Double b = ((Figure) from).getBounds();
		// The press lands 2 px right of the right edge at mid height and is released on the
		// target's centre.
		drag(new Point2D.Double(b.getMaxX() + 2, b.getCenterY()), center(to));
	}

	/**
	 * Every child of a tool bar is cast to AbstractButton, so the view's tool bars must hold
	 * buttons only; doClick fires each button whose text matches, and a label that matches none
	 * does nothing.
	 */
	private void toolButton(String label) {
		for (Component c : manager.getView().getComponents())
			if (c instanceof JToolBar)
				for (Component b : ((JToolBar) c).getComponents())
					if (label.equals(((AbstractButton) b).getText()))
						((AbstractButton) b).doClick();
	}

	@Test
	public void draggingMovesTheFigureItsArcsAndItsScriptPosition() {
		TelbetixTransition t01 = net().getTelbetixTransitionByName("T01");
		// The arc is looked up before the move so its end can be checked after it.
		TelbetixArcImpl arc = (TelbetixArcImpl) net().getTelbetixArc(t01, net().getTelbetixPlaceByName("L02"), Condition.getDefaultCondiction());
		drag(center(t01), new Point2D.Double(center(t01).x + 40, center(t01).y + 60));

		// The expected point is T01's sample position moved by the drag's offset of 40 and 60.
		assertEquals(new Point2D.Double(190, 344), t01.getPoint());
		Rectangle2D.Double bounds = ((Figure) t01).getBounds();
		// Adding the arc's start point leaves the bounds unchanged only if that point lies within
		// T01's moved bounds, that is, the arc's end followed the figure.
		bounds.add(arc.getStartPoint());
		assertEquals(((Figure) t01).getBounds(), bounds);
		// The move is also written to the TGR line of the GRA block.
		assertTrue(manager.getScript().contains("TGR Id=\"T01\" Pos=\"190.0|344.0\""));
	}

	@Test
	public void theConnectorHandleMakesOnlyPlaceTransitionArcs() {
		// The first two connections join like kinds, place to place and transition to transition,
		// and must leave this count unchanged.
		int arcs = ((PetriNetImpl) net()).getArcs().length;
		connect(net().getTelbetixPlaceByName("L05"), net().getTelbetixPlaceByName("L03"));
		connect(net().getTelbetixTransitionByName("T05"), net().getTelbetixTransitionByName("T04"));
		assertEquals(arcs, ((PetriNetImpl) net()).getArcs().length);

		connect(net().getTelbetixPlaceByName("L05"), net().getTelbetixTransitionByName("T04"));
		connect(net().getTelbetixTransitionByName("T05"), net().getTelbetixPlaceByName("L03"));
		// Each place-to-transition and transition-to-place connection adds exactly one arc.
		assertEquals(arcs + 2, ((PetriNetImpl) net()).getArcs().length);
		assertTrue(net().getTelbetixTransitionByName("T04").getInputPlaces().contains(net().getTelbetixPlaceByName("L05")));
		assertTrue(net().getTelbetixTransitionByName("T05").getOutputPlaces(Condition.getDefaultCondiction())
				.contains(net().getTelbetixPlaceByName("L03")));
		String t04 = manager.getScript(net().getTelbetixTransitionByName("T04"));
		// T04's FROM keeps its existing L03 first and lists the newly joined L05 after it.
		assertTrue(t04, t04.contains("FROM\n    LUO Name=\"L03\" Des=\"Approvata\"\n    LUO Name=\"L05\" Des=\"Respinta\"\n"));
		// The new output arc is written with an empty Co, as the default condition carries no
		// expression.
		assertTrue(manager.getScript().contains("AGR IDTR=\"T05\" IDPL=\"L03\" Co=\"\""));

		// the drawn arc shows its own condition
		TelbetixArcImpl drawn = (TelbetixArcImpl) net().getTelbetixArc(net().getTelbetixTransitionByName("T05"),
				net().getTelbetixPlaceByName("L03"), Condition.getDefaultCondiction());
		drawn.setCondition(new Condition("GG>9", "Lunghe"));
		// The arc's label is the expression and the description joined by a dash.
		assertEquals("GG>9-Lunghe", ((TextFigure) drawn.getChildren().get(0)).getText());
	}

	@Test
	public void theToolBarAddsNamedPlacesAndTransitionsThatReachTheScriptOnceConnected() {
		toolButton("Luogo");
		// The place and transition tools each create their item on a single press at that point.
		mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(400, 560), 1);
		toolButton("Transizione");
		mouse(MouseEvent.MOUSE_PRESSED, new Point2D.Double(500, 560), 1);
		// The selection tool is chosen again because connect needs clicks to select rather than
		// create.
		toolButton("Seleziona");

		// Both new items are found under the name 005, which the editor gives them here.
		TelbetixTransition added = net().getTelbetixTransitionByName("005");
		assertEquals("Nuova transizione", added.getDescription());
		// The stored point equals the press point exactly, with no offset.
		assertEquals(new Point2D.Double(500, 560), added.getPoint());
		assertEquals(new Point2D.Double(400, 560), net().getTelbetixPlaceByName("005").getPoint());
		connect(net().getTelbetixPlaceByName("005"), added);
		String script = manager.getScript();
		// Once connected, the transition is written with a FROM holding the new place, which has
		// no Des.
		assertTrue(script, script.contains("TRA Name=\"005\" Des=\"Nuova transizione\"\n  FROM\n    LUO Name=\"005\"\n"));
		assertTrue(script.contains("LGR Id=\"005\" Pos=\"400.0|560.0\""));
	}

	@Test
	public void deleteRemovesTheSelectedArcFromItsTransition() {
		TelbetixTransition t04 = net().getTelbetixTransitionByName("T04");
		// A null condition is used because the arc runs into T04, from its input place L03.
		Figure arc = (Figure) net().getTelbetixArc(t04, net().getTelbetixPlaceByName("L03"), null);
		view.addToSelection(arc);
		// The Delete key goes to the view's key listeners directly, acting on the current
		// selection.
		for (java.awt.event.KeyListener l : view.getKeyListeners())
			l.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));

		assertFalse(manager.getDrawing().getChildren().contains(arc));
		// L03 was T04's only input place, so none remain after the delete.
		assertTrue(t04.getInputPlaces().isEmpty());
		assertFalse(manager.getScript().contains("AGR IDTR=\"T04\" IDPL=\"L03\""));
	}

	@Test
	public void aDoubleClickedLabelRenamesInPlace() {
		TelbetixTransitionImpl t05 = (TelbetixTransitionImpl) net().getTelbetixTransitionByName("T05");
		// A press with click count 2 on the name label starts the in-place text edit.
		mouse(MouseEvent.MOUSE_PRESSED, center(t05.getNameFigure()), 2);
		SelectionTool tool = (SelectionTool) manager.getView().getEditor().getTool();
		// The edited text is split at ": " into the name T09 and the description Verifica.
		tool.getTextField().setText("T09: Verifica");
		tool.endEdit(true);

		assertEquals("T09", t05.getName());
		assertEquals("Verifica", t05.getDescription());
		assertTrue(manager.getScript().contains("TRA Name=\"T09\" Des=\"Verifica\""));
	}

	@Test
	public void aNetThatIsNotEditableOffersNoToolsButAsksForTheRightClickMenu() throws IOException {
		NetContext context = SampleNet.context(SampleNet.script());
		context.setEditable(false);
		final List<Object> asked = new ArrayList<Object>();
		// The builder records each node it is asked about and returns null, so no menu is shown.
		context.setPopupMenuBuilder(node -> {
			asked.add(node);
			return null;
		});
		LoocupWFDManager viewer = new LoocupWFDManager(context);
		viewer.init();
		// With editing off there is no active tool and no tool bar at all.
		assertNull(viewer.getView().getEditor().getTool());
		for (Component c : viewer.getView().getComponents())
			assertFalse(c instanceof JToolBar);

		DefaultDrawingView readOnly = (DefaultDrawingView) viewer.getView().getDrawingView();
		TelbetixTransition t02 = viewer.getNet().getTelbetixTransitionByName("T02");
		TelbetixArcImpl arc = (TelbetixArcImpl) viewer.getNet().getTelbetixArc(t02, viewer.getNet().getTelbetixPlaceByName("L05"), Condition.getDefaultCondiction());
		// Three presses: T02's centre, an empty spot, and a point a quarter of the way along the
		// arc's path.
		Point2D.Double[] points = { center(t02), new Point2D.Double(900, 600), arc.getBezierPath().getPointAt(0.25) };
		for (Point2D.Double at : points) {
			Point p = readOnly.drawingToView(at);
			// Right-button presses marked as popup triggers.
			MouseEvent e = new MouseEvent(readOnly, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3);
			for (MouseListener l : readOnly.getMouseListeners())
				l.mousePressed(e);
		}
		// The three presses ask the builder only twice, first with T02 and then with null.
		assertEquals(Arrays.asList(t02, null), asked);
		// The right-click leaves T02 at its sample position.
		assertEquals(new Point2D.Double(360, 284), t02.getPoint());
	}
}

/*
 * Checks that WFDUtil writes a net as script text that reads back to the same net, and that
 * applying edited text to one item, or to the whole net, changes only what that text names.
 * describe reduces a net to a sorted set of lines, so two nets compare as plain strings. The
 * refusal tests check both the error message and that the manager keeps its net and its script as
 * they were.
 */
package Telbetix.smeui.wfd.jhotdraw.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Telbetix.smeui.wfd.LoocupWFDManager;
import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.SampleNet;
import Telbetix.smeui.wfd.WFDUtil;
import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.Scriptable;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.Arc;
import Telbetix.smeui.wfd.net.figures.PetriNetImpl;
import Telbetix.smeui.wfd.net.figures.Place;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixArcImpl;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jhotdraw.draw.DrawingEditor;
import org.jhotdraw.draw.Figure;
import org.junit.Test;

public class ScriptWriterTest {

	/**
	 * Every part of the net that the script carries, one line each, in a stable order.
	 */
	static String describe(TelbetixPetriNet net) {
		// A TreeSet makes the result independent of the order the net returns its items in;
		// identical lines count once.
		Set<String> lines = new TreeSet<String>();
		lines.add("net " + net.getVars() + net.getDocumentation() + net.getGraAttributeMap());
		for (TelbetixTransition t : net.getTelbetixTransitions()) {
			String name = t.getName();
			lines.add(name + " " + t.getAttributeMap() + " " + t.getComment() + " " + t.getGraAttributeMap());
			lines.add(name + " from " + t.getFromTagName() + t.getInputAttributeMap() + t.getInputAttributeFRMap() + names(t.getInputPlaces()));
			lines.add(name + " to " + t.getOutputAttributeMap());
			for (Map.Entry<Condition, Set<TelbetixPlace>> e : t.getOutConditions().entrySet())
				lines.add(name + " " + e.getKey() + e.getKey().getChkList() + names(e.getValue()));
			lines.add(name + " text " + t.getChkList() + t.getTelbetixIntegrationDI() + t.getTelbetixIntegrationASS_FUN()
					+ t.getTelbetixIntegrationRIA_FUN() + t.getTelbetixIntegrationPRC_FUN() + t.getTelbetixIntegrationDIC_FUN()
					+ t.getTelbetixIntegrationDIS_FUN() + t.getReqExt() + t.getActExt() + t.getCsgExt());
		}
		for (Place p : ((PetriNetImpl) net).getPlaces())
			lines.add("place " + ((TelbetixPlace) p).getAttributeMap() + ((TelbetixPlace) p).getGraAttributeMap());
		for (Arc a : ((PetriNetImpl) net).getArcs()) {
			TelbetixArcImpl arc = (TelbetixArcImpl) a;
			Map<String, String> gra = arc.getGraAttributeMap();
			// The C attribute counts only when the path has more than its two ends, so what a
			// straight arc stores there does not affect the comparison.
			lines.add("arc " + gra.get("IDTR") + gra.get("IDPL") + gra.get("Co") + (arc.getBezierPath().size() > 2 ? gra.get("C") : ""));
		}
		return String.join("\n", lines);
	}

	private static Set<String> names(Set<TelbetixPlace> places) {
		Set<String> names = new TreeSet<String>();
		for (TelbetixPlace p : places)
			names.add(p.getName());
		return names;
	}

	@Test
	public void whatItWritesReadsBackToTheSameNet() {
		TelbetixPetriNet net = SampleNet.read(SampleNet.script());
		String script = WFDUtil.getScript(net);
		TelbetixPetriNet back = SampleNet.read(script);
		assertEquals(describe(net), describe(back));
		// The curved arc's three path points survive writing and reading back.
		assertTrue(describe(back).contains("[[x0=532.0,y0=460.0], [x0=880.0,y0=460.0], [x0=880.0,y0=310.0]]"));

		// a condition with no description, or with a dash in it, comes back as it was
		net = SampleNet.read("TRA Name=\"T01\"\n  TO Tip=\"C\"\n    WHN Con=\"A\" Des=\"\"\n      LUO Name=\"L01\"\n"
				+ "    WHN Con=\"B\" Des=\"da 5-10 gg\"\n      LUO Name=\"L02\"\n");
		// The dash inside da 5-10 gg must not be taken for the one that joins expression and
		// description in the label, and an empty description stays empty.
		back = SampleNet.read(WFDUtil.getScript(net));
		assertEquals("[Condition: [A-], Condition: [B-da 5-10 gg]]",
				back.getTelbetixTransitionByName("T01").getOutConditions().keySet().toString());
	}

	@Test
	public void appliesAnEditedItemAndKeepsTheRest() throws IOException {
		NetContext context = SampleNet.context(SampleNet.script());
		LoocupWFDManager manager = new LoocupWFDManager(context);
		manager.init();
		DrawingEditor editor = manager.getView().getEditor();
		String before = describe(manager.getNet());

		TelbetixTransition t02 = manager.getNet().getTelbetixTransitionByName("T02");
		// Applying text to T02 replaces that one transition with what the text declares.
		WFDUtil.applyScript(WFDUtil.getScript(t02).replace("Verifica capo", "Verifica responsabile"), t02, editor, context);
		TelbetixPlace l03 = manager.getNet().getTelbetixPlaceByName("L03");
		WFDUtil.applyScript(WFDUtil.getScript(l03).replace("Approvata", "Accettata"), l03, editor, context);
		// The whole description matches the old one with only the two edited words changed, so
		// every other item is kept.
		assertEquals(before.replace("Verifica capo", "Verifica responsabile").replace("Approvata", "Accettata"),
				describe(manager.getNet()));

		// Applied to the net itself, the text replaces every transition and place; P1 is shared as
		// A1's output and A2's input.
		WFDUtil.applyScript("TRA Name=\"A1\"\n  TO\n    LUO Name=\"P1\"\nTRA Name=\"A2\"\n  FROM\n    LUO Name=\"P1\"\n",
				manager.getNet(), editor, context);
		Set<String> transitions = new TreeSet<String>();
		for (TelbetixTransition t : manager.getNet().getTelbetixTransitions())
			transitions.add(t.getName());
		assertEquals("[A1, A2]", transitions.toString());
		assertEquals("[P1]", names(manager.getNet().getTelbetixTransitionByName("A2").getInputPlaces()).toString());
		// no position in the text: each item is drawn where its default Pos puts it
		TelbetixTransition a2 = manager.getNet().getTelbetixTransitionByName("A2");
		Rectangle2D.Double bounds = ((Figure) a2).getBounds();
		// getPoint is the top-left corner of the figure's bounds, not its centre.
		assertEquals(a2.getPoint(), new Point2D.Double(bounds.x, bounds.y));
		assertEquals(new Point2D.Double(50, 170), a2.getPoint());
	}

	@Test
	public void refusesATextThatDoesNotParseOrRead() throws IOException {
		NetContext context = SampleNet.context(SampleNet.script());
		LoocupWFDManager manager = new LoocupWFDManager(context);
		manager.init();
		TelbetixPetriNet net = manager.getNet();
		TelbetixTransition t02 = net.getTelbetixTransitionByName("T02");
		// An unclosed quote, two TRA blocks where one item is edited, and a type C TO with a bare
		// LUO.
		String[][] cases = { { "TRA Name=\"T02\n", "Errore di sintassi alla linea 1" },
				{ "TRA Name=\"T02\"\nTRA Name=\"T09\"\n", "esattamente un blocco TRA" },
				{ "TRA Name=\"T02\"\n  TO Tip=\"C\"\n    LUO Name=\"L03\"\n", "Blocco condizionale obbligatorio" } };
		for (String[] c : cases) {
			try {
				WFDUtil.applyScript(c[0], t02, manager.getView().getEditor(), context);
				fail(c[0]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
			}
			// Checked after each refusal: the manager still holds the same net object.
			assertSame(net, manager.getNet());
		}
	}

	@Test
	public void aRefusedTextChangesNothingAndAValidOneStillApplies() throws IOException {
		NetContext context = SampleNet.context(SampleNet.script());
		LoocupWFDManager manager = new LoocupWFDManager(context);
		manager.init();
		String before = manager.getScript();
		TelbetixPetriNet net = manager.getNet();
		// Each text lacks the Name attribute; the second field names the item it is applied to.
		String[][] cases = { { "TRA Des=\"senza nome\"\n", "T02" }, { "LUO Des=\"senza nome\"\n", "L03" } };
		for (String[] c : cases) {
			// Items whose name starts with T are transitions, the others places.
			Scriptable item = c[1].startsWith("T") ? net.getTelbetixTransitionByName(c[1]) : net.getTelbetixPlaceByName(c[1]);
			try {
				manager.applyScript(c[0], item);
				fail(c[0]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Attributo 'Name'"));
			}
			// The written script is unchanged to the character after each refusal.
			assertEquals(before, manager.getScript());
		}
		TelbetixTransition t03 = net.getTelbetixTransitionByName("T03");
		// replace prefixes every Des=" in T03's text, not only the TRA line; only T03's own
		// description, originally Parere direzione, is checked.
		manager.applyScript(WFDUtil.getScript(t03).replace("Des=\"", "Des=\"Nuova "), t03);
		assertEquals("Nuova Parere direzione", manager.getNet().getTelbetixTransitionByName("T03").getDescription());
	}
}

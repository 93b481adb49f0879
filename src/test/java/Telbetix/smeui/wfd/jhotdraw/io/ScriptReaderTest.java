/*
 * Reads the sample and short hand-written scripts through SampleNet.read and checks the resulting
 * net, then checks that each malformed script is refused with its own message. Names are gathered
 * into TreeSets, so their printed order is sorted and stable whatever order the net returns them
 * in.
 */
package Telbetix.smeui.wfd.jhotdraw.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Telbetix.smeui.wfd.SampleNet;
import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.PetriNetImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixArcImpl;

import java.awt.geom.Point2D;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jhotdraw.draw.TextFigure;
import org.junit.Test;

public class ScriptReaderTest {

	/**
	 * Any item that is not a place is cast to a transition, so the items must be one or the other.
	 */
	private static Set<String> names(Iterable<? extends Object> items) {
		Set<String> names = new TreeSet<String>();
		for (Object item : items)
			names.add(item instanceof TelbetixPlace ? ((TelbetixPlace) item).getName() : ((TelbetixTransition) item).getName());
		return names;
	}

	@Test
	public void readsTheSampleAsItDeclaresIt() {
		TelbetixPetriNet net = SampleNet.read(SampleNet.script());

		// Five transitions, six places and twelve arcs in the sample.
		assertEquals("[T01, T02, T03, T04, T05]", names(net.getTelbetixTransitions()).toString());
		assertEquals(6, ((PetriNetImpl) net).getPlaces().length);
		assertEquals(12, ((PetriNetImpl) net).getArcs().length);
		assertTrue(net.getTelbetixPlaceByName("L01").isIniziale());
		assertTrue(net.getTelbetixPlaceByName("L06").isFinale());
		assertTrue(net.getVars().contains("VAR GG=\"0\""));
		assertTrue(net.getDocumentation().startsWith("DOC Des="));
		assertEquals("950", net.getGraAttribute("Xmax"));

		TelbetixTransition t02 = net.getTelbetixTransitionByName("T02");
		assertEquals("Verifica capo", t02.getDescription());
		assertTrue(t02.getComment().startsWith("Il responsabile verifica"));
		assertEquals(new Point2D.Double(360, 284), t02.getPoint());
		assertEquals("[L02]", names(t02.getInputPlaces()).toString());
		Map<Condition, Set<TelbetixPlace>> out = t02.getOutConditions();
		// The keys print in the order the sample declares them, with the default condition showing
		// an empty expression before its dash.
		assertEquals("[Condition: [GG<=5-Fino a 5 gg], Condition: [GG>5-Oltre 5 gg], Condition: [-Respinta]]",
				out.keySet().toString());
		// A Condition built with only its expression finds the branch declared with a description,
		// so the lookup matches on the expression.
		assertEquals("[L03]", names(out.get(new Condition("GG<=5", null))).toString());
		assertEquals("[L05]", names(out.get(Condition.getDefaultCondiction())).toString());
		// The first branch, GG<=5, keeps one CHK of its own.
		assertEquals(1, out.keySet().iterator().next().getChkList().size());

		TelbetixTransition t03 = net.getTelbetixTransitionByName("T03");
		// T03 declares its inputs in an FR block, not FROM.
		assertEquals("FR", t03.getFromTagName());
		assertEquals(1, t03.getChkList().size());
		TelbetixTransition t04 = net.getTelbetixTransitionByName("T04");
		// Integration and external statements are kept as their text, tag first; DI is null when
		// T04 declares none.
		assertTrue(t04.getTelbetixIntegrationASS_FUN().startsWith("ASS_FUN Pgm="));
		assertTrue(t04.getReqExt().startsWith("RQ_EXT "));
		assertTrue(t04.getActExt().startsWith("AZ_EXT "));
		assertTrue(net.getTelbetixTransitionByName("T05").getCsgExt().startsWith("CSG_EXT "));
		assertNull(t04.getTelbetixIntegrationDI());

		TelbetixArcImpl curved = (TelbetixArcImpl) net.getTelbetixArc(net.getTelbetixTransitionByName("T05"),
				net.getTelbetixPlaceByName("L06"), Condition.getDefaultCondiction());
		// Three points: the two ends plus one bend.
		assertEquals(3, curved.getBezierPath().size());
		TelbetixArcImpl conditioned = (TelbetixArcImpl) net.getTelbetixArc(t02, net.getTelbetixPlaceByName("L04"),
				new Condition("GG>5", null));
		assertEquals("GG>5-Oltre 5 gg", ((TextFigure) conditioned.getChildren().get(0)).getText());
	}

	/**
	 * Any RuntimeException counts as a refusal if its message holds the expected part; fail throws
	 * an AssertionError, which is an Error and so is not caught here.
	 */
	private static void assertRefused(String script, String message) {
		try {
			SampleNet.read(script);
			fail("accepted: " + script);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void reportsEachErrorWithItsMessage() {
		String tra = "TRA Name=\"T01\"\n  FROM\n    LUO Name=\"L01\"\n  TO\n    LUO Name=\"L02\"\n";
		// Each copy of tra is five lines, so the second TRA declaration is on the sixth line of
		// the script.
		assertRefused(tra + tra, "La transizione 'T01' alla linea '6' e' stata dichiarata piu' volte");
		// A TO of type C with a bare LUO instead of a WHN block.
		assertRefused("TRA Name=\"T01\"\n  TO Tip=\"C\"\n    LUO Name=\"L02\"\n", "Blocco condizionale obbligatorio per il tipo C alla linea 2");
		// A WHN under a TO that is not of type C.
		assertRefused("TRA Name=\"T01\"\n  TO\n    WHN Con=\"A\" Des=\"a\"\n      LUO Name=\"L02\"\n", "Tipo 'C' obbligatorio alla linea 2");
		// A WHN branch with a CHK but no output place.
		assertRefused("TRA Name=\"T01\"\n  TO Tip=\"C\"\n    WHN Con=\"A\" Des=\"a\"\n      CHK Pgm=\"X\"\n",
				"ERRORE! Luogo di uscita non definito, transizione: T01, condizione: a");
		assertRefused("TRA Des=\"senza nome\"\n", "Attributo 'Name' alla linea '1' obbligatorio per il tag 'TRA'");
		// A FROM of type P with no program given.
		assertRefused("TRA Name=\"T01\"\n  FROM Tip=\"P\"\n    LUO Name=\"L01\"\n", "condizione  di tipo 'P' ma il programma non e' stato definito");
		assertRefused("TRA Name=\"T01\"\n  TO Tip=\"P\"\n    LUO Name=\"L01\"\n", "Linea: 2");
		assertRefused("TRA Name=\"T01\"\n  DI Pat=\"a\"\n  DI Pat=\"b\"\n", "l'istruzione DI \u00e8 gi\u00e0 definita per la transizione T01");
		// A free text line that is no statement is refused as a whole.
		assertRefused("testo libero\n", "TextBlock transofrmation not supported");
		// A position attribute that is not a number.
		assertRefused("TRA Name=\"T01\" PosX=\"dieci\"\n", "Valore dell'attributo 'PosX'=dieci  non valido per il tag 'TRA'");
	}
}

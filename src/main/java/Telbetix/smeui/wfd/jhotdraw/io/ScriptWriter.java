package Telbetix.smeui.wfd.jhotdraw.io;

import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.Arc;
import Telbetix.smeui.wfd.net.figures.PetriNet;
import Telbetix.smeui.wfd.net.figures.Place;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixArcImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPlaceImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserFactory;
import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComposite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Il rovescio di ScriptReader: costruisce il testo WFA della rete (o di una sua transizione o di
 * un suo luogo) e lo fa trasformare in componenti dal parser. Quello che scrive, ScriptReader lo
 * rilegge nella stessa rete. Un componente forzato (forceScriptComponent, come fa
 * WFDUtil.applyScript) prende il posto di quello generato.
 */
public class ScriptWriter {

	/**
	 * One WFA parser per writer, used both to parse the built text and to write forced components
	 * back as text.
	 */
	private Parser parser = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);

	/**
	 * Lo script dell'intera rete; lo script forzato sulla rete, se c'e', e' l'intero script.
	 */
	public Script getScript(TelbetixPetriNet net) {
		// A script forced on the net is returned as it is. Edits made to the net afterwards do not
		// appear in it.
		if (net.getScriptComponent() != null)
			return (Script) net.getScriptComponent();

		StringBuilder sb = new StringBuilder();
		// VAR e DOC sono conservati come testo WFA: si riscrivono cosi' come sono
		appendText(sb, net.getVars());
		appendText(sb, net.getDocumentation());
		for (TelbetixTransition t : net.getTelbetixTransitions())
			appendText(sb, getTraText((TelbetixTransitionImpl) t));

		// GRA dopo i blocchi TRA, perche' le sue istruzioni nominano transizioni e luoghi gia' letti
		sb.append("GRA").append(getAttributes(net.getGraAttributeMap(), false)).append('\n');
		// GRA is always written, even with no attributes. Then comes one TGR per transition, in
		// the same order as the TRA blocks.
		for (TelbetixTransition t : net.getTelbetixTransitions())
			sb.append("TGR").append(getAttributes(t.getGraAttributeMap(), false)).append('\n');

		// Luoghi e archi in ordine di testo: la rete riletta li tiene nell'ordine in cui li
		// incontra, e riscrivendola si deve riottenere lo stesso testo.
		List<String> righe = new ArrayList<String>();
		// righe is reused: appendSorted empties it, so the arcs fill it afresh below.
		for (Place p : ((PetriNet) net).getPlaces())
			righe.add("LGR" + getAttributes(((TelbetixPlace) p).getGraAttributeMap(), false));
		appendSorted(sb, righe);

		for (Arc a : ((PetriNet) net).getArcs()) {
			TelbetixArcImpl arc = (TelbetixArcImpl) a;
			// An arc missing its transition or its place is not written.
			if (arc.getTelbetixTransition() == null || arc.getTelbetixPlace() == null)
				continue;
			// Co sempre presente: "_IN_" per un arco di ingresso, "" per la condizione di default
			Map<String, String> atr = new LinkedHashMap<String, String>();
			atr.put("IDTR", arc.getTelbetixTransition().getName());
			atr.put("IDPL", arc.getTelbetixPlace().getName());
			atr.put("Co", arc.getCondition() == null ? Condition.UNDEFINED_EXPRESSION : arc.getCondition().getExpression());
			// IDTR, IDPL and Co are written even when empty, e.g. Co="" for the default condition.
			// They are then removed from the GRA map so they do not appear twice.
			String co = getAttributes(atr, true);
			atr = new LinkedHashMap<String, String>(arc.getGraAttributeMap());
			atr.remove("IDTR");
			atr.remove("IDPL");
			atr.remove("Co");
			// AGR lines are sorted as whole strings, so in effect by IDTR first, then by IDPL.
			righe.add("AGR" + co + getAttributes(atr, false));
		}
		appendSorted(sb, righe);

		return parser.parseScript(sb.toString());
	}

	/**
	 * Il blocco TRA della transizione; il blocco forzato, se c'e', prende il suo posto.
	 */
	public ScriptComponent getScriptComponent(TelbetixTransitionImpl t) {
		if (t.getScriptComponent() != null)
			return t.getScriptComponent();
		return parser.parseScriptPortion(getTraText(t), WFAProductionType.TRA);
	}

	/**
	 * L'istruzione LUO del luogo; quella forzata, se c'e', prende il suo posto.
	 */
	public ScriptComponent getScriptComponent(TelbetixPlaceImpl p) {
		if (p.getScriptComponent() != null)
			return p.getScriptComponent();
		ScriptComposite luo = (ScriptComposite) parser.parseScriptPortion(getLuoText(p), WFAProductionType.LUO);
		// Only the first LUO statement of the parsed portion is returned.
		return luo.getComponents(WFAStatementType.LUO).iterator().next();
	}

	/**
	 * Testo del blocco TRA. I CHK della transizione vanno subito dopo TRA: dopo un blocco WHN o
	 * OTH il parser li metterebbe dentro quel blocco.
	 */
	private String getTraText(TelbetixTransitionImpl t) {
		if (t.getScriptComponent() != null)
			return parser.writeScriptComponent(t.getScriptComponent());

		StringBuilder sb = new StringBuilder();
		// Each comment line becomes a "* " line. The -1 keeps trailing empty pieces, so "a\n"
		// gives "* a" and "* ".
		if (t.getComment() != null)
			for (String riga : t.getComment().split("\n", -1))
				sb.append("* ").append(riga).append('\n');
		sb.append("TRA").append(getAttributes(t.getAttributeMap(), false)).append('\n');

		// Istruzioni gia' in forma WFA: si riscrivono cosi' come sono
		for (String chk : t.getChkList())
			appendText(sb, chk);
		appendText(sb, t.getTelbetixIntegrationDI());
		appendText(sb, t.getTelbetixIntegrationASS_FUN());
		appendText(sb, t.getTelbetixIntegrationRIA_FUN());
		appendText(sb, t.getTelbetixIntegrationPRC_FUN());
		appendText(sb, t.getTelbetixIntegrationDIC_FUN());
		appendText(sb, t.getTelbetixIntegrationDIS_FUN());
		appendText(sb, t.getReqExt());
		appendText(sb, t.getActExt());
		appendText(sb, t.getCsgExt());

		// FR riporta tutti i suoi attributi, FROM solo quelli valorizzati
		boolean fr = WFAStatementType.FR == t.getFromType() || WFAStatementType.FR.getToken().equals(t.getFromTagName());
		String from = getAttributes(fr ? t.getInputAttributeFRMap() : t.getInputAttributeMap(), fr);
		// FR/FROM is left out when it has no written attributes and no input places.
		if (from.length() > 0 || !t.getInputPlaces().isEmpty()) {
			sb.append(fr ? "FR" : "FROM").append(from).append('\n');
			appendLuo(sb, t.getInputPlaces());
		}

		// Con condizioni diverse da quella di default ScriptReader esige Tip="C", e senza non lo accetta
		Condition def = Condition.getDefaultCondiction();
		boolean condizionato = false;
		for (Map.Entry<Condition, Set<TelbetixPlace>> e : t.getOutConditions().entrySet())
			if (!def.equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty())
				condizionato = true;
		Map<String, String> toAtr = new LinkedHashMap<String, String>(t.getOutputAttributeMap());
		// Tip="C" is set when some non-default condition has places. An old "C" becomes "", which
		// getAttributes then leaves out.
		if (condizionato)
			toAtr.put("Tip", "C");
		else if ("C".equals(toAtr.get("Tip")))
			toAtr.put("Tip", "");
		String to = getAttributes(toAtr, false);
		// TO is left out when it has no written attributes and the transition has no output
		// places.
		if (to.length() > 0 || !t.getAllOutputPlaces().isEmpty()) {
			sb.append("TO").append(to).append('\n');
			// Le condizioni nell'ordine della mappa: quella di default e' l'ultima
			for (Map.Entry<Condition, Set<TelbetixPlace>> e : t.getOutConditions().entrySet()) {
				Condition c = e.getKey();
				if (e.getValue() == null || e.getValue().isEmpty())
					continue;
				Map<String, String> atr = new LinkedHashMap<String, String>();
				// The default condition is written without Con.
				if (!def.equals(c))
					atr.put("Con", c.getExpression());
				if (c.getDescription() != null)
					atr.put("Des", c.getDescription());
				// La condizione di default va sotto TO, salvo che serva un OTH per le altre
				// condizioni, per i suoi CHK o per la sua descrizione
				if (!def.equals(c))
					sb.append("WHN").append(getAttributes(atr, true)).append('\n');
				else if (condizionato || !c.getChkList().isEmpty() || (c.getDescription() != null && c.getDescription().length() > 0))
					sb.append("OTH").append(getAttributes(atr, true)).append('\n');
				// The places go under their WHN/OTH line, or directly under TO for a default
				// condition with no OTH.
				appendLuo(sb, e.getValue());
				for (String chk : c.getChkList())
					appendText(sb, chk);
			}
		}
		return sb.toString();
	}

	/**
	 * Le righe LUO dei luoghi, in ordine di nome perche' il testo non dipenda dall'ordine degli insiemi.
	 */
	private void appendLuo(StringBuilder sb, Set<TelbetixPlace> places) {
		List<TelbetixPlace> luoghi = new ArrayList<TelbetixPlace>(places);
		Collections.sort(luoghi, new Comparator<TelbetixPlace>() {
			public int compare(TelbetixPlace p1, TelbetixPlace p2) {
				// Names compare as plain strings, case-sensitive, so "L10" sorts before "L2".
				return p1.getName().compareTo(p2.getName());
			}
		});
		for (TelbetixPlace p : luoghi)
			appendText(sb, getLuoText(p));
	}

	/**
	 * La riga LUO del luogo (Name, Des, Tip valorizzati); quella forzata, se c'e', la sostituisce.
	 */
	private String getLuoText(TelbetixPlace p) {
		if (p.getScriptComponent() != null)
			return parser.writeScriptComponent(p.getScriptComponent());
		Map<String, String> atr = new LinkedHashMap<String, String>();
		// Attributes follow the key order of the place's description map.
		for (String nome : p.getAttributeDescMap().keySet())
			atr.put(nome, p.getAttribute(nome));
		return "LUO" + getAttributes(atr, false);
	}

	/**
	 * Gli attributi come ' Nome="valore"', con le virgolette raddoppiate; se tutti e' falso, solo
	 * quelli valorizzati (un valore nullo vale "").
	 */
	private static String getAttributes(Map<String, String> atr, boolean tutti) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : atr.entrySet()) {
			String valore = e.getValue() == null ? "" : e.getValue();
			// Example: Des with value a"b becomes  Des="a""b". With tutti true, a null value is
			// written as Name="".
			if (tutti || valore.length() > 0)
				sb.append(' ').append(e.getKey()).append("=\"").append(valore.replace("\"", "\"\"")).append('"');
		}
		return sb.toString();
	}

	private static void appendSorted(StringBuilder sb, List<String> righe) {
		// Natural String order. The list is emptied afterwards so the caller can reuse it.
		Collections.sort(righe);
		for (String riga : righe)
			sb.append(riga).append('\n');
		righe.clear();
	}

	/**
	 * Aggiunge un testo gia' in forma WFA, chiudendo la sua ultima riga.
	 */
	private static void appendText(StringBuilder sb, String testo) {
		if (testo == null || testo.length() == 0)
			return;
		sb.append(testo);
		// A text already ending in a newline gets no second one.
		if (!testo.endsWith("\n"))
			sb.append('\n');
	}
}

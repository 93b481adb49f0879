/*
 * Converts a parsed WFA script into a TelbetixPetriNet by visiting its components. visitScript is
 * the entry point: it first scans every statement for PosX/PosY extremes and distinct Name values,
 * then walks the top-level components, and visitBlock and visitStatement dispatch each one by type
 * to a per-tag handler. TRA blocks create transitions; FROM/FR and TO blocks set the arc direction
 * for nested LUO statements, which create places and arcs; WHEN and OTH blocks attach conditions.
 * TGR, LGR and AGR statements copy layout attributes onto transitions, places and arcs that
 * already exist. Validation failures throw RuntimeException, while layout statements naming
 * unknown items are skipped.
 */
package Telbetix.smeui.wfd.jhotdraw.io;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixArc;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNetItem;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixArcImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPetriNetImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPlaceImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserFactory;
import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Attribute;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;
import it.zenviro.scpparser.script.api.ScriptVisitor;
import it.zenviro.scpparser.script.api.VisitableComponent;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Visitor that builds a TelbetixPetriNet from a parsed WFA script. The fields currentTransition,
 * outputPlaces and currentCondition carry context from an enclosing block to the statements inside
 * it, so the order in which blocks are visited decides which transition, which arc direction and
 * which condition a statement is attached to.
 */
public class ScriptReader implements ScriptVisitor {
	/**
	 * Result of the last visitScript call; null until visitScript has run.
	 */
	private TelbetixPetriNet petriNet;
	/**
	 * WFA parser, fetched again on each visitScript call and used only to turn components back
	 * into script text.
	 */
	private Parser parser = null;
	/**
	 * Set by visitTraBlock before its children are visited, and never cleared, so FROM, TO, WHEN,
	 * LUO, CHK and integration handlers rely on an enclosing TRA block having set it.
	 */
	private TelbetixTransition currentTransition = null;
	/**
	 * False inside FROM/FR blocks, true from a TO block on; it stays as set until the next FROM,
	 * FR or TO block and decides the direction of LUO arcs.
	 */
	private boolean outputPlaces = false;
	/**
	 * Non-null only while the children of a WHEN or OTH block are being visited; LUO and CHK
	 * statements attach to it.
	 */
	private Condition currentCondition = null;
	/**
	 * Place per name for the current script, so a place named by several LUO statements is one
	 * shared object.
	 */
	private Map<String, TelbetixPlace> luoMap;
	/**
	 * Transition names already read; used to reject a second TRA block with the same name.
	 */
	private HashSet<String> traNames;

	private static final Logger logger = Logger.getLogger(ScriptReader.class.getName());
	
	
	/**
	 * Upper bounds, taken from the NetContext bounds in the constructor or -1 without bounds;
	 * visitScript reloads and may enlarge DEFAULT_MAX_Y.
	 */
	int DEFAULT_MAX_X = 1000;
	int DEFAULT_MAX_Y = 500;
	
    /**
     * Lower clamp for X and Y positions applied by getNewPosX and getNewPosY.
     */
    int DEFAULT_min_x = 50;
    int DEFAULT_min_y = 50;
    
    
    /**
     * Largest and smallest PosX/PosY found by extractMinMaxPos; -1 means no coordinate has been
     * seen yet.
     */
    int maxPosXTrovata = -1;
    int maxPosYTrovata = -1;
    
    int minPosXTrovata = -1;
    int minPosYTrovata = -1;
	
	/**
	 * Running Y for items without a PosY; reset to 20 by visitScript and raised by 50 on each use.
	 */
	private int undefinedPosY=20;
	
	/**
	 * Keyed by Name value, so its size counts distinct names in the script rather than statements.
	 */
	private Hashtable<String, Attribute> componentHashMap = new Hashtable<String,Attribute>();
	
	private NetContext netContext;
	
	/**
	 * Copies the context bounds into the clamp and limit fields once; without bounds all four
	 * become -1, so clamping only raises values below -1.
	 */
	public ScriptReader(NetContext netContext) {
		super();
		
		this.netContext = netContext;
		
		if (netContext.getBounds()!=null ) {
			DEFAULT_min_x = netContext.getBounds().getXmin();
			DEFAULT_min_y = netContext.getBounds().getYmin();
			
			DEFAULT_MAX_X = netContext.getBounds().getXMAX();
			DEFAULT_MAX_Y = netContext.getBounds().getYMAX();
		} else {
			DEFAULT_min_x =-1;
			DEFAULT_min_y =-1;
			
			DEFAULT_MAX_X = -1;
			DEFAULT_MAX_Y = -1;
		}
	}

	/**
	 * Returns the net built by the last visitScript call, or null before any call.
	 */
	public TelbetixPetriNet getPetriNet() {
		return petriNet;
	}

	/**
	 * Dispatches by block type; the cast assumes blocks produced by the WFA parser.
	 */
	public void visitBlock(Block block) {

		WFABlockType type = (WFABlockType)block.getType();

		switch (type) {
		case FROM:
			visitFromBlock(block);
			break;
		case FR:
			visitFrBlock(block);
			break;			
		case TRA:
			visitTraBlock(block);
			break;
		case VAR:
			visitVarBlock(block);
			break;
		case GRA:
			visitGraBlock(block);
			break;
		case DOC:
			visitDocBlock(block);
			break;
		case WHEN:
			visitWhenBlock(block);
			break;
		case OTH:			
			visitOthBlock(block);
			break;
		case AZ_EXT:
			visitAzExtBlock(block);
			break;
		case CSG_EXT:
			visitCsgExtBlock(block);
			break;
		case TO:
			visitToBlock(block);
			break;
		// Block types without a handler contribute nothing themselves, but their children are
		// still visited so nested statements are processed.
		default:
			if (block.getComponents() != null) {
				Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
				while (componentIterator.hasNext()) {
					((VisitableComponent)componentIterator.next()).accept(this);
				}
			}
			break;
		}
	}
	

	/**
	 * Applies an AGR layout statement to an existing arc. The transition, the place and the arc
	 * must already exist and the place must be on that arc's side of the transition; otherwise the
	 * statement is skipped silently.
	 */
	private void visitAgrStmt(Statement agrStm) {
		
		String idTransizione = getMandatoryAttributeValue(agrStm, "IDTR", agrStm.getLine());
		TelbetixTransition telbetixTransition = petriNet.getTelbetixTransitionByName(idTransizione);
		
		if (telbetixTransition == null)
			return;

		String idLuogo = getMandatoryAttributeValue(agrStm, "IDPL", agrStm.getLine());

		TelbetixPlace telbetixPlace = petriNet.getTelbetixPlaceByName(idLuogo);
		if (telbetixPlace == null)
			return;
		
		boolean isValidPlaceID = false;
		
		// A missing Co attribute becomes the empty expression, which is treated as an output
		// condition and stored as Co="".
		String espressione = 	(agrStm.getAttribute("Co") == null ? null : agrStm.getAttribute("Co").getValue());
		
		Condition condition = null;
		
		if (espressione == null)
			espressione = "";
		
		// The expression _IN_ selects an input arc; any other value selects an output arc under
		// the condition with that expression.
		if (!"_IN_".equals(espressione)) {
			
			condition = new Condition();
			condition.setExpression(espressione);
		
			// The place must appear in the out-condition set whose key equals the new Condition;
			// the map lookup uses the new object as key, relying on Condition equality.
			Map<Condition, Set<TelbetixPlace>> condMap = telbetixTransition.getOutConditions();
			Set<Condition> keys = condMap.keySet();
			
			for (Condition cond: keys) {
				
				if (condition.equals(cond)) {
					Set<TelbetixPlace> placeSet = condMap.get(condition);

					for (TelbetixPlace p: placeSet) {
						if (idLuogo.equals(p.getName())) {
							isValidPlaceID = true;
							break;
						}
					}
					if (isValidPlaceID)
						break;
				}
			}
		} else {

			
			// Input arcs carry no condition, so condition stays null and is passed as null to
			// getTelbetixArc.
			Set<TelbetixPlace> placeSet = telbetixTransition.getInputPlaces();
			for (TelbetixPlace p: placeSet) {
				if (idLuogo.equals(p.getName())) {
					isValidPlaceID = true;
					break;
				}
			}
		}
		
		if (!isValidPlaceID)
			return;
		
		// getTelbetixArc is queried with the same condition, so an output arc is found only under
		// the matching expression.
		TelbetixArc arc = petriNet.getTelbetixArc(telbetixTransition, telbetixPlace, condition);
		if (arc == null)
			return;		
		
		arc.setGraAttribute("IDTR",idTransizione);
		arc.setGraAttribute("IDPL",idLuogo);
		
		if (espressione!=null)
			arc.setGraAttribute("Co",espressione);
		
		String curva = 	(agrStm.getAttribute("C") == null ? null : agrStm.getAttribute("C").getValue());
		if (curva!=null)
			arc.setGraAttribute("C",curva);
		
		String posEtic = 	(agrStm.getAttribute("Pe") == null ? null : agrStm.getAttribute("Pe").getValue());
		if (posEtic!=null)
			arc.setGraAttribute("Pe",posEtic);
		
		String caratteristicheEtichetta = 	(agrStm.getAttribute("Ce") == null ? null : agrStm.getAttribute("Ce").getValue());
		if (caratteristicheEtichetta!=null)
			arc.setGraAttribute("Ce",caratteristicheEtichetta);
		
		// Called after all attributes are set so the arc figure is refreshed once.
		arc.graphicAttributeChanged();
	}
	
	/**
	 * LGR statements only restyle a place already created by a LUO statement; an unknown Id is
	 * ignored.
	 */
	private void visitLgrStmt(Statement lgrStm) {
		
		String id = getMandatoryAttributeValue(lgrStm, "Id", lgrStm.getLine());
		
		TelbetixPlaceImpl place = (TelbetixPlaceImpl)petriNet.getTelbetixPlaceByName(id);
		if (place == null)
			return;
		place.setGraAttribute("Id", id);
		
		// Pos is always written, even when absent and null, while Dim is written only when
		// present.
		String pos = 	(lgrStm.getAttribute("Pos") == null ? null : lgrStm.getAttribute("Pos").getValue());
		place.setGraAttribute("Pos",pos);

		String width = 	(lgrStm.getAttribute("Dim") == null ? null : lgrStm.getAttribute("Dim").getValue());
		if (width !=null)
			place.setGraAttribute("Dim",width);
		
		place.graphicAttributeChanged();
	}
	
	/**
	 * TGR statements only restyle a transition created by a TRA block; an unknown Id is ignored.
	 */
	private void visitTgrStmt(Statement tgrStm) {
		
		String id = getMandatoryAttributeValue(tgrStm, "Id", tgrStm.getLine());
		
		TelbetixTransitionImpl transition = (TelbetixTransitionImpl)petriNet.getTelbetixTransitionByName(id);
		if (transition == null)
			return;
		
		transition.setGraAttribute("Id", id);
		
		// As for places, Pos is written even when null; Dim, F, N and R are written only when
		// present.
		String pos = 	(tgrStm.getAttribute("Pos") == null ? null : tgrStm.getAttribute("Pos").getValue());
		transition.setGraAttribute("Pos",pos);

		String width = 	(tgrStm.getAttribute("Dim") == null ? null : tgrStm.getAttribute("Dim").getValue());
		if (width!=null)
			transition.setGraAttribute("Dim",width);
		
		String forma = 	(tgrStm.getAttribute("F") == null ? null : tgrStm.getAttribute("F").getValue());
		if (forma!=null)
			transition.setGraAttribute("F",forma);
		
		String natura = 	(tgrStm.getAttribute("N") == null ? null : tgrStm.getAttribute("N").getValue());
		if (natura!=null)
			transition.setGraAttribute("N",natura);
		
		String infoRapp = 	(tgrStm.getAttribute("R") == null ? null : tgrStm.getAttribute("R").getValue());
		if (infoRapp!=null)
			transition.setGraAttribute("R",infoRapp);
		
		transition.graphicAttributeChanged();
	}
	

	/**
	 * Statement types not listed here are skipped; header statements such as TRA, FROM, TO, WHN,
	 * OTH and GRA are read by their block handlers through getStatement.
	 */
	public void visitStatement(Statement stat) {
		WFAStatementType type = (WFAStatementType)stat.getType();

		switch (type) {
		case LUO:
			visitLuoStm(stat);
			break;
			
		case TGR:
			visitTgrStmt(stat);
			break;
			
		case LGR:
			visitLgrStmt(stat);
			break;					
			
		case AGR:
			visitAgrStmt(stat);
			break;	
			
		// Six integration statement types share one handler that allows each only once per
		// transition.
		case DIC_FUN:
		case DI:
		case PRC_FUN:
		case DIS_FUN:
		case ASS_FUN:
		case RIA_FUN:
			visitTelbetixIntegrationStatement(stat);
			break;
		case CHK:
			visitChkStm(stat);
			break;
		// Each of these three types is kept as script text on the current transition.
		case REQ_EXT_P:
		case REQ_EXT_C:
		case RQ_EXT:
			visitReqExtStatement(stat);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Rebuilds the net, parser, place map, name set and scanned positions on each call. Positions
	 * are scanned over the whole script before any component is visited, so the bounds adjustment
	 * below sees every coordinate.
	 */
	public void visitScript(Script script) {
		petriNet = new TelbetixPetriNetImpl(netContext, null);
		parser = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);
		luoMap = new HashMap<String, TelbetixPlace>();
		traNames = new HashSet<String>();
		maxPosXTrovata = maxPosYTrovata = minPosXTrovata = minPosYTrovata = -1;
		undefinedPosY = 20;
		componentHashMap.clear();
		// Reloaded because the enlargement below changes it, which would otherwise compound over
		// repeated calls.
		DEFAULT_MAX_Y = (netContext.getBounds() != null) ? netContext.getBounds().getYMAX() : -1;

		extractMinMaxPos(script);		
		
		normalizeMaxPosition();
		
		// Only scripts with more than 20 distinct names can enlarge the Y limit. Example: YMAX
		// 500, 25 names and a largest PosY of 800; 800 > 750, so DEFAULT_MAX_Y becomes 750.
		if (componentHashMap.size()>20)
		{
			if (maxPosYTrovata>(float)DEFAULT_MAX_Y * 1.5)
			{
				DEFAULT_MAX_Y = (int)((float)DEFAULT_MAX_Y * 1.5);				
			}
			
		}
		if (script.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = script.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}

	}

	private void normalizeMaxPosition() {
		Logger.getLogger("WFD").finest("TODO - normalizeMaxPosition");
	}

	// Weighted centre of transitions and places, each point weighted by x*y
	private Point calcolaBaricentro()
	{
		// Area accumulates x*y per point and the weighted sums add x*y*x and x*y*y. Example: a
		// transition at (10,20) and a place at (30,40) give area 1400, X = 38000/1400, cast to 27,
		// and Y = 52000/1400, cast to 37.
		double area = 0, areaPesataX = 0, areaPesataY = 0;
		double x = 0, y = 0;

		Collection<TelbetixTransition> traColl = petriNet.getTelbetixTransitions();		
		// Places are gathered from the transitions' input and output sets and keyed by name, so a
		// place shared by several transitions weighs once and a place with no transition is not
		// counted.
		Hashtable<String, TelbetixPlace> placeHashMap = new Hashtable<String, TelbetixPlace>();
		for (TelbetixTransition tra: traColl) {
			Set<TelbetixPlace> outputPlace = tra.getAllOutputPlaces();
			Iterator<TelbetixPlace> iterator = outputPlace.iterator();
			while (iterator.hasNext()) {
				TelbetixPlace telbetixPlace = iterator.next();
				placeHashMap.put(telbetixPlace.getName(), telbetixPlace);
			}
			Set<TelbetixPlace> inputPlace = tra.getInputPlaces();
			iterator = inputPlace.iterator();
			while (iterator.hasNext()) {
				TelbetixPlace telbetixPlace = iterator.next();
				placeHashMap.put(telbetixPlace.getName(), telbetixPlace);
			}			
			
			Point2D.Double pos  = tra.getPoint();			
			// Items without a point are left out of all three sums.
			if (pos != null) {
				areaPesataX += pos.x * pos.y * pos.x;
				areaPesataY += pos.x * pos.y * pos.y;
				area += pos.x * pos.y;
			}
		}
		for (TelbetixPlace place: placeHashMap.values()) {
			Logger.getLogger("WFD").finest("place.getName()" + place.getName());
			Point2D.Double pos  = place.getPoint();
			if (pos != null) {
				areaPesataX += pos.x * pos.y * pos.x;
				areaPesataY += pos.x * pos.y * pos.y;
				area += pos.x * pos.y;
			}
		}
		x = areaPesataX / area ;
		y = areaPesataY / area;		
		
		Point b = new Point((int)x, (int)y);
		return b;
	}
	

	/**
	 * The whole AZ_EXT block is stored as script text on the current transition, and its children
	 * are still visited as normal components.
	 */
	private void visitAzExtBlock(Block block) {
		String az = parser.writeScriptComponent(block);
		currentTransition.addActExt(az);
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}
	/**
	 * Same pattern as AZ_EXT, stored through addCsgExt on the current transition.
	 */
	private void visitCsgExtBlock(Block block) {
		String csg = parser.writeScriptComponent(block);
		currentTransition.addCsgExt(csg);
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}
	private void visitReqExtStatement(Statement stat) {
		String rq = parser.writeScriptComponent(stat);
		currentTransition.addReqExt(rq);
	}
	
	/**
	 * The first switch reads the slot for this statement type and the second fills it; reading
	 * first makes a repeated statement in the same transition throw instead of overwriting the
	 * earlier text.
	 */
	private void visitTelbetixIntegrationStatement(Statement stat) {
		String smin = parser.writeScriptComponent(stat);
		WFAStatementType type = (WFAStatementType)stat.getType();
		String sminInseriti = null;
		switch (type) {
		case DIC_FUN:
			sminInseriti = currentTransition.getTelbetixIntegrationDIC_FUN();
			break;
		case DI:
			sminInseriti = currentTransition.getTelbetixIntegrationDI();
			break;
		case PRC_FUN:
			sminInseriti = currentTransition.getTelbetixIntegrationPRC_FUN();
			break;
		case DIS_FUN:
			sminInseriti = currentTransition.getTelbetixIntegrationDIS_FUN();
			break;			
		case ASS_FUN:
			sminInseriti = currentTransition.getTelbetixIntegrationASS_FUN();
			break;
		case RIA_FUN:
			sminInseriti = currentTransition.getTelbetixIntegrationRIA_FUN();
			break;			
		default:
			break;
		}

		if (sminInseriti != null) {
			throw new RuntimeException("Attenzione: l'istruzione "
					+ type.getToken() + " \u00e8 gi\u00e0 definita per la transizione "+ currentTransition.getName());
		}

		switch (type) {
		case DIC_FUN:
			currentTransition.setTelbetixIntegrationDIC_FUN(smin);
			break;
		case DI:
			currentTransition.setTelbetixIntegrationDI(smin);
			break;
		case PRC_FUN:
			currentTransition.setTelbetixIntegrationPRC_FUN(smin);
			break;
		case DIS_FUN:
			currentTransition.setTelbetixIntegrationDIS_FUN(smin);
			break;
		case ASS_FUN:
			currentTransition.setTelbetixIntegrationASS_FUN(smin);
			break;	
		case RIA_FUN:
			currentTransition.setTelbetixIntegrationRIA_FUN(smin);
			break;
			default:
				break;
		}
	}

	/**
	 * The DOC block's full text becomes the net documentation.
	 */
	private void visitDocBlock(Block block) {
		String documentation = parser.writeScriptComponent(block);
		petriNet.setDocumentation(documentation);
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}

	/**
	 * Stores the GRA block as text on the net, then visits its children.
	 */
	private void visitGraBlock__OLD(Block block) {
		String gra = parser.writeScriptComponent(block);
		petriNet.setGraphics(gra);
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}
	
	/**
	 * Copies every attribute of the GRA statement onto the net; the block must contain a GRA
	 * statement because its result is used without a null check.
	 */
	private void visitGraBlock(Block block) {

		Statement graStatement = block.getStatement(WFAStatementType.GRA);
		if (graStatement.getAttributes()!=null ) {
			for (Attribute attr: graStatement.getAttributes()) {
				petriNet.setGraAttribute(attr.getName(), attr.getValue());
			}
		}

		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}

	/**
	 * The VAR block's full text becomes the net variables.
	 */
	private void visitVarBlock(Block block) {
		String vars = parser.writeScriptComponent(block);
		petriNet.setVars(vars);
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}

	/**
	 * A missing X becomes 50, and any value whose integer part is below DEFAULT_min_x is replaced
	 * by that bound. A value at or above the bound keeps its original text: with a bound of 50,
	 * "30.7" becomes "50" and "120.9" stays "120.9". A non-numeric value throws
	 * NumberFormatException.
	 */
	private String getNewPosX(String oldPos)
	{
		if (oldPos==null)
			oldPos = "50";
		int oldPosInt = (int)Double.parseDouble(oldPos);
		if (oldPosInt < DEFAULT_min_x) {
			oldPosInt = DEFAULT_min_x;
			oldPos = String.valueOf(oldPosInt);
		}

		return oldPos;
	}
	
	/**
	 * undefinedPosY lives for the whole script, so successive items without Y are stacked. It
	 * starts at 20, so the first missing Y becomes 70, then 120, then 170. The result is then
	 * clamped to DEFAULT_min_y like X.
	 */
	private String getNewPosY(String oldPos)
	{
		// A missing Y places the item 50 below the previous undefined one
		if (oldPos==null)
			oldPos = String.valueOf(undefinedPosY+=50);
			
		// Parsed only to compare with the bound; as for X, a value at or above the bound keeps its
		// original text.
		int oldPosInt = (int)Double.parseDouble(oldPos);
		
		if (oldPosInt < DEFAULT_min_y) {
			oldPosInt = DEFAULT_min_y;
			oldPos = String.valueOf(oldPosInt);
		}
		return oldPos;
	}	
		
	
	/**
	 * Builds one transition from a TRA block and makes it currentTransition for the nested FROM,
	 * TO, integration and CHK components.
	 */
	private void visitTraBlock(Block block) {
		Statement traStatement = block.getStatement(WFAStatementType.TRA);

		TelbetixTransition transition = new TelbetixTransitionImpl(netContext, petriNet);
		
		String nome = getMandatoryAttributeValue(traStatement, "Name", traStatement.getLine());
		logger.finer("ELABORO TRANSIZIONE "+nome);
		transition.setName(nome);
		
		String posX = null;
		String posY = null;
		
		// PosX and PosY are turned into the Pos attribute; every other attribute is copied onto
		// the transition as given.
		for (Attribute attr: traStatement.getAttributes()) {
			if ("PosX".equals(attr.getName()))
				posX = getNewPosX(attr.getValue());
			else if ("PosY".equals(attr.getName()))
				posY = getNewPosY(attr.getValue());
			else
				transition.setAttribute(attr.getName(), attr.getValue());	
		}

		// getNewPos clamps again; when PosY was absent, posY is null here and the transition gets
		// the next stacked Y.
		transition.setGraAttribute("Pos", getNewPos(posX, posY));

		transition.setComment(traStatement.getComment());

		// The duplicate check runs before the transition is added, so a repeated name throws and
		// the net keeps only the first transition with that name.
		if (traNames.contains(nome)) {
			throw new RuntimeException("La transizione '"+nome+"' alla linea '" +  traStatement.getLine() + "' e' stata dichiarata piu' volte");
		} else {
		    traNames.add(nome);
		}

		petriNet.addTelbetixTransition(transition);
		
		// The figure goes where Pos says, the script's position or the default one.
		transition.graphicAttributeChanged();
		
		// Set before the children are visited because every nested handler writes to
		// currentTransition.
		currentTransition = transition;
		
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}		
	}

	/**
	 * Starts the input side of the current transition: LUO statements inside become arcs from
	 * place to transition.
	 */
	private void visitFromBlock(Block block) {
		outputPlaces = false;
		Statement fromStm = block.getStatement(WFAStatementType.FROM);

		Attribute atr = fromStm.getAttribute("Tip");
		if (atr != null ) {
			String tipoCond = atr.getValue();
			// Tip="P" requires a non-null Pgm attribute, otherwise parsing stops with an
			// exception.
			if ("P".equals(tipoCond)) {
				Attribute atrPgmFrom = fromStm.getAttribute("Pgm");
				if ( atrPgmFrom == null || atrPgmFrom.getValue() == null ) {
					throw new RuntimeException("Sull'instruzione FROM e' stata dichiarata una condizione  di tipo 'P' "
							+ "ma il programma non e' stato definito.");
				}
			}
		}
		
		currentTransition.setFromType(fromStm.getType());
		currentTransition.setFromTagName(fromStm.getTag());

		// Tip, Pgm and Par are copied only when they have a value.
		if (atr != null && atr.getValue()!=null) {
			currentTransition.setInputAttribute("Tip", atr.getValue());
		}

		atr = fromStm.getAttribute("Pgm");
		if (atr != null && atr.getValue()!=null) {
			currentTransition.setInputAttribute("Pgm", atr.getValue());
		}

		atr = fromStm.getAttribute("Par");
		if (atr != null && atr.getValue()!=null) {
			currentTransition.setInputAttribute("Par", atr.getValue());
		}

		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}

	/**
	 * Same input-side role as FROM, but every FR attribute is copied unchecked through
	 * setInputAttributeFR.
	 */
	private void visitFrBlock(Block block) {
		outputPlaces = false;
		Statement fromStm = block.getStatement(WFAStatementType.FR);

		currentTransition.setFromType(fromStm.getType());
		currentTransition.setFromTagName(fromStm.getTag());

		Collection<Attribute> attributes = fromStm.getAttributes();
		if (attributes != null) {
			for (Attribute attribute : attributes) {
				currentTransition.setInputAttributeFR(attribute.getName(), attribute.getValue());
			}
		}
		
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}
	/**
	 * Creates the condition for the nested output LUO statements; Con is mandatory and Des may be
	 * null.
	 */
	private void visitWhenBlock(Block block) {

		Statement whnStm = block.getStatement(WFAStatementType.WHN);
		String expression = getMandatoryAttributeValue(whnStm, "Con", whnStm.getLine());
		String desc = 	(whnStm.getAttribute("Des") == null ? null : whnStm.getAttribute("Des").getValue());
		currentCondition = new Condition(expression, desc);
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
		
		// Children must have produced at least one output place under this condition; otherwise a
		// message is fetched from NetContext with an inline fallback text and thrown.
		if (!currentCondition.isOutputPlaceDefined()) {
			throw new RuntimeException(
					netContext.getMessage("MSG.0453", new String[] {currentTransition.getName(), desc}, 
					"ERRORE! Luogo di uscita non definito, transizione: "+currentTransition.getName()+", condizione: "+desc)
					 );
		}
		
		// Cleared so LUO statements later in the TO block but outside a WHEN get arcs without a
		// condition.
		currentCondition = null;
	}
	

	/**
	 * Like visitWhenBlock, but the condition comes from Condition.getDefaultCondiction and only
	 * Des is read.
	 */
	private void visitOthBlock(Block block) {
		
		Statement oth = block.getStatement(WFAStatementType.OTH);
		String desc = 	(oth.getAttribute("Des") == null ? null : oth.getAttribute("Des").getValue());
		currentCondition = Condition.getDefaultCondiction();
		currentCondition.setDescription(desc);
		
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}

		if (!currentCondition.isOutputPlaceDefined()) {
			throw new RuntimeException(
					netContext.getMessage("MSG.0453", new String[] {currentTransition.getName(), desc}, 
					"ERRORE! Luogo di uscita non definito, transizione: "+currentTransition.getName()+", condizione: "+desc)
				 );
		}
		
		currentCondition = null;
	}

	/**
	 * Creates the place on the first LUO with a given name and connects it to currentTransition.
	 * Position, attributes, description and Tip are read only from that first statement; later LUO
	 * statements with the same name only add arcs.
	 */
	private void visitLuoStm(Statement stm) {
		String nome = getMandatoryAttributeValue(stm, "Name", stm.getLine());
		if (!luoMap.containsKey(nome)) {
			TelbetixPlaceImpl place = new TelbetixPlaceImpl(netContext);
			place.setNet(petriNet);
			String posX = null;
			String posY = null;

			for (Attribute attr: stm.getAttributes()) {
				if ("PosX".equals(attr.getName()))
					posX = getNewPosX(attr.getValue());
				else if ("PosY".equals(attr.getName()))
					posY = getNewPosY(attr.getValue());
				else
					place.setAttribute(attr.getName(), attr.getValue());
			}
			
			place.setGraAttribute("Pos", getNewPos(posX, posY));
			
			place.setName(nome);
			place.graphicAttributeChanged();
			
			// A place whose first LUO has no Des attribute gets the empty description.
			boolean existDes = false;
			for (Attribute attr: stm.getAttributes()) {
				if ("Des".equals(attr.getName()))
					existDes = true;
			}
			if (!existDes)
				place.setDescription("");
			
			Attribute tipo = stm.getAttribute("Tip");
			if (tipo!=null)
				place.setTipoLuogo(tipo.getValue());

			luoMap.put(nome, place);
		}

		TelbetixPlace place = luoMap.get(nome);

		// Output arcs run transition to place and take currentCondition when inside WHEN or OTH;
		// marking the condition lets the enclosing block confirm it has an output place.
		if (outputPlaces) {
			TelbetixArcImpl arc = new TelbetixArcImpl();
			if (currentCondition != null) {
				arc.setCondition(currentCondition);
				currentCondition.setHasOutputPlace(true);
			}

			// The arc is registered on the transition before its connectors are set.
			currentTransition.addTelbetixArc(arc);
			
			arc.setStartConnector((TelbetixTransitionImpl)currentTransition);
			arc.setEndConnector((TelbetixPlaceImpl)place);
		} else {
			// Input arcs run place to transition and carry no condition.
			TelbetixArcImpl arc = new TelbetixArcImpl();
			currentTransition.addTelbetixArc(arc);
			
			arc.setStartConnector((TelbetixPlaceImpl)place);
			arc.setEndConnector((TelbetixTransitionImpl)currentTransition);
		}
	}
	/**
	 * A CHK inside a WHEN or OTH block belongs to that condition; elsewhere it belongs to the
	 * current transition.
	 */
	private void visitChkStm(Statement stm) {

		String rq = parser.writeScriptComponent(stm);
		if (currentCondition != null) {
			currentCondition.addChk(rq);
		} else {
			currentTransition.addChk(rq);
		}
	}

	// Builds the "x|y" position string
	private String getNewPos(String posX, String posY) {
		// Each coordinate goes through its clamp again; a null Y takes the next stacked value,
		// while a given Y does not advance the counter.
		String newX = getNewPosX(posX);
		String newY = getNewPosY(posY);
		return newX + "|" + newY;
	}

	/**
	 * Validates the TO statement, copies Tip, Pgm and Par as output attributes and switches nested
	 * LUO statements to output arcs.
	 */
	private void visitToBlock(Block block) {
		Statement toStm = block.getStatement(WFAStatementType.TO);		
		
		boolean condizionato = false;
		boolean condizionatoDaPgm = false;
		
		Attribute atrTipoTo = toStm.getAttribute("Tip");
		
		if (atrTipoTo != null) {
			if ("C".equals(atrTipoTo.getValue()))
				condizionato = true;
			else if ("P".equals(atrTipoTo.getValue()))
				condizionatoDaPgm = true;
		}

		Collection<ScriptComponent> whn = block.getComponents(WFABlockType.WHEN);
		
		// Tip="C" requires at least one WHEN child; any other Tip, or none, forbids WHEN children.
		// Example: Tip="C" with no WHEN throws, and Tip="P" with a WHEN also throws.
		if (condizionato) {
			if (whn == null || whn.isEmpty()) {
				throw new RuntimeException("Blocco condizionale obbligatorio per il tipo "
						+ atrTipoTo.getValue() + " alla linea " + toStm.getLine());
			}
		} else {
			if (whn != null && !whn.isEmpty()) {
				throw new RuntimeException("Tipo 'C' obbligatorio alla linea " + toStm.getLine() + " se il blocco e' condizionale");
			}
		}
		
		// Tip="P" also requires a non-null Pgm attribute.
		if (condizionatoDaPgm) {
			Attribute atr = toStm.getAttribute("Pgm");
			if ( atr == null || atr.getValue() == null  ) {
				throw new RuntimeException("Sull'instruzione TO e' stata dichiarata una condizione  di tipo 'P' "
						+ "ma il programma non e' stato definito. \n"
						+ "Linea: "+toStm.getLine());
			}
		}
		
		if (atrTipoTo != null && atrTipoTo.getValue() != null) {
			currentTransition.setOutputAttribute("Tip", atrTipoTo.getValue());
		}

		Attribute atr = toStm.getAttribute("Pgm");
		if (atr != null && atr.getValue() != null) {
			currentTransition.setOutputAttribute("Pgm", atr.getValue());
		}

		atr = toStm.getAttribute("Par");
		if (atr != null && atr.getValue() != null) {
			currentTransition.setOutputAttribute("Par", atr.getValue());
		}
			
		// Set before the children are visited and left set afterwards, so it holds until the next
		// FROM or FR block.
		outputPlaces = true;
		if (block.getComponents() != null) {
			Iterator<ScriptComponent> componentIterator = block.getComponents().iterator();
			while (componentIterator.hasNext()) {
				((VisitableComponent)componentIterator.next()).accept(this);
			}
		}
	}

	/**
	 * Throws when the item does not know the attribute name, then when the item rejects its value.
	 */
	private void checkAttribute(Attribute attr, TelbetixPetriNetItem item, ScriptComponentType type, int line) {
		if (!item.existAttribute(attr.getName())) {
			throw new RuntimeException("Attributo '"+ attr.getName() + "' alla linea '" + line+"' non valido per il tag '"+ type.getToken() + "'");
		}

		if (!item.isValidAttributeValue(attr.getName(), attr.getValue())) {
			throw new RuntimeException("Il valore '" + attr.getValue() + "' alla linea '" + line +"' non e' accettabile per l'attributo '" + attr.getName() + "' del tag '" + type.getToken()+"'");
		}
	}

	/**
	 * Returns the attribute value, throwing the same message whether the attribute is absent or
	 * its value is null or empty.
	 */
	private String getMandatoryAttributeValue(Statement comp, String attributeName, int line) {
		Attribute attr = comp.getAttribute(attributeName);
		if (attr == null) {
			throw new RuntimeException("Attributo '"+ attributeName + "' alla linea '" + line + "' obbligatorio per il tag '"+ comp.getType().getToken() + "'");
		}
		if (attr.getValue() == null || attr.getValue().length() == 0) {
			throw new RuntimeException("Attributo '"+ attributeName + "' alla linea '" + line + "' obbligatorio per il tag '"+ comp.getType().getToken() + "'");
		}
		return attr.getValue();
	}
	
	/**
	 * Text blocks cannot be converted, so any such component stops the visit.
	 */
	public void visitTextBlock(TextBlock textBlock) {
		throw new UnsupportedOperationException("TextBlock transofrmation not supported");
	}

	/**
	 * Walks all components, not just top-level ones, and for each statement records its Name value
	 * and widens the PosX/PosY extremes. Values are truncated to int: PosX values 300.8, 120 and
	 * 450 give a max of 450 and a min of 120. An empty value is skipped, and a non-numeric value
	 * throws with the NumberFormatException as cause.
	 */
	private void extractMinMaxPos(Script script) 
	{
		if (script.getComponents() != null) {
			int count = 0;
			Iterator<ScriptComponent> componentIterator = script.getAllComponents().iterator();
			while (componentIterator.hasNext()) {
				ScriptComponent comp = componentIterator.next();
				if (comp instanceof Statement)
				{
					count++;
					
					Statement st = (Statement) comp;
					
					Attribute attrName = st.getAttribute("Name");
					if (attrName!=null && attrName.getValue()!=null)
					{
						componentHashMap.put(attrName.getValue(), attrName);
					}
					
					Attribute attrX = st.getAttribute("PosX");
					if (attrX!=null && attrX.getValue()!=null && attrX.getValue().length()!=0 )
					{
						int posx = 0;
							try {
								posx = (int)Double.parseDouble(attrX.getValue());
							} catch (NumberFormatException e) {
								throw new RuntimeException("Valore dell'attributo 'PosX'="+attrX.getValue()+"  non valido per il tag '"+ comp.getType().getToken() + "'", e);
							} 
						 
						if (maxPosXTrovata < posx)
							maxPosXTrovata = posx;
						
						// A min below 0 is taken as "not yet set", so the first coordinate found
						// always replaces it.
						if (minPosXTrovata < 0 || minPosXTrovata > posx )
							minPosXTrovata = posx;
					}
					
					Attribute attrY = st.getAttribute("PosY");
					if (attrY!=null && attrY.getValue()!=null && attrY.getValue().length()!=0)
					{
						int posy = 0;
						try {
							posy = (int)Double.parseDouble(attrY.getValue());
						} catch (NumberFormatException e) {
							throw new RuntimeException("Valore dell'attributo 'PosY' "+"' non valido per il tag '"+ comp.getType().getToken() + "'", e);
						} 
						
						if (maxPosYTrovata < posy)
							maxPosYTrovata = posy;
						
						if (minPosYTrovata < 0 || minPosYTrovata > posy )
							minPosYTrovata = posy;
					}
				}
			}
		}
	}	
	
	
	/**
	 * These four return the extremes from the last visitScript call, or -1 when no such coordinate
	 * was found.
	 */
	public int getMinPosY()
	{
		return minPosYTrovata;
	}
	
	public int getMinPosX()
	{
		return minPosXTrovata;
	}
	
	public int getMAXPosY()
	{
		return maxPosYTrovata;
	}
	
	public int getMAXPosX()
	{
		return maxPosXTrovata;
	}
	
	
}

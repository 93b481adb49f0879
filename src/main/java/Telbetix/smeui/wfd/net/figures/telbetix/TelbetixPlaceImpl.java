/*
 * A Petri-net place figure that keeps two string maps, one logical (Name, Des, Tip) and one
 * graphic (Id, Pos, Dim, R, Pe, Ce), each built lazily with the keys of its description map set to
 * empty strings. The setters keep these maps and the drawn figure in step: setName splits an "id:
 * description" string, setTipoLuogo turns Tip into the START, END or NORMAL place type, and setPos
 * and setBounds tie the Pos string to the figure bounds. placeAttributeChanged feeds figure events
 * back into the maps, and draw colours the place by type and adds a token dot when the net context
 * reports one. clone and the Telbetix type and parameter accessors go through myNet, so setNet
 * must be called before them.
 */
package Telbetix.smeui.wfd.net.figures.telbetix;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.WFDUtil;
import Telbetix.smeui.wfd.jhotdraw.io.ScriptWriter;
import Telbetix.smeui.wfd.net.api.TelbetixObject;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.PlaceImpl;

import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComposite;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.ConnectorHandle;
import org.jhotdraw.draw.Handle;

public class TelbetixPlaceImpl extends PlaceImpl implements TelbetixPlace, TelbetixObject {

	private static final long serialVersionUID = 1847302936244515811L;

	// attributi
	private Map<String, String> attributeMap = null;

	/**
	 * The keys of this map are the only names setAttribute accepts; anything else is rejected.
	 */
	private Map<String, String> attributeDescMap = null;

	/**
	 * Commento all'attributo
	 */
	private String comment;

	// puntatore alla rete
	private TelbetixPetriNet myNet;

	private static final Logger logger = Logger
			.getLogger(TelbetixPlaceImpl.class.getName());

	// transizioni collegate al luogo
	private Set<TelbetixTransition> transitions;

	// Attributi grafici
	private Map<String, String> graAttributeMap = null;

	private Map<String, String> graAttributeDescMap = null;

	// Contesto della rete
	private NetContext netContext;

	/**
	 * Set by forceScriptComponent and returned as-is by getScriptComponent.
	 */
	private Statement luoStm;

	/**
	 * The call to setName("PL") also builds the attribute map and stores Name and the graphic Id
	 * as "PL".
	 */
	public TelbetixPlaceImpl(NetContext netDescriptor) {
		super();
		netContext = netDescriptor;
		setName("PL");
	}

	/**
	 * Carica la mappa con le descrizioni degli attributi di questa classe:
	 * la chiave e' la sigla dell'attributo, il valore il nome per la
	 * presentazione
	 */
	private void loadAttributeDescMap() {
		// A linked map keeps the keys in insertion order; attributeMap itself is a HashMap, so its
		// iteration order is not tied to this order.
		attributeDescMap = new LinkedHashMap<String, String>();
		// attributi dipendenti
		attributeDescMap.put("Name", "Nome");
		attributeDescMap.put("Des", "Descrizione");
		attributeDescMap.put("Tip", "Tipo");
	}

	private void loadGraAttributeDescMap() {
		graAttributeDescMap = new LinkedHashMap<String, String>();
		// attributi dipendenti
		graAttributeDescMap.put("Id", "Nome Luogo");
		graAttributeDescMap.put("Pos", "Posizione");
		graAttributeDescMap.put("Dim", "Dimensione");
		graAttributeDescMap.put("R", "Info Rappresentazione");
		graAttributeDescMap.put("Pe", "Posizione Etichetta");
		graAttributeDescMap.put("Ce", "Caratteristiche Etichetta");

	}

	/**
	 * Needs myNet to be set, because the clone takes a fresh name from the net. The inherited
	 * attributes map is copied with HashMap.clone, which is shallow. The description is reset to
	 * "", so the clone shows only its new name. graphicAttributeChanged then replays the position
	 * and type onto the new figure.
	 */
	public TelbetixPlaceImpl clone() {
		TelbetixPlaceImpl clone = new TelbetixPlaceImpl(netContext);
		clone.setNet(myNet);
		clone.setName(myNet.getNewPlaceName());
		clone.setBounds(getBounds());
		clone.attributes = (HashMap) attributes
				.clone();
		clone.setGraAttribute("Id", clone.getName());
		clone.setDescription("");
		clone.setTipoLuogo(getTipoLuogo());
		clone.graphicAttributeChanged();
		return clone;
	}

	public Collection<Handle> createHandles(int detailLevel) {

		Collection<Handle> defHandle = super.createHandles(detailLevel);
		// Adds a connector handle located through findConnector at the origin, with a new arc as
		// the prototype, so arcs can be dragged from the place.
		defHandle.add(new ConnectorHandle(findConnector(new Point2D.Double(0,
				0), new TelbetixArcImpl()), new TelbetixArcImpl()));

		return defHandle;

	}

	/**
	 * Descrizione luogo
	 */
	public String getDescription() {
		return (getAttributeMap().get("Des"));
	}

	/**
	 * posizione
	 * 
	 */
	public String getPos() {
		return (getGraAttributeMap().get("Pos"));
	}

	/**
	 * Tipo luogo
	 */

	public String getTipoLuogo() {
		return (getAttributeMap().get("Tip"));
	}

	/**
	 * Descrizione luogo
	 * 
	 * @param des
	 */
	public void setDescription(String des) {
		// ": " only counts as a name prefix when it appears after the first character. Example:
		// "PL3: Stock" stores Des "Stock" and shows "PL3: Stock". Plain "Stock" on place PL shows
		// "PL: Stock". Null or "" stores that value in Des and shows just the name.
		int pos = (des != null) ? des.indexOf(": ") : -1;

		if (pos > 0)
			getAttributeMap().put("Des", des.substring(pos + 2));
		else
			getAttributeMap().put("Des", des);

		String name = getName();
		if (pos > 0)
			super.setDescription(des);
		else if (des != null && des.length() > 0)
			super.setDescription(name + ": " + des);
		else
			super.setDescription(name);

	}

	/**
	 * Posizione Luogo
	 * 
	 * @param pos
	 */
	public void setPos(String pos) {
		// Pos is written first because getPoint reads it back. The far corner is the origin plus
		// width and height scaled by zoom, each sum truncated to int.
		setGraAttribute("Pos", pos);
		Point2D.Double p1 = getPoint();
		Point2D.Double p2 = new Point2D.Double(
				((int) (p1.x + (this.width * this.zoom))),
				((int) (p1.y + (this.height * this.zoom))));
		setBounds(p1, p2);

	}

	/**
	 * Tip is stored before the checks because isIniziale and isFinale read it back from the map.
	 */
	public void setTipoLuogo(String tipo) {
		// "I" and "F" (either case) make the place initial or final; any other value makes it
		// normal.
		getAttributeMap().put("Tip", tipo);
		if (isIniziale())
			this.setPlaceType(START);
		else if (isFinale())
			this.setPlaceType(END);
		else
			this.setPlaceType(NORMAL);

	}

	public Point2D.Double getPoint() {

		return WFDUtil.getPoint2DFromPos(getPos());

	}

	public void setPoint(Point2D.Double point) {
		if (point != null)
			this.setPos(WFDUtil.getPosFromPoint(point));
	}

	public Boolean isFinale() {

		return "F".equalsIgnoreCase(this.getTipoLuogo());

	}

	public Boolean isIniziale() {

		return "I".equalsIgnoreCase(getTipoLuogo());

	}

	/**
	 * Indica se l'attributo esiste; vale per ogni nome non nullo.
	 * 
	 * @param attributeName
	 *            il nome dell'attributo.
	 * @return true se il nome non e' nullo.
	 */
	public Boolean existAttribute(String attributeName) {
		// Any non-null name counts as existing, whether or not it is a known key.
		if (attributeName == null)
			return false;

		return true;
	}

	/**
	 * Restituisce il valore dell'attributo con il nome specificato.
	 * 
	 * @param attributeName
	 *            il nome dell'attributo da ottenere.
	 * @return il valore dell'attributo.
	 */
	public String getAttribute(String attributeName) {
		return getAttributeMap().get(attributeName);
	}

	/**
	 * Restituisce il commento associato all'attributo.
	 * 
	 * @return commento.
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * As with existAttribute, only the name is checked; the value is never examined.
	 */
	public Boolean isValidAttributeValue(String attributeName,
			String attributeValue) {
		if (attributeName == null)
			return false;

		return true;
	}

	/**
	 * Imposta il nome del luogo
	 * 
	 * @param name
	 *            il nome da impostare, eventualmente seguito da ": " e dalla
	 *            descrizione.
	 */
	public void setName(String name) {
		// A null name throws NullPointerException here. Example: "PL3: Stock" stores Name and
		// graphic Id "PL3" and Des "Stock", while the superclass gets the full string.
		int posCodeNew = name.indexOf(": ");
		String idPlace = name;
		if (posCodeNew > 0) {
			idPlace = name.substring(0, posCodeNew);
			getAttributeMap().put("Des",
					name.substring(posCodeNew + 2));
		}
		getAttributeMap().put("Name", idPlace);
		this.setGraAttribute("Id", idPlace);

		super.setName(name);
	}

	/**
	 * Imposta il valore dell'attributo con il nome specificato.
	 * 
	 * @param attributeName
	 *            il nome dell'attributo da impostare.
	 * @param attributeValue
	 *            il valore dell'attributo da impostare.
	 */
	public void setAttribute(String attributeName, String attributeValue) {
		// Only Name, Des and Tip pass this check. Tip is put straight into the map, so the
		// figure's place type changes only when setTipoLuogo or graphicAttributeChanged runs.
		if (getAttributeDescMap().get(attributeName) != null) {
			if ("Name".equals(attributeName))
				setName(attributeValue);
			else if ("Des".equals(attributeName))
				setDescription(attributeValue);
			else if ("PosX".equals(attributeName)
					|| "PosY".equals(attributeName))
				throw new RuntimeException(
						"ERRORE: non vanno impostati gli attributi ATR_POS_X e ATR_POS_Y");
			// Name keeps what setName stored, so after "PL3: Stock" it holds "PL3" like the graphic
			// Id; Des is routed through its setter, then this put stores the raw value.
			if (!"Name".equals(attributeName))
				getAttributeMap().put(attributeName, attributeValue);
		} else
			throw new IllegalStateException("Attributo non valido: "
					+ attributeName);
	}

	/**
	 * Imposta il commento all'attributo specificato.
	 * 
	 * @param comment
	 *            il commento da associare all'attributo.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	protected void placeRemovedFromNet() {
		super.placeRemovedFromNet();

	}

	public void setNet(TelbetixPetriNet myNet) {
		this.myNet = myNet;
	}

	public Map<String, String> getAttributeMap() {
		// Built on first call from the description map, so every known key is present with ""
		// until it is set.
		if (attributeMap == null) {
			attributeMap = new HashMap<String, String>();

			// fill attributes
			Set<String> attributeNames = getAttributeDescMap().keySet();

			Iterator<String> it = attributeNames.iterator();

			while (it.hasNext()) {
				String attributeName = it.next();
				attributeMap.put(attributeName, "");
			}
		}

		return attributeMap;
	}

	public Map<String, String> getAttributeDescMap() {
		if (attributeDescMap == null)
			loadAttributeDescMap();
		return attributeDescMap;
	}

	public String toString() {
		String attribute = super.toString();

		attribute += "\n**-----PLACE:";

		// Entries come out in HashMap order; null values print as "".
		Iterator<String> keys = getAttributeMap().keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = this.getAttributeMap().get(key);
			attribute += (" " + key + "=\"" + ((value == null) ? "" : value)
					+ "\"");
		}

		attribute += "\n\tINIZIALE: " + this.isIniziale();
		attribute += "\n\tFINALE: " + this.isFinale();
		attribute += "\n\t comment=\"" + ((comment == null) ? "" : comment)
				+ "\"";

		return attribute;
	}

	/**
	 * Pos is refreshed from the new origin only once a net is set, so bounds set before setNet
	 * leave Pos untouched.
	 */
	public void setBounds(Point2D.Double origin, Point2D.Double c) {
		super.setBounds(origin, c);
		if (myNet != null)
			setGraAttribute("Pos", WFDUtil.getPosFromPoint(origin));

	}

	public ScriptComponent generateScriptComponent() {
		return new ScriptWriter().getScriptComponent(this);
	}

	public ScriptComponent getScriptComponent() {
		return luoStm;

	}

	/**
	 * For a composite, the first LUO statement is kept; a composite with none makes next() throw
	 * NoSuchElementException.
	 */
	public void forceScriptComponent(ScriptComponent component) {
		// A statement, or null, as getScriptComponent gives it, is kept as it is.
		if (!(component instanceof ScriptComposite)) {
			luoStm = (Statement) component;
			return;
		}
		ScriptComposite composite = (ScriptComposite) component;

		luoStm = (Statement) composite
				.getComponents(WFAStatementType.LUO).iterator().next();

	}

	public void setTelbetixType(String aTipo, String aParametro,
			String aCodice) {

	}

	public void addParentTransition(TelbetixTransition transition) {
		if (transitions == null)
			transitions = new HashSet<TelbetixTransition>();
		transitions.add(transition);

	}

	public ProductionType getProductionType() {
		return WFAProductionType.LUO;
	}

	/**
	 * These Telbetix accessors read and write the net context shared by all places, and throw if no
	 * net is set.
	 */
	public String getTipoTelbetix() {
		// Reads the net context shared by all places, so a value set here is seen by every other
		// place of the same net.
		return myNet.getContext().getTipoLuogo();
	}

	public String getParametroTelbetix() {
		return myNet.getContext().getParametroLuogo();
	}

	public String getCodiceTelbetix() {
		// The code is the full name, which may still include the ": description" part that setName
		// received.
		return this.getName();
	}

	public void setCodiceTelbetix(String codice) {
		setName(codice);
	}

	public void setTipoTelbetix(String tipo) {
		myNet.getContext().setTipoLuogo(tipo);
	}

	public void setParametroTelbetix(String parametro) {
		myNet.getContext().setParametroLuogo(parametro);

	}

	/**
	 * Negative coordinates are clamped to zero before being stored as Pos. For example (-5, 12)
	 * becomes (0, 12), and a null point becomes (0, 0). TYPE values must be Strings, or the cast
	 * throws.
	 */
	@SuppressWarnings("static-access")
	public void placeAttributeChanged(PlaceAttribute propId,
			Object propValue) {
		super.placeAttributeChanged(propId, propValue);
		switch (propId) {
		case POINT:
			if (propValue != null) {
				double posx = ((Point2D.Double) propValue).x;
				double posy = ((Point2D.Double) propValue).y;
				if (posx < 0)
					posx = 0D;
				if (posy < 0)
					posy = 0D;
				this.setPos(WFDUtil.getPos(posx, posy));
			} else {
				this.setPos(WFDUtil.getPos(0.0D, 0.0D));
			}
			break;
		case TYPE:
			this.setTipoLuogo((String) propValue);
			break;

		default:
			break;
		}

	}

	/**
	 * Pushes the stored Pos and Tip back through the event handler so the figure's point and type
	 * follow the maps. The handler's setPos call then rewrites Pos and the bounds.
	 */
	public void graphicAttributeChanged() {
		placeAttributeChanged(PlaceAttribute.POINT, getPoint());
		placeAttributeChanged(PlaceAttribute.TYPE, getTipoLuogo());

	}

	public Map<String, String> getGraAttributeMap() {

		if (graAttributeMap == null) {
			// A linked map keeps the graphic keys in the order of the description map.
			graAttributeMap = new LinkedHashMap<String, String>();

			// fill attributes
			Set<String> attributeNames = getGraAttributeDescMap().keySet();

			Iterator<String> it = attributeNames.iterator();

			while (it.hasNext()) {
				String attributeName = it.next();
				graAttributeMap.put(attributeName, "");
			}
		}

		return graAttributeMap;
	}

	public void setGraAttribute(String attributeName, String attributeValue) {

		// Unlike setAttribute, any key is accepted here, including names outside the description
		// map.
		getGraAttributeMap().put(attributeName, attributeValue);
	}

	public Map<String, String> getGraAttributeDescMap() {
		if (graAttributeDescMap == null)
			loadGraAttributeDescMap();
		return graAttributeDescMap;
	}

	public String getGraAttribute(String attributeName) {
		return getGraAttributeMap().get(attributeName);
	}

	@Override
	public void draw(Graphics2D g) {

		// The fill colour is set again on every draw from the current place type: grey for normal,
		// green for start, red for end.
		switch (getPlaceType()) {
		case NORMAL:
			getPresentationFigure()
					.set(AttributeKeys.FILL_COLOR, Color.LIGHT_GRAY);
			break;
		case START:
			getPresentationFigure().set(AttributeKeys.FILL_COLOR, Color.GREEN);
			break;
		case END:
			getPresentationFigure().set(AttributeKeys.FILL_COLOR, Color.RED);
			break;
		}

		super.draw(g);
		// The token test is made on every repaint, so the dot follows the current state of the net
		// context.
		if (netContext != null && netContext.isTokenPresent(this) == true) {
			double x = this.getPresentationFigure().getDrawingArea()
					.getCenterX();
			double y = this.getPresentationFigure().getDrawingArea()
					.getCenterY();

			Color currColor = g.getColor();
			g.setColor(Color.black);
			// A 9-pixel black dot is drawn over the centre of the drawing area, and the previous
			// colour is restored afterwards.
			g.fillOval((int) x - 4, (int) y - 4, 9, 9);
			g.setColor(currColor);
		}

	}
}

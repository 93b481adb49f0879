package Telbetix.smeui.wfd.net.figures.telbetix;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.WFDUtil;
import Telbetix.smeui.wfd.jhotdraw.io.ScriptWriter;
import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixArc;
import Telbetix.smeui.wfd.net.api.TelbetixObject;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNetItem;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.api.StatoImpegnoTelbetix;
import Telbetix.smeui.wfd.net.api.TransitionObserver;
import Telbetix.smeui.wfd.net.figures.TransitionImpl;

import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.undo.UndoableEdit;

import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.ConnectorHandle;
import org.jhotdraw.draw.Handle;
import org.jhotdraw.util.ResourceBundleUtil;

/**
 *	Classe che implementa l'interfaccia <code>TelbetixTransition.java</code>.
 *	<br>
 *	Questa classe descrive una transizione Telbetix.
 */

public class TelbetixTransitionImpl extends TransitionImpl implements TelbetixTransition, TelbetixObject, Comparable {

	private static final Logger logger = Logger.getLogger(TelbetixTransitionImpl.class.getName());
	
	private static final long serialVersionUID = -805864744212056783L;	
	private static final String PRE_COMMENT_ROWS = "\n\n";
	private static Map<String, String> attributeDescMap = null;
	private Map<String, String> attributeMap = null;
	private Set<TelbetixPlace> inputPlaces = null;
	/**
	 * Kept as a TreeMap once created, so iteration follows the ordering of Condition; toString and
	 * getCondition walk the conditions in that order.
	 */
	private SortedMap<Condition, Set<TelbetixPlace>> outConditions = null;
	private Collection<TelbetixArc> archi = null;
	private Collection<TransitionObserver> obs;
	private TransitionObserver transitionObserver;
	private String comment;
	private LinkedList<String> actExt;
	private LinkedList<String> csgExt;
	private LinkedList<String> reqExt;
	private String telbetixIntegrationASS_FUN;
	private String telbetixIntegrationDI;
	private String telbetixIntegrationDIC_FUN;
	private String telbetixIntegrationDIS_FUN;
	private String telbetixIntegrationPRC_FUN;
	private String telbetixIntegrationRIA_FUN;
	private TelbetixPetriNet myNet;
	private String natura = null;
	private String codice = null;
    private ResourceBundleUtil labels =	ResourceBundleUtil.getBundle("Telbetix.smeui.wfd.Labels");
	private static Map<String, String> inputAttributeDescMap = null;
	private Map<String, String> inputAttributeMap = null;
	private Map<String, String> inputAttributeFRMap = null;
	private static Map<String, String> outputAttributeDescMap = null;	
	private Map<String, String> outputAttributeMap = null;
	private static Map<String, String> graAttributeDescMap = null;	
	private Map<String, String> graAttributeMap = null;
	private LinkedList<String> chkList = new LinkedList<String>();
	private StatoImpegnoTelbetix status;
	private NetContext netContext;
	private Block traBlock; 
	private ScriptComponentType fromType;
	private String fromTagName;	
	
	/**
	 * restituisce l'insieme delle condizioni di uscita.
	 * @return
	 */
	public Map<Condition, Set<TelbetixPlace>> getOutConditions() {
		if (outConditions == null)
			outConditions = new TreeMap<Condition, Set<TelbetixPlace>>();
		return outConditions;
	}

	public void setNet(TelbetixPetriNet myNet) {
		this.myNet = myNet;
	}
	
	/**
	 * carica l'elenco dei descrittori degli attributi.
	 */
	private void loadAttributeDescMap() {
		// The provider's transition map overrides any map loaded earlier. The field is static, so
		// it is shared by every transition.
		if (netContext!=null && netContext.getAttributeMapProvider()!=null) {
			attributeDescMap = netContext.getTrasitionAttributeMap();
		}		
		
		// This repeats the same lookup once more before falling back to the built-in defaults.
		if (attributeDescMap == null || attributeDescMap.isEmpty()) {
			if (netContext!=null && netContext.getAttributeMapProvider()!=null) {
				attributeDescMap = netContext.getTrasitionAttributeMap();
			}			
		}
		// These defaults apply whenever no context is present or the provider returns nothing. The
		// LinkedHashMap keeps the insertion order, which is the order of the keys in
		// getAttributeMap.
		if (attributeDescMap == null || attributeDescMap.isEmpty()) {
			attributeDescMap = new LinkedHashMap<String, String>();
			attributeDescMap.put("Name", "Nome");
			attributeDescMap.put("Des", "Descrizione");
			attributeDescMap.put("Timp", "Tipo impegno");
			attributeDescMap.put("Sst", "Scelta standard");
			attributeDescMap.put("Tce", "Tp.Classe");
			attributeDescMap.put("Pce", "Pa.Classe");
			attributeDescMap.put("Cce", "Cd.Classe");
			attributeDescMap.put("Fce", "Funz.Classe");
			attributeDescMap.put("Vce", "Val.Classe");
			attributeDescMap.put("Tip", "Tp.Esecutore");
			attributeDescMap.put("Par", "Pa.Esecutore");
			attributeDescMap.put("Cod", "Cd.Esecutore");
			attributeDescMap.put("Sut", "Suff.pgm.aggiustamento utenti");
			attributeDescMap.put("Cle", "Pulisci esecutori alla dich.");
			attributeDescMap.put("Tre", "Tp.Responsabile");
			attributeDescMap.put("Pre", "Pa.Responsabile");
			attributeDescMap.put("Cre", "Cd.Responsabile");
			attributeDescMap.put("Fre", "Funz.Responsabile");
			attributeDescMap.put("Vre", "Val.Responsabile");
			attributeDescMap.put("Dic", "Solo dichiarazione");
			attributeDescMap.put("Mda", "Modo assegnazione");
			attributeDescMap.put("Fas", "Finestra assegnazione");
			attributeDescMap.put("Bak", "Backup (ex pnv)");
			attributeDescMap.put("Aut", "Consenti annullamento utente");
			attributeDescMap.put("Nwl", "Non compare in worklist");
			attributeDescMap.put("Pnv", "Presa in carico non vincolant");
			attributeDescMap.put("Pad", "Pop.up: az.diretta (no scheda");
			attributeDescMap.put("Sfl", "Salta in flusso 5250");
			attributeDescMap.put("Azg", "Azione di gestione");
			attributeDescMap.put("Tas", "Tempo di esecuzione (minuti)");
			attributeDescMap.put("Ldt", "Lead time esecuzione (ore)");
			attributeDescMap.put("Lda", "Lead time assegnazione (ore)");
			attributeDescMap.put("Mas", "Transizione master");
			attributeDescMap.put("Rfa", "Risposta facoltativa");
			attributeDescMap.put("Csl", "Crea slave subito");
			attributeDescMap.put("Exr", "Extra rete");				
		}		
	}	
	
	private void loadInputAttributeDescMap() {
		if (netContext!=null && netContext.getAttributeMapProvider()!=null) {
			inputAttributeDescMap = netContext.getInputAttributeMap();
		}		
		// Unlike the transition map, an empty map from the provider is kept and does not fall back
		// to the defaults.
		if (inputAttributeDescMap == null) {
			inputAttributeDescMap = new LinkedHashMap<String, String>();
			inputAttributeDescMap.put("Tip", "Tipo");		
			inputAttributeDescMap.put("Pgm", "Programma");			
			inputAttributeDescMap.put("Par", "Parametro");	
		}		
	}	
	
	private void loadOutputAttributeDescMap() {
		if (netContext!=null && netContext.getAttributeMapProvider()!=null) {
			outputAttributeDescMap = netContext.getOutputAttributeMap();
		}			
		if (outputAttributeDescMap == null) {
			outputAttributeDescMap = new LinkedHashMap<String, String>();
			outputAttributeDescMap.put("Tip", "Tipo");	
			outputAttributeDescMap.put("Pgm", "Programma");
			outputAttributeDescMap.put("Par", "Parametro");
		}
	}	
	
	
	/**
	 * carica l'elenco dei descrittori degli attributi grafici.
	 */	
	private void loadGraAttributeDescMap() {
			// Replaces the shared static map each time it is called; getGraAttributeDescMap calls
			// it only while the map is null.
			graAttributeDescMap = new LinkedHashMap<String, String>();
			graAttributeDescMap.put("Id", "Nome Transizione");
			graAttributeDescMap.put("Pos", "Posizione");
			graAttributeDescMap.put("Dim", "Dimensione");
			graAttributeDescMap.put("F", "Forma");
			graAttributeDescMap.put("N", "Natura");
			graAttributeDescMap.put("R", "Info Rappresentazione");
			graAttributeDescMap.put("Pe", "Posizione Etichetta");
			graAttributeDescMap.put("Ce", "Caratteristiche Etichetta");
	}	
	
	/**
	 * costruttore.
	 */
	public TelbetixTransitionImpl(NetContext netDescriptor, TransitionObserver obs) {
		super();
		netContext = netDescriptor;
		transitionObserver = obs;
		setName(labels.getString("transition.new.prefix"));
	}

	/**
	 * crea un clone del descrittore.
	 */	
	public TelbetixTransitionImpl clone() {
		// The observer argument passed here is the net, so myNet must be set (through setNet)
		// before cloning, and it must also act as a TransitionObserver.
		TelbetixTransitionImpl that  = new TelbetixTransitionImpl(netContext, myNet);
		String transitionName = myNet.getNewTransitionName();		
        that.setName(transitionName);
        that.setDescription(labels.getString("transition.new.text"));
        // The attribute map is copied shallowly; the clone shares the value objects but not the
        // map itself.
        that.attributes = (HashMap) this.attributes.clone();
        that.setNatura(this.getNatura());
        // Id is set to the newly generated name, so the clone does not carry the source's graphic
        // identity. The other graphic attributes start empty.
        that.setGraAttribute("Id", transitionName);
        that.setFromType(WFAStatementType.FROM);
        that.setFromTagName(WFAStatementType.FROM.getToken());
		// Builds the clone's image from the net context right away, so it can be drawn before any
		// other update.
		that.transitionAttributeChanged(TransitionAttribute.IMAGE, netContext.getBufferedImage(that));
		return that;
	}
	
	/**
	 * metodo da utilizzare in fase di costruzione per aggiungere un place allo insiemi dei place di input.
	 */		
	public void addInputPlace(TelbetixPlace inputPlace) {
		// The place is linked in both directions before observers hear of it, so an observer can
		// already find this transition among the place's parents.
		getInputPlaces().add(inputPlace);		
		inputPlace.addParentTransition(this);
		notifyTelbetixPetriNetItemAdded(inputPlace);
	}
	
	/**
	 * Metodo per rimuovere un place in iungresso alla transizione
	 */
	public void removeInputPlace(TelbetixPlace inputPlace) {
		// getInputPlaces never returns null, so this guard never triggers. The parent link that
		// addInputPlace creates on the place is not undone here.
		if(getInputPlaces() == null) return; 
		if(getInputPlaces().contains(inputPlace)){
			getInputPlaces().remove(inputPlace);
			notifyTelbetixPetriNetItemRemoved(inputPlace);
		}
			
	}

	/**
	 * verifica se esiste il parametro.
	 */	
	public Boolean existAttribute(String attributeName) {
		// Any non-null name counts as existing, so setAttribute accepts unknown keys and adds them
		// to the attribute map.
		if (attributeName == null)
			return false;
		return true;
	}	
	
	/**
	 * recupera la mappa degli attributi.
	 * @return
	 */
	public Map<String, String> getAttributeMap() {
		if (attributeMap == null) {
			attributeMap = new LinkedHashMap<String, String>();
			// The map is seeded with every described key set to "", in descriptor order, so
			// getAttribute returns "" rather than null for a known but unset key.
			Set<String> attributeNames = getAttributeDescMap().keySet();
			Iterator<String> it = attributeNames.iterator();
			while (it.hasNext()) {
				String attributeName = it.next();
				attributeMap.put(attributeName, "");
			}
		}
		return attributeMap;
	}
	
	/**
	 * recupera la mappa dei descrittori degli attributi.
	 * @return
	 */
	public Map<String, String> getAttributeDescMap() {
		if (attributeDescMap == null) 
			loadAttributeDescMap();
		return attributeDescMap;
	}
	
	/**
	 * recupera la mappa dei descrittori degli attributi di input.
	 * @return
	 */
	public Map<String, String> getInputAttributeDescMap() {
		if (inputAttributeDescMap == null) 
			loadInputAttributeDescMap();
		return inputAttributeDescMap;
	}
	
	/**
	 * recupera la mappa dei descrittori degli attributi di output.
	 * @return
	 */
	public Map<String, String> getOutputAttributeDescMap() {
		if (outputAttributeDescMap == null) 
			loadOutputAttributeDescMap();
		return outputAttributeDescMap;
	}	
	
	/**
	 * recupera la mappa degli attributi di input.
	 * @return
	 */
	public Map<String, String> getInputAttributeMap() {
		if (inputAttributeMap == null) {
			inputAttributeMap = new LinkedHashMap<String, String>();
			Set<String> attributeNames = getInputAttributeDescMap().keySet();
			Iterator<String> it = attributeNames.iterator();
			while (it.hasNext()) {
				String attributeName = it.next();
				inputAttributeMap.put(attributeName, "");
			}
		}
		return inputAttributeMap;
	}
	
	/**
	 * recupera la mappa degli attributi di output.
	 * @return
	 */
	public Map<String, String> getOutputAttributeMap() {
		if (outputAttributeMap == null) {
			outputAttributeMap = new LinkedHashMap<String, String>();
			Set<String> attributeNames = getOutputAttributeDescMap().keySet();
			Iterator<String> it = attributeNames.iterator();
			while (it.hasNext()) {
				String attributeName = it.next();
				outputAttributeMap.put(attributeName, "");
			}
		}
		return outputAttributeMap;
	}	

	/**
	 * recupera il commento.
	 * @return
	 */
	public String getComment() {
		return comment;
	}
	
	/**
	 * recupera la descrizione.
	 * @return
	 */
	public String getDescription() {
		return getAttributeMap().get("Des");
	}
	
	/**
	 * recupera l'insieme dei place di input.
	 * @return
	 */
	public Set<TelbetixPlace> getInputPlaces() {
		if (inputPlaces == null)
			inputPlaces = new HashSet<TelbetixPlace>();
		return inputPlaces;
	}
	
	/**
	 * aggiunge alle maniglie standard quella per creare un arco.
	 */		
	@SuppressWarnings("unchecked")
	public Collection<Handle> createHandles(int detailLevel) {
		Collection<Handle> defHandle = super.createHandles(detailLevel);
		// Adds a connector handle so the user can drag a new arc out of the transition. The point
		// (0,0) and the fresh TelbetixArcImpl are only used to look up the connector.
		defHandle.add(new ConnectorHandle(findConnector(new Point2D.Double(0, 0), new TelbetixArcImpl()), new TelbetixArcImpl()));
		return defHandle;
	}

	/**
	 * verifica se e' un valore valido.
	 */
	public Boolean isValidAttributeValue(String attributeName, String attributeValue) {
		if (attributeValue == null || attributeValue.length() == 0) {
			return false;
		}
		// PosX and PosY must not be used. Positions live in the graphic "Pos" attribute, so these
		// names raise an error here even when the value is valid.
		if (attributeName.equals("PosX")|| attributeName.equals("PosY"))
			throw new RuntimeException("Errore non vanno usati gli attributi ATR_POS_X e ATR_POS_Y");
		return true;
	}

	/**
	 * imposta il commento.
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * imposta la descrizione.
	 * @param des
	 */
	public void setDescription(String des) {
		// The prefix is split off only when ": " sits after the first character. For "T01:
		// Approva", "Des" becomes "Approva" and the figure's own description keeps the whole
		// string. When ": " is at position 0 the whole text is stored as "Des".
		int pos =  des != null ? des.indexOf(": ") : -1;		
		if(pos>0){ 
			getAttributeMap().put("Des", des.substring(pos + 2));
		}else{
			getAttributeMap().put("Des", des);
		}
		// The name is read after "Des" has been updated; it comes from the attribute map, not from
		// the figure.
		String name = getName();		
		if(pos>0){
			super.setDescription(des);
		}else if(des == null || des.length() <= 0){
			super.setDescription(name);
		}else{
			super.setDescription(name + ": " + des);			
		}	
	}
	
	
	/**
	 * restituisce l'attributo.
	 * @param attributeName
	 * @return
	 */
	public String getAttribute(String attributeName) {
		String attributeValue = getAttributeMap().get(attributeName);
		// Only logs a stack trace for PosX or PosY and still returns the stored value, so callers
		// are not interrupted.
		if ("PosX".equals(attributeName) || "PosY".equals(attributeName)) 
			try {
				throw new RuntimeException("ERRORE: non vanno usati gli attributi ATR_POS_X e ATR_POS_Y");
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		return attributeValue;
	}	
	
	/**
	 * imposta l'attributo.
	 * @param attributeName
	 * @param attributeValue
	 */	
	public void setAttribute(String attributeName, String attributeValue) {
		if (existAttribute(attributeName)) {
			if ("Name".equals(attributeName)) {
				setName(attributeValue);
			} else if ("Des".equals(attributeName)) {
				setDescription(attributeValue);
			} else if ("PosX".equals(attributeName) || "PosY".equals(attributeName)) {
				// This throw happens before the put, so PosX and PosY never enter the attribute
				// map.
				throw new RuntimeException("Errore non vanno usati gli attributi ATR_POS_X e ATR_POS_Y");
			}
			// For "Des" this put runs after setDescription. "Name" keeps the idTra that setName
			// stored, without any ": desc" part.
			if (!"Name".equals(attributeName))
				getAttributeMap().put(attributeName, attributeValue);
		} else {
			throw new IllegalArgumentException("Attribute " +
					attributeName + " does't exist.");
		}
	}
 
	/**
	 * imposta i limiti.
	 * @param origin
	 * @param corner
	 */
	public void setBounds(Point2D.Double origin, Point2D.Double corner) {		
		super.setBounds(origin, corner);
		// Keeps the graphic "Pos" in step with the figure's bounds.
		this.setGraAttribute("Pos", WFDUtil.getPosFromPoint(origin));
	}

	/**
	 * notifica a undoableEditListeners.
	 * @param edit
	 */
	protected void fireUndoableEditHappened(UndoableEdit edit) {
		super.fireUndoableEditHappened(edit);
	}

	/**
	 * verifica se e' condizionata.
	 * @return
	 */
	public Boolean isConditioned() {
		// A transition counts as conditioned only with two or more output conditions; a single
		// default condition does not count.
		if (getOutConditions().size() > 1) 
			return true;
		return false;
	}
	
	/**
	 * verifica se e' una instazione di "Extra Rete"
	 * @return
	 */
	public Boolean isExtraRete() {
		// A transition with no input and no output places is treated as extra-net.
		if (getAllOutputPlaces().isEmpty() && getInputPlaces().isEmpty())
			return true;
		return false;
	}
	
	/**
	 * metodo da utilizzare in fase di costruzione per aggiungere un place all'insieme dei place di output con una certa condizione.
	 * @param cond
	 * @param outputPlace
	 */	
	public void addOutputPlace(Condition condition, TelbetixPlace place) {
		if (condition != null) {
			// Puts the set back into the map so that a condition seen for the first time is
			// stored. Observers are notified before the parent link is set, which is the reverse
			// of addInputPlace.
			Set<TelbetixPlace> places = getOutConditions().get(condition);
			if (places == null)
				places = new HashSet<TelbetixPlace>();
			places.add(place);
			getOutConditions().put(condition, places);	
			notifyTelbetixPetriNetItemAdded(place);
			place.addParentTransition(this);
		} else {
			// A null condition is stored under the default condition, so every output place has a
			// non-null key.
			addOutputPlace(Condition.getDefaultCondiction(), place);
		}
			
	}

	/**
	 * metodo da utilizzare in fase di costruzione per rimuovere un place all'insieme dei place di output con una certa condizione.
	 * @param cond
	 * @param outputPlace
	 */
	public void removeOutputPlace(Condition condition, TelbetixPlace place) {
		if (condition == null) 
			removeOutputPlace(Condition.getDefaultCondiction(), place);
		else if (getOutputPlaces(condition) != null && getOutputPlaces(condition).contains(place)) { 
			// Leaves an emptied condition in the map, unlike removePlace, so getConditionCount may
			// still count it.
			getOutputPlaces(condition).remove(place);
			notifyTelbetixPetriNetItemRemoved(place);
		}	
		}

	/**
	 * recupera i blocchi attivita' extra rete.
	 * @return
	 */
	public String getActExt() {
		String actExtStr = null;
		if (actExt == null || actExt.size() <= 0)
			return actExtStr;
		// The blocks are joined in insertion order with no separator. Null is returned when no
		// blocks were ever added.
		actExtStr = "";
		for (String s : actExt)
			actExtStr += s;
		return actExtStr;
	}
	
	/**
	 * recupera i blocchi cambio stato.
	 * @return
	 */
	public String getCsgExt() {
		String csgExtStr = null;
		if (csgExt == null || csgExt.size() <= 0)
			return csgExtStr;
		csgExtStr = "";
		for (String s : csgExt)
			csgExtStr += s;
		return csgExtStr;		
	}
	
	/**
	 * restituisce l'insieme dei place di una certa condizione.
	 * 
	 * @param condition
	 * @return
	 */	
	public Set<TelbetixPlace> getOutputPlaces(Condition condition) {
		return getOutConditions().get(condition);
	}

	/**
	 * restituisce il numero degli insiemi di condizioni in uscita.
	 * @return
	 */
	public Integer getPlaceConditionCount() {
		return getOutConditions().size();
	}

	@Override
	public void setPos(String pos) {
		this.setGraAttribute("Pos", pos);
		Point2D.Double origin = this.getPoint();
		// The corner is the origin plus the zoomed size, truncated to whole pixels. With origin
		// (10,20), width 40, height 30 and zoom 1.5 the corner is (70,65).
		Point2D.Double corner = new Point2D.Double((int)(origin.getX() + width * zoom), (int)(origin.getY() + height * zoom));
		// setBounds writes "Pos" again from the same origin.
		this.setBounds(origin, corner);
	}
	
	/**
	 * Recupera la posizione della transizione all'interno della rete
	 * @return
	 */
	public String getPos() {
		return getGraAttributeMap().get("Pos");
	}
	/**
	 * recupera le variabili di completamento attivita'.
	 * @return
	 */
	public String getReqExt() {
		String reqExtStr = null;
		if (reqExt == null || reqExt.size() <= 0)
			return reqExtStr;
		reqExtStr = "";
		for (String s : reqExt)
			reqExtStr += s;
		return reqExtStr;		
	}
	
	/**
	 * imposta il blocco actExt.
	 * @param block
	 */
	public void addActExt(String block) {
		if (this.actExt == null)
			this.actExt = new LinkedList<String>();
		actExt.add(block);
	}
		
	/**
	 * imposta il blocco csgEXT.
	 * 
	 * @param block
	 */
	public void addCsgExt(String block) {
		if (this.csgExt == null)
			this.csgExt = new LinkedList<String>();
		csgExt.add(block);
	}	
	
	/**
	 * imposta la variabile del completamento attivita.
	 * 
	 * @param reqExtStatement
	 */
	public void addReqExt(String reqExtStatement) {
		if (this.reqExt == null)
			reqExt = new LinkedList<String>();
		reqExt.add(reqExtStatement);
	}

	/**
	 * restituisce la funzionalita' ASS dell'integrazione Telbetix
	 * @return
	 */
	public String getTelbetixIntegrationASS_FUN() {
		return telbetixIntegrationASS_FUN;
	}	
	
	/**
	 * imposta la funzionalita' ASS dell'integrazione Telbetix
	 * @param telbetixIntegrationASS_FUN
	 */
	public void setTelbetixIntegrationASS_FUN(String telbetixIntegrationASS_FUN) {
		this.telbetixIntegrationASS_FUN = telbetixIntegrationASS_FUN;
	}


	/**
	 * restituisce l'impegno DI dell'integrazione Telbetix
	 * @return
	 */
	public String getTelbetixIntegrationDI() {
		return telbetixIntegrationDI;
	}	
	
	/**
	 * imposta l'impegno DI dell'integrazione Telbetix.
	 * @param telbetixIntegrationDI
	 */
	public void setTelbetixIntegrationDI(String telbetixIntegrationDI) {
		this.telbetixIntegrationDI = telbetixIntegrationDI;
	}	

	/**
	 * restituisce la funzionalita' DIC dell'integrazione Telbetix.
	 * @return
	 */
	public String getTelbetixIntegrationDIC_FUN() {
		return telbetixIntegrationDIC_FUN;
	}	
	
	/**
	 * imposta la funzionalita' DIC dell'integrazione Telbetix
	 * @param telbetixIntegrationDIC_FUN
	 */
	public void setTelbetixIntegrationDIC_FUN(String telbetixIntegrationDIC_FUN) {
		this.telbetixIntegrationDIC_FUN = telbetixIntegrationDIC_FUN;
	}	
	
	/**
	 * restituisce la funzionalita' RIA dell'integrazione Telbetix
	 * @return
	 */
	public String getTelbetixIntegrationRIA_FUN() {
		return telbetixIntegrationRIA_FUN;
	}

	/**
	 * imposta la funzionalita' RIA dell'integrazione Telbetix
	 * @param telbetixIntegrationRIA_FUN
	 */
	public void setTelbetixIntegrationRIA_FUN(String telbetixIntegrationRIA_FUN) {
		this.telbetixIntegrationRIA_FUN = telbetixIntegrationRIA_FUN;
	}	
	
	/**
	 * restituisce la funzionalita' PRC dell'integrazione Telbetix
	 * @return
	 */
	public String getTelbetixIntegrationPRC_FUN() {
		return telbetixIntegrationPRC_FUN;
	}	
	
	/**
	 * imposta la funzionalita' PRC dell'integrazione Telbetix.
	 * @param telbetixIntegrationPRC_FUN
	 */
	public void setTelbetixIntegrationPRC_FUN(String telbetixIntegrationPRC_FUN) {
		this.telbetixIntegrationPRC_FUN = telbetixIntegrationPRC_FUN;
	}	
	
	/**
	 * restituisce la funzionalita' DIS dell'integrazione Telbetix
	 * @return
	 */
	public String getTelbetixIntegrationDIS_FUN() {
		return telbetixIntegrationDIS_FUN;
	}	
	
	/**
	 * imposta la funzionalita' DIS dell'integrazione Telbetix.
	 * @param telbetixIntegrationDIS_FUN
	 */
	public void setTelbetixIntegrationDIS_FUN(String telbetixIntegrationDIS_FUN) {
		this.telbetixIntegrationDIS_FUN = telbetixIntegrationDIS_FUN;
	}

	/**
	 * recupera il conteggio delle condizioni.
	 * @return
	 */
	public Integer getConditionCount() {
			return getOutConditions().size();
	}

	/**
	 * recupera il conteggio dei place di output.
	 * @return
	 */
	public Integer getOutPlaceCount() {
		if (!getOutConditions().isEmpty()) {
			int outPlaceCount = 0;
			Iterator<Condition> keys = getOutConditions().keySet().iterator();
			while (keys.hasNext()) {
				Condition key = keys.next();
				Set<TelbetixPlace> outConditionSet = getOutConditions().get(key);
				if (outConditionSet != null && !outConditionSet.isEmpty())
					outPlaceCount += outConditionSet.size();
			}
			return outPlaceCount;
		}
		// Returns null rather than 0 when there are no conditions, so callers must check before
		// unboxing.
		return null;
	}

	/**
	 * imposta il punto.
	 * @param point
	 */
	public void setPoint(Point2D.Double point) {
		if(point != null){
			this.setPos(WFDUtil.getPosFromPoint(point));
		}
	}

	/**
	 * recupera l'insime degli outputplace.
	 * @return
	 */
	public Set<TelbetixPlace> getAllOutputPlaces() {
		// Places reached from several conditions appear only once in the result.
		HashSet<TelbetixPlace> allOutputPlaces = new HashSet<TelbetixPlace>();
		if (!getOutConditions().isEmpty()) {
			Iterator<Condition> keys = getOutConditions().keySet().iterator();
			while (keys.hasNext()) {
				Condition key = keys.next();
				Set<TelbetixPlace> outConditionSet = getOutConditions().get(key);
				if (outConditionSet != null && !outConditionSet.isEmpty())
					allOutputPlaces.addAll(outConditionSet);				
			}
			return allOutputPlaces;
		}
		return allOutputPlaces;		
	}

	/**
	 * imposta il nome.
	 */
	public void setName(String name) {
		// eventuale descrizione della transizione, nel caso in cui sia stata
		// impostata all'interno del nome della transizione stessa
		int posCodeNew =  name.indexOf(": ");		
		String idTra = name;
		if(posCodeNew>0){ 
			idTra = name.substring(0, posCodeNew);
			getAttributeMap().put("Des", name.substring(posCodeNew + 2));
		}
		getAttributeMap().put("Name", idTra);
		this.setGraAttribute("Id", idTra);
		// The superclass receives the untouched string, so the figure label can differ from the
		// "Name" attribute.
		super.setName(name);
	}

	/**
	 * recupera il nome.
	 */	
	public String getName() {
		return getAttributeMap().get("Name");
	}

	/**
	 * Imposta l'observer per le transizioni
	 */
	public void setObserver(TransitionObserver to){
		transitionObserver = to;		
	}
	
	public void addObserver(TransitionObserver to) {
		if (obs == null) 
			obs =  new HashSet<TransitionObserver>();
		if (!obs.contains(to))
			obs.add(to);
	}
	
	public void removeObserver(TransitionObserver to) {
		if (obs == null) 
			obs =  new HashSet<TransitionObserver>();
		if (obs.contains(to))
			obs.remove(to);	
	}

	public void notifyTelbetixPetriNetItemAdded__OLD(TelbetixPetriNetItem pl) {
		if (obs == null) 
			obs =  new HashSet<TransitionObserver>();
		
		for (TransitionObserver o : obs) {
			if (!o.isPetriNetItemAlreadyPresent(this, pl))
				o.telbetixPetriNetItemAdded(this, pl);
		}
	}
	
	/**
	 * notifica l'aggiunta di un elemento di petri
	 */
	public void notifyTelbetixPetriNetItemAdded(TelbetixPetriNetItem pl) {		
		// Throws NullPointerException when no transitionObserver was given. Observers already
		// holding the item are skipped, so the same item is not added twice.
		if (!transitionObserver.isPetriNetItemAlreadyPresent(this, pl))
			transitionObserver.telbetixPetriNetItemAdded(this,	pl);
	}
	
	public void notifyTelbetixPetriNetItemRemoved__OLD(TelbetixPetriNetItem pl) {
		if (obs == null) 
			obs =  new HashSet<TransitionObserver>();
		
		for (TransitionObserver o : obs) {
			o.telbetixPetriNetItemRemoved(this, pl);
		}
	}	
	
	/**
	 * notifica la rimozione di un elemento di petri
	 */	
	public void notifyTelbetixPetriNetItemRemoved(TelbetixPetriNetItem pl) {
		// Unlike the add path, this notifies without checking whether the item is present.
		transitionObserver.telbetixPetriNetItemRemoved(this, pl);
	}	
	
	/**
	 * rimuove la transizione dalla rete Telbetix.
	 */
	protected void transitionRemovedFromNet() {
		super.transitionRemovedFromNet();
		// myNet must be set; otherwise removal throws NullPointerException.
		myNet.removeTelbetixTransition(this);
	}
	
	/**
	 * aggiunge la transizione alla rete Telbetix, se impostata.
	 */
	protected void transitionAddedToNet____________VA_IN_LOOP() {
		super.transitionAddedToNet();
		if(myNet!=null){ 
			myNet.addTelbetixTransition(this);
		}
	}
	
	/**
	 * aggiunge un arco.  
	 * @param arc
	 */
	public void addTelbetixArc(TelbetixArc arc){
		if(archi == null){
			archi = new HashSet<TelbetixArc>();
		}
		archi.add(arc);
		notifyTelbetixPetriNetItemAdded(arc);		
	}	
		
	/**
	 * Rimuove un arco..
	 * @param arc
	 */
	public void removeTelbetixArc(TelbetixArc arc){
		if(archi == null){
			return;
		}
		// The observers are not told about the removed arc, unlike addTelbetixArc.
		archi.remove(arc);
	}		

	/**
	 * recupera gli archi.
	 * @return
	 */
	public Collection<TelbetixArc> getTelbetixArcs(){
		// May return null when no arc was ever added.
		return archi;
	}

	/**
	 * to string customizzato.
	 */		
	@Override
	public String toString() {
		String attribute = "\n*******\nTRANSITION\n";
		Iterator<String> keys = getAttributeMap().keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = getAttributeMap().get(key);
			attribute += " " + key + "=\"" + (value == null ? "" : value ) + "\"";
		}
		
		attribute += "\n\t comment=\"" + (comment == null ? "" : comment ) + "\"";
		attribute += "\n\t actExt=\"" + (actExt == null ? "" : actExt ) + "\"";
		attribute += "\n\t csgExt=\"" + (csgExt == null ? "" : csgExt ) + "\"";
		attribute += "\n\t reqExtStatement=\"" + (reqExt == null ? "" : reqExt ) + "\"";
		attribute += "\n\t telbetixIntegrationASS_FUN=\"" + (telbetixIntegrationASS_FUN == null ? "" : telbetixIntegrationASS_FUN ) + "\"";
		attribute += "\n\t telbetixIntegrationDI=\"" + (telbetixIntegrationDI == null ? "" : telbetixIntegrationDI ) + "\"";
		attribute += "\n\t telbetixIntegrationDIC_FUN=\"" + (telbetixIntegrationDIC_FUN == null ? "" : telbetixIntegrationDIC_FUN ) + "\"";
		attribute += "\n\t telbetixIntegrationDIS_FUN=\"" + (telbetixIntegrationDIS_FUN == null ? "" : telbetixIntegrationDIS_FUN ) + "\"";
		attribute += "\n\t telbetixIntegrationPRC_FUN=\"" + (telbetixIntegrationPRC_FUN == null ? "" : telbetixIntegrationPRC_FUN ) + "\"";
		attribute += "\n\t telbetixIntegrationRIA_FUN=\"" + (telbetixIntegrationRIA_FUN == null ? "" : telbetixIntegrationRIA_FUN ) + "\"";
		
		
		attribute += "\n\nINPUT PLACES:";
		Iterator<TelbetixPlace> inputPlaces = getInputPlaces().iterator();
		while (inputPlaces.hasNext()) {
			TelbetixPlace telbetixPlace = inputPlaces.next();
			attribute += "\n\t  " + telbetixPlace.toString();	
		}
		
		attribute += "\n\nOUTPUT PLACES:";		
		Iterator<Condition> conIterator = getOutConditions().keySet().iterator();
		while (conIterator.hasNext()) {
			Condition currentCondition =  conIterator.next();
			attribute += "\n\nCond exp=" + currentCondition.getExpression() + " des= " + currentCondition.getDescription();
			if (getOutConditions().get(currentCondition) != null) {
				Iterator<TelbetixPlace> outputPlaces =  getOutConditions().get(currentCondition).iterator();
				while(outputPlaces.hasNext()) {
					TelbetixPlace telbetixPlace = outputPlaces.next();
					attribute += "\n\t-->  " + telbetixPlace.toString();
				}
			}
		}
		return attribute;
	}
	
	/**
	 * restituisce la condizione di uscita che contiene il place.
	 * @param place 
	 * @return
	 */
	public Condition getCondition(TelbetixPlace place) {
		Iterator<Condition> conIterator = getOutConditions().keySet().iterator();
		while (conIterator.hasNext()) {
			Condition currentCondition =  conIterator.next();
			if (getOutConditions().get(currentCondition) != null) {
				Iterator<TelbetixPlace> outputPlaces =  getOutConditions().get(currentCondition).iterator();
				while(outputPlaces.hasNext()) {
					TelbetixPlace telbetixPlace = outputPlaces.next();
					if (telbetixPlace.equals(place)) 
						return currentCondition;

				}
			}
		}
		return null;
	}

	/**
	 * genera un componente Script.
	 */
	public ScriptComponent generateScriptComponent()
	{
		return new ScriptWriter().getScriptComponent(this);
	}

	/**
	 * restituisce un componente Script.
	 */
	public ScriptComponent getScriptComponent()
	{
		return traBlock;
	}
	
	/**
	 * forza lo script.
	 */	
	public void forceScriptComponent(ScriptComponent component)
	{
		traBlock = (Block)component;
		
	}

	/**
	 * rimuove un place.
	 */	
	public void removePlace(TelbetixPlace place) {
		if (getInputPlaces().contains(place))
			getInputPlaces().remove(place);
		
		// The whole output scan is skipped when the place is not an output place. Removing a place
		// drops any condition whose set becomes empty. Observers are not notified.
		if (getAllOutputPlaces().contains(place)) {
			Iterator<Condition> conIterator = getOutConditions().keySet().iterator();
			while (conIterator.hasNext()) {
				Condition con = conIterator.next();
				Set<TelbetixPlace> outplaces = getOutConditions().get(con);
				if (outplaces != null && outplaces.contains(place)) {
					outplaces.remove(place);
					if (outplaces.isEmpty())
						conIterator.remove();
				}
			}
		} else
			return;
	}

	/**
 	 * verifica se esiste un place.
	 */	
	public boolean existPlace(TelbetixPlace place) {
		boolean exist = false;
		if (getInputPlaces().contains(place))
			exist = true;
		else if (getAllOutputPlaces().contains(place))
			exist = true;
		return exist;
	}

	/**
	 * recupera il tipo di script della production.
	 */
	public ProductionType getProductionType() {
		return WFAProductionType.TRA;
	}

	/**
	 * imposta lo stato.
	 */
	public void setDescriptor(StatoImpegnoTelbetix st) {
		this.status = st;
		if (status != null) {
			if (status.getStato() != null) {
				// Status "3" colours the figure green, "5" red, and any other non-null status
				// yellow. A null status leaves the current colour.
				if ("3".equals(status.getStato())) 
					this.set(AttributeKeys.FILL_COLOR, Color.GREEN);
				else if ("5".equals(status.getStato())) 
					this.set(AttributeKeys.FILL_COLOR, Color.RED);
				else 
					this.set(AttributeKeys.FILL_COLOR, Color.YELLOW);
			}
			
			if (status.getImpegno() != null) {
				// The type and parameter go to the shared net context; the code is stored in this
				// object, where getCodiceTelbetix reads it first.
				this.setTipoTelbetix("F2");
				this.setParametroTelbetix("");			
				this.setCodiceTelbetix(status.getImpegno());			
			}
		}
	}

	/**
	 * recupera il codice di Telbetix.
	 */
	public String getCodiceTelbetix() {
		return codice != null ? codice : netContext.getCodiceTransizione(this);
	}
	
	/**
	 * restituisce il parametro Telbetix
	 */
	public String getParametroTelbetix() {
		return netContext.getParametro(this);
	}
	
	/**
	 * restituisce il tipo Telbetix
	 */
	public String getTipoTelbetix() {
		return netContext.getTipo(this);
	}	
		
	/**
	 * imposta il codice Telbetix.
	 */	
	public void setCodiceTelbetix(String codice) {
		this.codice = codice;
	}
	
	/**
	 * notifica che la transizione è stata modificata
	 */
	public void transitionAttributeChanged(TransitionAttribute propId, Object property) {
		try {		
			super.transitionAttributeChanged(propId, property);
			switch (propId) {
			case POINT:
				double posx = 0;
				double posy = 0;
				if (property != null) {
					posx = ((Point2D.Double) property).x;
					posy = ((Point2D.Double) property).y;
					// Negative coordinates are clamped to 0 before being written to "Pos". A null
					// point resets the position to the origin.
					if (posx < 0) posx = 0;
					if (posy < 0) posy = 0;
					setPos( WFDUtil.getPos(posx,posy));
				}
				else {
					setPos( WFDUtil.getPos(0.0,0.0));
				}
				break;

			default:
				break;
			}	
		} catch (RuntimeException exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * metodo compareTo.
	 */
	public int compareTo(Object o) {
		// Orders transitions by name only. Comparing with anything but a TelbetixTransitionImpl
		// throws ClassCastException, and a transition whose "Name" attribute is unset throws
		// NullPointerException.
		return this.getName().compareTo(((TelbetixTransitionImpl)o).getName());
	}

	/**
	 * restituisce il punto.
	 */	
	public Point2D.Double getPoint() {
		// Derives the point from the "Pos" string, so the location is only as current as the last
		// write to "Pos".
		return WFDUtil.getPoint2DFromPos(getPos());		
	}

	/**
	 * Imposta un attributo di input.
	 * @param key
	 * @param value
	 */
	public void setInputAttribute(String key, String value) {
		getInputAttributeMap().put(key, value);
	}

	/**
	 * Imposta un attributo di output.
	 * @param key
	 * @param value
	 */
	public void setOutputAttribute(String key, String value) {
		getOutputAttributeMap().put(key, value);
	}
	
	/**
	 * imposta il parametro
	 */
	public void setParametroTelbetix(String parametro) {
		netContext.setParametroTransizione(parametro);
	}
	
	/**
	 * imposta il tipo
	 */
	public void setTipoTelbetix(String tipo) {
		netContext.setTipoTransizione(tipo);
	}

	/**
	 * imposta la natura.
	 * @param natura
	 */
	public void setNatura(String natura) {
		this.natura = natura;	
	}

	/**
	 * recupera la natura. 
	 * @return
	 */
	public String getNatura() {
		return this.natura;
	}

	/**
	 * notifica i grafic attributes.
	 */
	public void graphicAttributeChanged() {
		// POINT goes first so that "Pos" is refreshed before bounds and image are reported.
		transitionAttributeChanged(TransitionAttribute.POINT, getPoint());
		transitionAttributeChanged(TransitionAttribute.BOUNDS, getBounds());
		transitionAttributeChanged(TransitionAttribute.IMAGE, netContext.getBufferedImage(this));
	}

	/**
	 * disegna.
	 */
	public void draw(Graphics2D g) {
		// The image is rebuilt from the context on every paint, before the superclass draws it.
		transitionAttributeChanged(TransitionAttribute.IMAGE, netContext.getBufferedImage(this));
		super.draw(g);
	}
	
	/**
	 * recupera la mappa degli attributi degli oggetti grafici.
	 * @return
	 */
	public Map<String, String> getGraAttributeMap() {
		if (graAttributeMap == null) {
			graAttributeMap = new LinkedHashMap<String, String>();
			Set<String> attributeNames = getGraAttributeDescMap().keySet();
			Iterator<String> it = attributeNames.iterator();
			while (it.hasNext()) {
				String attributeName = it.next();
				graAttributeMap.put(attributeName, "");
			}
		}
		return graAttributeMap;
	}
	
	/**
	 * imposta l'attributo grafico.
	 */
	public void setGraAttribute(String attributeName, String attributeValue) {
		getGraAttributeMap().put(attributeName, attributeValue);
	}
	
	/**
	 * recupera il descrittore degli attributi grafici. 
	 * @return
	 */
	public Map<String, String> getGraAttributeDescMap() {
		if (graAttributeDescMap == null) 
			loadGraAttributeDescMap();
		return graAttributeDescMap;
	}
	
	/**
	 * restituisce l'attributo grafico.
	 */
	public String getGraAttribute(String attributeName) {
		return getGraAttributeMap().get(attributeName);
	}
	
	public ScriptComponentType getFromType() {
		return fromType;
	}
	
	public void setFromType(ScriptComponentType fromType) {
		this.fromType = fromType;
	}
	
	public String getFromTagName() {
		return fromTagName;
	}
	
	public void setFromTagName(String fromTagName) {
		this.fromTagName = fromTagName;
	}

	public Map<String, String> getInputAttributeFRMap() {
		if(inputAttributeFRMap == null){
			inputAttributeFRMap = new LinkedHashMap<String, String>();
		}		
		return inputAttributeFRMap;
	}
	
	public void setInputAttributeFR(String key, String value) {
		getInputAttributeFRMap().put(key, value);
	}

	public void addChk(String chk) {
		chkList.add(chk);
	}
	
	public List<String> getChkList(){
		return chkList;		
	}
}

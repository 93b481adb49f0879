/*
 * Holds the settings a Petri net drawing is built and drawn with: root type and parameter for
 * transitions and places, three keys addressed 1 to 3, drawing bounds, default transition size,
 * script texts, editable and debug flags, and pluggable providers for menus, images, attribute
 * maps, place tokens and messages. Per-transition state is read from an outside map keyed by
 * transition name. getImage collects a transition's attributes into a table and passes it to the
 * ImageCreator when one is set; otherwise it loads a bundled image from the working directory or
 * the class path. The provider-backed lookups return null, false or a given default while their
 * provider is unset.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.api.StatoImpegnoTelbetix;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import it.zenviro.scpparser.parser.wfa.WFAStatementType;

import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.jhotdraw.util.Images;

/**
 * Cintiene gli attributi di contesto per creare la descrizione grafica della Petri Net. 
 */
public class NetContext {

	// da populare con tipo, codice e parametro di ogni transizione 
	Map<String, StatoImpegnoTelbetix> mappaImpegniTelbetix;

	// tipo transizione presente nel root della border line
	String tipoTransizione;

	// parametro transizione presente nel root della border line
	String parametroTransizione;

	// tipo place presente nel root della border line
	String tipoLuogo;

	// parametro place presente nel root della border line
	String parametroLuogo;

	// Limiti del grafico
	DrawingBounds drawingBounds;

	// menu centralizzato
	private PopupMenuBuilder popupMenuBuilder;

	// booleano, editabile, o meno
	private boolean isEditable;

	// Script
	private String script;

	// key
	private TelbetixKey[] telbetixKeyArray = new TelbetixKey[3];

	// setup node
	private String setupNode;

	private LoocupWFDManager loocupWFDManager;

	/**
	 * Picks the image for each transition in getImage when set; while it is null, getImageTest
	 * loads a bundled image instead.
	 */
	private  ImageCreator imageCreator;

	/**
	 * Default size for transitions; both stay 0 until their setters are called.
	 */
	private int transitionDefaultWidth;
	private int transitionDefaultHeight;

	/**
	 * Source of the four attribute maps, each asked for with the wizard script text and a WFA
	 * statement token.
	 */
	private  AttributeMapProvider attributeMapProvider;
	private   String loocupWizardScript;
	private   boolean debugMode;
	private   String logFilePath;

	/**
	 * Both providers are optional: without them isTokenPresent answers false and getMessage falls
	 * back to the caller's default text.
	 */
	private PlaceInfoProvider placeInfoProvider;
	private MessageProvider messageProvider;

	/**
	 * Keeps the caller's map object itself, keyed by transition name, so later changes the caller
	 * makes to it show through here.
	 */
	public void setTransitionDescriptor(Map<String, StatoImpegnoTelbetix>  transitionMap) {
		mappaImpegniTelbetix = transitionMap;
	}

	/**
	 * @see setTransitionDescriptor 
	 */
	public Map<String, StatoImpegnoTelbetix> getTransitionDescriptorMap() {
		return mappaImpegniTelbetix;
	}

	/**
	 * Creates an empty map on first use when none was set, so the lookup yields null instead of
	 * throwing; that new map is then what getTransitionDescriptorMap returns.
	 */
	public StatoImpegnoTelbetix getStatoImpegno(TelbetixTransition telbetixTransition) {
		if(mappaImpegniTelbetix == null){
			mappaImpegniTelbetix = new HashMap<String, StatoImpegnoTelbetix>();
		}
		return mappaImpegniTelbetix.get(telbetixTransition.getName());
	}

	/******************************* GETTER E SETTER ********************************************/

	public String getTipoTransizione() {
		return tipoTransizione;
	}

	public void setTipoTransizione(String tipo) {
		this.tipoTransizione = tipo;
	}

	public String getParametroTransizione() {
		return parametroTransizione;
	}

	public void setParametroTransizione(String parametro) {
		this.parametroTransizione = parametro;
	}

	public String getTipoLuogo() {
		return tipoLuogo;
	}

	public void setTipoLuogo(String tipo) {
		this.tipoLuogo = tipo;
	}

	public String getParametroLuogo() {
		return parametroLuogo;
	}

	public void setParametroLuogo(String parametro) {
		this.parametroLuogo = parametro;

	}

	/**
	 * Builds a new bounds object on each call, so a DrawingBounds taken earlier from getBounds or
	 * getDrawingBounds, which read the same field, keeps the old values.
	 */
	public void setBounds(int xmin, int ymin, int xMAX, int yMAX) {
		this.drawingBounds = new DrawingBounds(xmin, ymin, xMAX, yMAX);
	}

	public DrawingBounds getBounds() {
		return drawingBounds;
	}

	public PopupMenuBuilder getPopupMenuBuilder() {
		return popupMenuBuilder;
	}

	public void setPopupMenuBuilder(PopupMenuBuilder popupMenuBuilder) {
		this.popupMenuBuilder = popupMenuBuilder;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * Same flag as isEditable, boxed, so it is never null.
	 */
	public Boolean getEditable() {
		return isEditable;
	}

	/**
	 * Writes the same field as setSetupNode.
	 */
	public void setSetup(String setupNode) {
		this.setupNode = setupNode;
	}

	public String getSetupNode() {
		return setupNode;
	}

	/**
	 * Indexes run 1 to 3 and map to slots 0 to 2 (keyIndex 3 fills slot 2); any other index is
	 * ignored without notice. Needs an array of at least three slots if setTelbetixKeyArray has
	 * replaced it.
	 */
	public void setKey(int keyIndex, String tipo, String parametro, String codice) {
		if (keyIndex < 1 || keyIndex > 3) return;
		telbetixKeyArray[keyIndex-1] = new TelbetixKey(tipo, parametro, codice);
	}

	/**
	 * Null both for an index outside 1 to 3 and for a slot never set.
	 */
	public String getTipoKey(int keyIndex) {
		TelbetixKey key = getKey(keyIndex);
		return (key != null ? key.getTipo() : null);
	}

	public String getParametroKey(int keyIndex) {
		TelbetixKey key = getKey(keyIndex);
		return (key != null ? key.getParametro() : null);
	}

	public String getCodiceKey(int keyIndex) {
		TelbetixKey key = getKey(keyIndex);
		return (key != null ? key.getCodice() : null);
	}

	private TelbetixKey getKey(int keyIndex) {
		if (keyIndex < 1 || keyIndex > 3) return null;
		return telbetixKeyArray[keyIndex-1];
	}

	/**
	 * per adesso ritorna per qualsiasi tipo il valore super finto, poi bisognera' fare in base al tipo
	 * @param telbetixTransition
	 * @return
	 */
	public String getTipo(TelbetixTransition telbetixTransition) {
		// The transition argument is not read: every transition gets the root transition type.
		return getTipoTransizione();
	}

	/**
	 * per adesso ritorna per qualsiasi tipo il valore super finto, poi bisognera' fare in base al tipo
	 * @param telbetixTransition
	 * @return
	 */
	public String getParametro(TelbetixTransition telbetixTransition) {
		return getParametroTransizione();
	}

	/**
	 * As for transitions, the place argument is not read and the root place values are returned.
	 */
	public String getTipo(TelbetixPlace telbetixPlace) {
		return getTipoLuogo();
	}

	public String getParametro(TelbetixPlace telbetixPlace) {
		return getParametroLuogo();
	}

	/**
	 * True only when the root transition type is exactly "F2"; a null type gives false because the
	 * constant is the receiver.
	 */
	public boolean isOrdine() {
		return "F2".equals(getTipoTransizione());
	}

	public ImageCreator getImageCreator() {
		return imageCreator;
	}

	public void setImageCreator(ImageCreator imageCreator) {
		this.imageCreator = imageCreator;
	}

	/**
	 * Mappa di tutti gli attributi a monte di immagine
	 * 
	 * @param telbetixTransition
	 * @return
	 */

	public ImageIcon getImage(TelbetixTransitionImpl telbetixTransition){
		// Hashtable refuses null values, so each optional attribute is put only when present; an
		// absent one is simply missing from the table.
		Hashtable<String, String> attributeValue = new Hashtable<String, String>();

		StatoImpegnoTelbetix statoImpegno = getStatoImpegno(telbetixTransition);

		if (telbetixTransition.getNatura() != null) attributeValue.put("Natura", telbetixTransition.getNatura());
		if (telbetixTransition.getCsgExt() != null) attributeValue.put("CsgExt", telbetixTransition.getCsgExt());
		if (statoImpegno != null && statoImpegno.getEseguito() != null) attributeValue.put("Eseguito", statoImpegno.getEseguito());
		if (statoImpegno != null && statoImpegno.getStato() != null) attributeValue.put("Stato", statoImpegno.getStato());
		// The state text goes in twice, under "Stato" and under "Desc".
		if (statoImpegno != null && statoImpegno.getStato() != null) attributeValue.put("Desc", statoImpegno.getStato());

		String t = telbetixTransition.getTipoTelbetix();
		String p = telbetixTransition.getParametroTelbetix();
		String k = telbetixTransition.getCodiceTelbetix();
		// These three are put unchecked, so the transition must give a non-null type, parameter
		// and code, or put throws NullPointerException.
		attributeValue.put("Tipo", t);
		attributeValue.put("Parametro", p);
		attributeValue.put("Codice", k);

		ImageIcon image = null;
		// A configured ImageCreator decides alone; the fallback runs only while none is set.
		if(getImageCreator()!= null){
			image = getImageCreator().getImage(attributeValue);
		}else{
			image = getImageTest(attributeValue);
		}
		return image; 
	}

	/**
	 * @param aImageAttribute | attributo dal quale ricavare la stringa dell"immagine
	 * @return
	 */
	private ImageIcon getImageTest(Hashtable<String, String> aImageAttribute) {
		String natura = aImageAttribute.get("Natura");

		if(natura == null){
			natura = "createTransAuto.png";
		} else if("AUTOMATICO".equals(natura)){
			natura = "createTransAuto.png";
		} else if("CONFERMA".equals(natura)){
			natura = "createTransConf.png";
		} else	if("INFORMATIVO".equals(natura)){
			natura = "createTransInfo.png";
		} else	if("INSERIMENTO".equals(natura)){
			natura = "createTransInsert.png";
		} else if("RICHIESTA".equals(natura)){
			natura = "createTransFind.png";
		} else natura = "createTransAuto.png";

		natura="createRectangle.png";

		File f= new File(".");
		Logger.getLogger("WFD").finest(f.getAbsolutePath());
		System.out.println(System.getProperty("user.dir"));	 

		String path = f.getAbsolutePath();	
		// Drops the trailing "." of the working directory path, then appends the relative path
		// of the images; e.g. "/w/." becomes "/w/src/Smeup/smeui/wfd/images/createRectangle.png".
		path = path.substring(0, path.length()-1)+String.join(File.separator, "src", "Smeup", "smeui", "wfd", "images", natura);
		// ImageIcon does not throw for a missing file; the failure shows only in
		// getImageLoadStatus, which the checks below read.
		ImageIcon imageIcon = new ImageIcon(path);
		// Outside the source tree the same image is taken from the class path; only when neither
		// has it is the failure printed.
		if(imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE ){
			URL resource = NetContext.class.getResource("/Smeup/smeui/wfd/images/" + natura);
			if(resource != null) imageIcon = new ImageIcon(resource);
		}
		if(imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE ){
			System.err.println("Immgine transizione non caricata:  path="+path );
		}else{
			// Prints the height of the icon that loaded.
			System.out.println(imageIcon.getIconHeight());

		}
		// Returned even when no load succeeded, so callers get an icon without image data rather
		// than null.
		return imageIcon; 
	}


	/**
	 * Expects getImage to return an icon; an ImageCreator that returns null makes this throw
	 * NullPointerException.
	 */
	public BufferedImage getBufferedImage(TelbetixTransitionImpl telbetixTransition) {
		ImageIcon imageIcon = getImage(telbetixTransition);
		return Images.toBufferedImage(imageIcon.getImage());
	}

	/**
	 * Imposta i limiti del grafico
	 * @param drawingBounds
	 */
	public void setDrawingBounds(DrawingBounds drawingBounds) {
		this.drawingBounds = drawingBounds;
	}

	public DrawingBounds getDrawingBounds() {
		return drawingBounds;
	}

	/**
	 * Stores the array itself; setKey and the key getters then work on slots 0 to 2 of it.
	 */
	public void setTelbetixKeyArray(TelbetixKey[] array) {
		this.telbetixKeyArray = array;
	}


	public TelbetixKey[] getTelbetixKeyArray() {
		return telbetixKeyArray;
	}
	/**
	 * @return the loocupWFDManager
	 */
	private LoocupWFDManager getLoocupWFDManager() {
		return loocupWFDManager;
	}

	/**
	 * @param loocupWFDManager the loocupWFDManager to set
	 */
	private void setLoocupWFDManager(LoocupWFDManager loocupWFDManager) {
		this.loocupWFDManager = loocupWFDManager;
	}

	public void setSetupNode(String setupNode) {
		this.setupNode=setupNode;
	}

	/**
	 * Returns the impegno code of the state stored under the transition name, or the name itself
	 * when there is no map or no entry; e.g. name "T1" with no entry gives "T1". Unlike
	 * getStatoImpegno it never creates the map, and an entry whose code is null gives null.
	 */
	public String getCodiceTransizione(TelbetixTransition telbetixTransition) {
		String name = telbetixTransition.getName();
		if(mappaImpegniTelbetix!=null){
			StatoImpegnoTelbetix stato = mappaImpegniTelbetix.get(name);
			if(stato!=null){
				return stato.getImpegno();
			}
		}
		return name;
	}
	public void setDefaultTransitionWidth(int defaultWidth) {
		transitionDefaultWidth = defaultWidth;
	}
	public void setDefaultTransitionHeight(int defaultHeight) {
		transitionDefaultHeight = defaultHeight;
	}
	public int getDefaultTransitionWidth() {
		return transitionDefaultWidth;
	}

	public int getDefaultTransitionHeight() {
		return transitionDefaultHeight;
	}

	public void setAttributeMapProvider(
			AttributeMapProvider attributeMapProvider) {
		this.attributeMapProvider = attributeMapProvider;
	}
	public AttributeMapProvider getAttributeMapProvider() {
		return attributeMapProvider;
	}
	/**
	 * The four attribute-map getters differ only in the statement token they pass (TRA, LUO, FROM,
	 * TO), and all return null without a provider.
	 */
	public Map<String, String> getTrasitionAttributeMap() {
		if(getAttributeMapProvider()!= null){
			return getAttributeMapProvider().getAttributeMap(getLoocupWizardScript(), WFAStatementType.TRA.getToken());
		}else return null;
	}
	public void setLoocupWizardScript(String loocupWizardScript) {
		this.loocupWizardScript = loocupWizardScript;
	}
	public String getLoocupWizardScript() {
		return loocupWizardScript;
	}
	public Map<String, String> getPlaceAttributeMap() {
		if(getAttributeMapProvider()!= null){
			return getAttributeMapProvider().getAttributeMap(getLoocupWizardScript(), WFAStatementType.LUO.getToken());
		}else return null;
	}
	
	public Map<String, String> getInputAttributeMap() {
		if(getAttributeMapProvider()!= null){
			return getAttributeMapProvider().getAttributeMap(getLoocupWizardScript(), WFAStatementType.FROM.getToken());
		}else return null;
	}
	
	public Map<String, String> getOutputAttributeMap() {
		if(getAttributeMapProvider()!= null){
			return getAttributeMapProvider().getAttributeMap(getLoocupWizardScript(), WFAStatementType.TO.getToken());
		}else return null;
	}
	
	public boolean isDebugMode() {
		return debugMode;
	}
	/**
	 * Unboxes the argument, so a null Boolean throws NullPointerException.
	 */
	public void setDebugMode(Boolean debugMode) {
		this.debugMode = debugMode;
	}
	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}
	public String getLogFilePath() {
		return logFilePath;
	}

	public PlaceInfoProvider getPlaceInfoProvider() {
		return placeInfoProvider;
	}

	public void setPlaceInfoProvider(PlaceInfoProvider placeInfoProvider) {
		this.placeInfoProvider = placeInfoProvider;
	}

	public void setMessageProvider(MessageProvider messageProvider) {
		this.messageProvider = messageProvider;
	}

	public MessageProvider getMessageProvider() {
		return messageProvider;
	}

	/**
	 * False when the provider or the place is null; otherwise the provider is asked by place name.
	 */
	public boolean isTokenPresent(TelbetixPlace aPlace) {
		if(placeInfoProvider!= null && aPlace!= null) return placeInfoProvider.isTokenPresent(aPlace.getName());
		else return false;
	}

	/**
	 * The default is used only without a provider; with one, its answer is returned as is, even
	 * null, and aDefaultMessage is ignored.
	 */
	public String getMessage(String code, String[] values, String aDefaultMessage) {
		if(messageProvider!= null ){
			return messageProvider.getMessage(code, values);
		}else return aDefaultMessage;
	}
}

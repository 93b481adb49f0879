package Telbetix.smeui.wfd.net.api;

import it.zenviro.scpparser.script.api.ScriptComponentType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A transition with input places, output places grouped by Condition, and an observer told of each
 * added or removed item.
 */
public interface TelbetixTransition extends TelbetixPetriNetItem, Scriptable {

    public static final String ATR_NAME = "Name";
    public static final String ATR_DES = "Des";
    public static final String ATR_TIPO_IMP = "Timp";
    public static final String ATR_SCELTA_STD = "Sst";
    public static final String ATR_CLASSE_T = "Tce";
    public static final String ATR_CLASSE_P = "Pce";
    public static final String ATR_CLASSE_K = "Cce";
    public static final String ATR_CLASSE_F = "Fce";
    public static final String ATR_CLASSE_V = "Vce";
    public static final String ATR_ESECUTORE_T = "Tip";
    public static final String ATR_ESECUTORE_P = "Par";
    public static final String ATR_ESECUTORE_K = "Cod";
    public static final String ATR_SUF_PGM_UT = "Sut";
    public static final String ATR_CLE_ESEC = "Cle";
    public static final String ATR_RESP_T = "Tre";
    public static final String ATR_RESP_P = "Pre";
    public static final String ATR_RESP_K = "Cre";
    public static final String ATR_RESP_F = "Fre";
    public static final String ATR_RESP_V = "Vre";
    public static final String ATR_DICH = "Dic";
    public static final String ATR_MODO_ASS = "Mda";
    public static final String ATR_FIN_ASS = "Fas";
    public static final String ATR_PNV = "Pnv";
    public static final String ATR_AUT = "Aut";
    public static final String ATR_NWL = "Nwl";
    public static final String ATR_PAD = "Pad";
    public static final String ATR_SFL = "Sfl";
    public static final String ATR_AZG = "Azg";
    public static final String ATR_TIME_ASS = "Tas";
    public static final String ATR_LEAD_TIME_EXE = "Ldt";
    public static final String ATR_LEAD_TIME_ASS = "Lda";
    public static final String ATR_TRANS_MASTER = "Mas";
    public static final String ATR_RISP_FAC = "Rfa";
    public static final String ATR_CSL = "Csl";
    public static final String ATR_EXTRA_RETE = "Exr";
    public static final String ATR_POS_X = "PosX";
    public static final String ATR_POS_Y = "PosY";
    public static final String ATR_TELBETIX_TIPO = "TELBETIX_TIPO";
    public static final String ATR_TELBETIX_PARAMETRO = "TELBETIX_PARAMETRO";
    /**
     * Several keys share text: Tip, Par and Des are reused for executor, from/to and
     * when/otherwise fields, so a single flat map cannot keep them apart.
     */
    public static final String ATR_TIP_FROM = "Tip";
    public static final String ATR_PGM_FROM = "Pgm";
    public static final String ATR_PAR_FROM = "Par";
    public static final String ATR_TIP_TO = "Tip";
    public static final String ATR_PGM_TO = "Pgm";
    public static final String ATR_PAR_TO = "Par";
    public static final String ATR_CON_WHN = "Con";
    public static final String ATR_DES_WHN = "Des";
    public static final String ATR_DES_OTH = "Des";

    public static final String GRA_ID = "Id";
    public static final String GRA_POS = "Pos";
    public static final String GRA_DIM = "Dim";
    public static final String GRA_NATURA = "N";
    public static final String GRA_FORMA = "F";
    public static final String GRA_VIEW_INFO = "R";
    public static final String GRA_POS_LABEL = "Pe";
    public static final String GRA_INFO_LABEL = "Ce";
    /**
     * Allowed values for setNatura; note the mixed forms, such as "AUTOMATICO" for NAT_AUTOMATICA.
     */
    public final static String NAT_GENERICA = "GENERICA";
    public final static String NAT_AUTOMATICA = "AUTOMATICO";
    public final static String NAT_CONFERMA = "CONFERMA";
    public final static String NAT_INFORMATIVA = "INFORMATIVO";
    public final static String NAT_INSERIMENTO = "INSERIMENTO";
    public final static String NAT_RICHIESTA = "RICHIESTA";

    public void addTelbetixArc(TelbetixArc telbetixArc);

    public void removeTelbetixArc(TelbetixArc telbetixArc);

    /**
     * The observer receives add and remove notifications; it is often the containing net.
     */
    public void setObserver(TransitionObserver transitionObserver);

    public Collection<TelbetixArc> getTelbetixArcs();

    /**
     * Forwarded to the observer, which may reject an item already present.
     */
    public void notifyTelbetixPetriNetItemAdded(TelbetixPetriNetItem telbetixPetriNetItem);

    public void notifyTelbetixPetriNetItemRemoved(TelbetixPetriNetItem telbetixPetriNetItem);

    public Set<TelbetixPlace> getInputPlaces();

    public void addInputPlace(TelbetixPlace telbetixPlace);

    public void removeInputPlace(TelbetixPlace telbetixPlace);
    //Permette di definire la rete (oggetto TelbetixPetriNet) contenente la transizione

    public void setNet(TelbetixPetriNet net);

    public ScriptComponentType getFromType();

    public void setFromType(ScriptComponentType fromType);

    public String getFromTagName();

    public void setFromTagName(String fromTagName);

    /**
     * Union of places across every condition.
     */
    public Set<TelbetixPlace> getAllOutputPlaces();

    public void removePlace(TelbetixPlace place);

    public Boolean isConditioned();

    /**
     * Places are grouped per Condition; because Condition equality uses only the expression, two
     * conditions with the same expression share a group.
     */
    public void addOutputPlace(Condition condition, TelbetixPlace place);

    public void removeOutputPlace(Condition condition, TelbetixPlace place);

    /**
     * The default condition from Condition.getDefaultCondiction selects unconditioned outputs.
     */
    public Set<TelbetixPlace> getOutputPlaces(Condition condition);

    /**
     * Number of distinct conditions, against getOutPlaceCount for the total of places.
     */
    public Integer getConditionCount();

    public Integer getOutPlaceCount();

    /**
     * Add methods accumulate external values, while the getters return a single string.
     */
    public void addCsgExt(String CsgExt);

    public void addActExt(String ActExt);

    public String getCsgExt();

    public String getActExt();

    public void addReqExt(String ActExt);

    public String getReqExt();

    /**
     * Reverse lookup from an output place to the condition that reaches it.
     */
    public Condition getCondition(TelbetixPlace place);


    /**
     * Maps keyed by Condition hash to a constant, so lookups fall back on equals over expression.
     */
    public Map<Condition, Set<TelbetixPlace>> getOutConditions();

    public void setDescriptor(StatoImpegnoTelbetix descriptor);


    /**
     * Checks presence among this transition's places.
     */
    public boolean existPlace(TelbetixPlace place);

    //Permette al dichiaratore di accedere ai metodi per la gestione degli attributi dell'estensione ds

    void setInputAttribute(String name, String value);

    Map<String, String> getInputAttributeMap();

    //Permette al dichiaratore di accedere ai metodi per la gestione degli attributi di input dell'estensione dsFR

    void setInputAttributeFR(String name, String value);

    Map<String, String> getInputAttributeFRMap();

    //Permette al dichiaratore di accedere ai metodi per la gestione degli attributi di output dell'estensione dsFR

    void setOutputAttribute(String name, String value);

    Map<String, String> getOutputAttributeMap();

    //Imposta la natura della transizione (vedi prima le costanti disponibili in questo file)

    void setNatura(String natura);

    String getNatura();

    //Lista di funzioni indicate nella edizione
    //Specifica il path dell'assegnatario del documento (si usa per la funzione DI (Distribuzione Imprese))

    public String getTelbetixIntegrationDI();
    //Permette di stabilire l'azione da svolgere prima dell'assegnazione.
    //Non sempre richiesta

    public String getTelbetixIntegrationASS_FUN();
    //Permette di stabilire l'azione da svolgere dopo l'assegnazione.
    //Non sempre richiesta

    public String getTelbetixIntegrationRIA_FUN();
    //Permette di stabilire l'azione da svolgere prima dell'inizio elaborazione.
    //Non sempre richiesta

    public String getTelbetixIntegrationPRC_FUN();
    //Permette di stabilire la sequenza di controlli da svolgere prima della conferma dell'esecuzione
    //Non sempre richiesta

    public String getTelbetixIntegrationDIC_FUN();
    //Permette di stabilire l'azione da svolgere dopo l'assegnazione sbloccando il successivo impegno a valle.
    //Non sempre richiesta

    public String getTelbetixIntegrationDIS_FUN();

    public void setTelbetixIntegrationDI(String s);

    public void setTelbetixIntegrationASS_FUN(String s);

    public void setTelbetixIntegrationRIA_FUN(String s);

    public void setTelbetixIntegrationPRC_FUN(String s);

    public void setTelbetixIntegrationDIC_FUN(String s);

    public void setTelbetixIntegrationDIS_FUN(String s);

    /**
     * Checks are kept on the transition itself, apart from the per-condition check lists in
     * Condition.
     */
    public void addChk(String chk);

    public List<String> getChkList() ;
}

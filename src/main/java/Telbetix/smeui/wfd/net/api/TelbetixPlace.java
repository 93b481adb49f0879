package Telbetix.smeui.wfd.net.api;

public interface TelbetixPlace extends TelbetixPetriNetItem, Scriptable, TelbetixObject {

    /**
     * Attribute keys; "Tip" is the same text as the transition's executor type key.
     */
    public static final String ATR_NAME = "Name";
    public static final String ATR_DES = "Des";
    public static final String ATR_TIPO = "Tip";
    public static final String ATR_POS_X = "PosX";
    public static final String ATR_POS_Y = "PosY";

    public static final String GRA_ID = "Id";
    public static final String GRA_POS = "Pos";
    public static final String GRA_DIM = "Dim";
    /**
     * Graphic keys; the label keys share their text with the arc and transition ones.
     */
    public static final String GRA_VIEW_INFO = "R";
    public static final String GRA_POS_LABEL = "Pe";
    public static final String GRA_INFO_LABEL = "Ce";
    // Restituisce una indicazione rispetto al tipo di luogo

    public String getTipoLuogo();
    // Indica il tipo di luogo legato allo stato dell'impegno

    public void setTipoLuogo(String tipo);

    // Restituisce TRUE se il luogo e' di Inizio
    public Boolean isIniziale();
    // Restituisce TRUE se il luogo e' di Fine

    public Boolean isFinale();

    /**
     * Records a transition that feeds this place.
     */
    public void addParentTransition(TelbetixTransition parentTransition);
}

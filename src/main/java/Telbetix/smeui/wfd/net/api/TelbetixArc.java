/*
 * Describes an arc joining one place and one transition, with an optional Condition attached. It
 * also declares the string keys used for the arc's graphic attributes.
 */
package Telbetix.smeui.wfd.net.api;

public interface TelbetixArc extends TelbetixPetriNetItem {

    public static final String GRA_IDPL = "IDPL";
    public static final String GRA_IDTR = "IDTR";
    public static final String GRA_CON = "Co";

    public static final String GRA_CURVA = "C";
    public static final String GRA_POS_ETIC = "Pe";
    public static final String GRA_CAR_ETIC = "Ce";

    /**
     * The condition is stored per arc, so the same place can be reached under different
     * conditions.
     */
    void setCondition(Condition condition);

    Condition getCondition();

    TelbetixPlace getTelbetixPlace();

    void setTelbetixPlace(TelbetixPlace telbetixPlace);

    TelbetixTransition getTelbetixTransition();

    void setTelbetixTransition(TelbetixTransition telbetixTransition);
}

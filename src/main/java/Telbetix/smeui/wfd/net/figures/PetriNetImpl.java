/*
 * Acts as both the JHotDraw drawing and the Petri net model behind it. Each of the three getters
 * scans the drawing's direct children and keeps those that implement the matching marker
 * interface. Painting turns on antialiasing before the superclass draws. A separate key/value
 * attribute map is also kept, and both constructors create it through init.
 */
package Telbetix.smeui.wfd.net.figures;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jhotdraw.draw.DefaultDrawing;
import org.jhotdraw.draw.Figure;

/**
 * <p>PetriNet implementation is a <code>Drawing</code>.
 * It is initialized in the context of a Drawing sketch.
 *
 * @see PetriNet
 */
public class PetriNetImpl  extends DefaultDrawing implements PetriNet {
	
    private static final Logger logger = Logger.getLogger(PetriNetImpl.class.getName());

    private static final long serialVersionUID = -7766037555953648864L;

    public static String DEFAULT_NAME = "P/T net";  
    public static String PLUS = "+";  
    public static String MINUS = "-";   
    
  
    /**
     * Returns a PN sketch.
     * @return a blank PetriNet Drawing object.
     */
    public static PetriNetImpl getNewInstance() {
        return  new PetriNetImpl(PetriNetImpl.DEFAULT_NAME);
    }

    /**
     * Constructor for a new empty net.
     */
    public PetriNetImpl() {
    	init();
    }
    /**
     * Constructor for a new empty net; the name is not stored.
     * @param nameDescription
     */
    public PetriNetImpl(String nameDescription) {
    	init();
    }

    /**
     * Initializes the attribute map.
     */
    private void init() {
    	// Both constructors run this, so the map exists before any getAttribute or setAttribute
    	// call. A Hashtable throws NullPointerException on a null key or value.
    	attributes = new Hashtable();

    }
    
    
    public void draw(Graphics2D g, Collection<Figure>fe) {
        // The hint is set on the caller's Graphics2D and stays set after this method returns.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        super.draw(g,fe);
    }

    public Arc[] getArcs() {
        List a = new ArrayList();
        int k = getChildren().size();
        Object o = null;
        // Only direct children are tested, in drawing order. A figure nested inside a composite
        // child is never returned. For example, children [place, arc, transition] give a
        // one-element result.
        for (int i = 0; i< k; i++){
            o = getChildren().get(i);
            if (o instanceof Arc){
                a.add(o);
            }
        }
        // The array is sized to the match count, so an empty net yields an empty array, never
        // null.
        Arc arcs[] = new Arc[a.size()];
        a.toArray(arcs);
        return arcs;
    }

    public Place[] getPlaces() {
        List a = new ArrayList();
        int k = getChildren().size();
        Object o = null;
        for (int i = 0; i< k; i++){
            o = getChildren().get(i);
            if (o instanceof Place){
                a.add(o);
            }
        }
        Place places[] = new Place[a.size()];
        a.toArray(places);
        return places;
    }

    public Transition[] getTransitions() {
        List a = new ArrayList();
        int k = getChildren().size();
        Object o = null;
        for (int i = 0; i< k; i++){
            o = getChildren().get(i);
            if (o instanceof Transition){
                a.add(o);
            }
        }
        Transition trans[] = new Transition[a.size()];
        a.toArray(trans);
        return trans;
    }


    private  Map attributes;


     public Object getAttribute(Object attributeConstant) {
        // An unknown key returns null.
        return attributes.get(attributeConstant);
    }

    /**
     * Sets requested attribute.
     * @param attributeConstant
     * @param value
     */
    public void setAttribute(Object attributeConstant, Object value) {
    	// There is no removal method, and a null value throws because the map is a Hashtable.
    	attributes.put(attributeConstant, value);
    }



}

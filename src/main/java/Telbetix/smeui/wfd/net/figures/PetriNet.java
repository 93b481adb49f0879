package Telbetix.smeui.wfd.net.figures;

/**
 * API abstraction for a Petri Net model.
 */
public interface PetriNet {
    
    /**
     * Returns all the arcs of this net.
     * @return an array of all the arcs (objects) in this Petri Net.
     */
    public Arc[] getArcs();
    /**
     * Returns all the places of this net.
     * @return an array of all the places (objects) in this Petri Net.
     */
    public Place[] getPlaces();

    /**
     * Returns all the transitions of this net.
     * @return an array of all transitions (objects) in this Petri Net.
     */
    public Transition[] getTransitions();
    
}

package Telbetix.smeui.wfd.net.figures;

import org.jhotdraw.draw.DrawingEditor;

/**
 * Interface for a Petri Net editor. 
 *
 */
public interface PetriNetEditor extends DrawingEditor {

    /**
     * Retrieves name of this net.
     * @return name of current PN file or net
     */
    String getFileName();

     /**
      * Returns associated Petri net. 
      * @return the corresponding PetriNet data model.
      */
    public PetriNet getNet();

    /**
     * Sets name of this net.
     * @param fileName the file name of the net.
     */
    public void setFileName(String fileName);
    
}

package Telbetix.smeui.wfd.net.figures;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.jhotdraw.draw.AbstractFigure;
import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.draw.FigureAdapter;
import org.jhotdraw.draw.FigureEvent;
import org.jhotdraw.draw.GraphicalCompositeFigure;
import org.jhotdraw.draw.ImageFigure;
import org.jhotdraw.draw.Locator;
import org.jhotdraw.draw.LocatorLayouter;
import org.jhotdraw.draw.RelativeLocator;
import org.jhotdraw.draw.TextFigure;

/**
 * A transition in a Petri Net, drawn as an image with a name label below it.
 * 
 * @see PetriNet
 * @see Place
 * @see Arc
 */
public class TransitionImpl extends GraphicalCompositeFigure implements Transition {
	
	public enum TransitionAttribute {
		POINT,
		BOUNDS,
		DESCRIPTION,
		IMAGE;
	}
	
	
	private static final Logger logger = Logger.getLogger(TransitionImpl.class.getName());

    private static final long serialVersionUID = -8817088806777332539L;

	/**
	 * Name label of the transition.
	 */
    private TextFigure nameFigure;

	/**
	 * Generic description (name)
	 */
	private String name;

	private ImageFigure imageFigure;

	private ImageFigure csgExtFigure;
	
    /**
     * Keeps reference to the name listener so it can be removed.
     */
    private NameAdapter nameListener;

    /**
     * zoom, width and height are static; the setters below only affect transitions created or
     * resized after the call.
     */
    protected static double zoom = 1.0;
    
	/**
	 * Width of transition bitmap
	 */
	protected static int width = 32;
     
	/**
	 * Height of transition bitmap
	 */
	protected static int height = 32;

	public static void setDefaultWidth(int w) {
		width = w;
	}

	public static void setDefaultHeight(int h) {
		height = h;
	}


	/**
	 * Listens to text changes of the name label.
	 */
	public static class NameAdapter extends FigureAdapter {
	
		private TransitionImpl target;
	    public NameAdapter(TransitionImpl target) {
	        this.target = target;
	    }
	
        @Override
        public void figureChanged(FigureEvent e) {
        }

        /**
         * Applies a text change; on failure the old text is restored silently.
         */
        @Override
	    public void attributeChanged(FigureEvent e) {
	    	if (e.getAttribute().getKey().equals(
                        AttributeKeys.TEXT.getKey())) {
                        // If the change fails, the previous text is restored with the listener
                        // detached, so the restore does not fire again, and then the exception is
                        // rethrown.
                        try {
                           target.transitionAttributeChanged(TransitionAttribute.DESCRIPTION, e.getNewValue());
                        } catch (RuntimeException exc) {
                            target.nameFigure.removeFigureListener(target.nameListener);
                            // The cast assumes the old text value is a String or null.
                            target.nameFigure.setText((String)e.getOldValue());
                            target.nameFigure.addFigureListener(target.nameListener);
                            throw exc;
                        }
        
	    	}
	    }
	}
	
    public class TransitionAdapter extends FigureAdapter {

        private TransitionImpl target;

        public TransitionAdapter(TransitionImpl target) {
            this.target = target;
        }


        /**
         * Passes the new start point and bounds to the transition.
         * @param e
         */
        public void figureChanged(FigureEvent e) {
        	Rectangle2D.Double d = e.getFigure().getBounds();
            // Only DESCRIPTION and IMAGE are handled, so POINT and BOUNDS are ignored by
            // transitionAttributeChanged.
            target.transitionAttributeChanged(TransitionAttribute.POINT,
                                               e.getFigure().getStartPoint());
            target.transitionAttributeChanged(TransitionAttribute.BOUNDS,
                    d);
        }

	    public void figureAdded(FigureEvent e) {
	        target.transitionAddedToNet();
	    }
	
	    /**
	     * When the figure is removed from the drawing.
	     * 
	     * @param e
	     */
	    public void figureRemoved(FigureEvent e) {
	        target.transitionRemovedFromNet();
	    }
	
	
        @Override
	    public void attributeChanged(FigureEvent e) {
	    	if (e.getAttribute().getKey().equals(
                        AttributeKeys.TEXT.getKey())) {
	        // text changes are handled by NameAdapter
	    	}

		}
	}

	 public TransitionImpl() {
		// The presentation figure is a 32x32 ImageFigure at zoom 1.0; the IMAGE attribute depends
		// on this type for its cast.
		super(new ImageFigure(0,0,width*zoom,height*zoom));
		this.setNameFigure(new TextFigure());
		// The listener is added after the label is attached, so building the label does not reach
		// TransitionAdapter.
		addFigureListener(new TransitionAdapter(this));
	}

	public void draw(Graphics2D g) {
		super.draw(g);
	}

	private void setStatusFigure() {
	}

	private void setCsgExtFigure() {
		csgExtFigure = new ImageFigure(0, 0, 32.0*zoom, 32.0*zoom);
		csgExtFigure.setVisible(true);
        add(csgExtFigure);
        
		try {
			csgExtFigure.loadImage(new File("C:\\Users\\devuser\\loocup\\WFD\\src\\"
                        + "Smeup\\smeui\\wfd\\images\\alignEast.png"));
			csgExtFigure.set(LocatorLayouter.LAYOUT_LOCATOR, 
					new RelativeLocator(0.8, 0.8));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	
	private void setImageFigureTest() {
 
		imageFigure = new ImageFigure(0, 0, 32.0*zoom, 32.0*zoom);
		imageFigure.setVisible(true);
        add(imageFigure);
        
		try {
			imageFigure.loadImage(new File("C:\\Users\\devuser\\loocup\\WFD\\src\\Smeup\\smeui\\wfd\\images\\alignEast.png"));
	        imageFigure.set(LocatorLayouter.LAYOUT_LOCATOR, 
					new RelativeLocator(0.6, 0.0));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets bounds keeping the fixed size of a transition; the lead point is ignored.
	 */
    @Override
	public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
		// The lead point is derived from the anchor, and casting to int truncates: an anchor at y
		// 5.9 with height 32 gives a lead y of 37.
		Point2D.Double newLead = new Point2D.Double((int) (anchor.x +width*zoom), 
				(int)(anchor.y + height*zoom) );
		super.setBounds(anchor, newLead);
	}

	
	public AbstractFigure getNameFigure() {
	return nameFigure;
	}

    /**
     * Hook called when the transition is added.
     */
    protected void transitionAddedToNet() {
    }

    /**
     * Hook called when the transition is removed.
     */
    protected void transitionRemovedFromNet() {
    }

	/**
	 * Sets the name label and places it below the transition.
	 */
	public void setNameFigure(TextFigure nameFigure) {
		this.nameFigure = nameFigure;
		add(this.nameFigure);
        // The listener is kept in a field so that setDescription and the rollback in NameAdapter
        // can remove this exact instance.
        nameListener = new NameAdapter(this);
        nameFigure.addFigureListener(nameListener);
		// The label is translated to (width/2, height+10), which is (16, 42) for the default 32x32
		// size; the integer division happens before the float cast.
		this.nameFigure.transform(new AffineTransform(0,0,0,0,(float) (width/2), (float) (height + 10)));
	}
	
    /**
     * Returns the locator for a text connected to this transition.
     * 
     * @param text
     * @return
     */
    public Locator connectedTextLocator__(Figure text) {
        return new RelativeLocator(1.2,1.2);
    }

    /**
     * Set name for this transition.
     * @param newValue 
     */
	public void setName(String newValue) {
		name = newValue;
	}
	
	
	public String getName() {
	return name;
	}
	
	
	/**
	 * Applies a changed attribute to the transition.
	 */
	protected void transitionAttributeChanged(TransitionAttribute propId, Object property) {
		if (propId == TransitionAttribute.DESCRIPTION) {
			String nameDescNew = property.toString();
			// An index greater than 0 means ": " comes after the first character; only then is the
			// full text kept on the label, otherwise the label is cleared.
			int posCodeNew = nameDescNew.indexOf(": ");
			if (posCodeNew > 0) {
				setName(nameDescNew);
				setDescription(nameDescNew);
			} else {
				setName(nameDescNew);
				setDescription("");
			}
        } else if (propId == TransitionAttribute.IMAGE) {
            ((ImageFigure) getPresentationFigure()).setBufferedImage((BufferedImage) property);
        }
	}
		
	public void setDescription(String des) {
		// The listener is detached so that setting the text does not call
		// transitionAttributeChanged again.
		nameFigure.removeFigureListener(nameListener);
		nameFigure.setText(des);
		nameFigure.addFigureListener(nameListener);

	}


}

package Telbetix.smeui.wfd.net.figures;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.EllipseFigure;
import org.jhotdraw.draw.FigureAdapter;
import org.jhotdraw.draw.FigureEvent;
import org.jhotdraw.draw.FigureListener;
import org.jhotdraw.draw.GraphicalCompositeFigure;
import org.jhotdraw.draw.TextFigure;

/**
 * <p>Represents a place in a Petri net, drawn as an ellipse with a name label.
 */
public class PlaceImpl extends GraphicalCompositeFigure implements Place {

	/**
	 * Attributes of a place that can change.
	 */
	public enum PlaceAttribute {
		POINT,
		BOUNDS,
		DESCRIPTION,
		/**
		 * At the moment type is ignored for all purposes.
		 */
		TYPE;
	}

    /**
     * Attribute key for the place type.
     */
    public static final String PLACE_TYPE = "PlaceType";
    
    /**
     * Place types accepted by setPlaceType.
     */
    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    
    private static final long serialVersionUID = -6144704552362569331L;

    /**
     * zoom, width and height are static and shared by every place; a change only affects places
     * created or resized afterwards.
     */
    protected static double zoom = 1.0;
    
    /**
     * Generic text description - optional parameter. 
     */
    private TextFigure nameFigure;

    protected static int width = 20;
    
    protected static int height = 20;
	
    /**
     * Initialization (NORMAL) where no special icon is made visible.
     */
    private int type = NORMAL;
    
    private String name;
    
    /**
     * Keeps reference to the name listener so it can be removed.
     */
    private FigureListener nameListener;


    /**
     * Forwards figure events to the place.
     */
    private static class PlaceAdapter extends FigureAdapter {

        private PlaceImpl target;
        public PlaceAdapter(PlaceImpl target) {
            this.target = target;
        }


        public void areaInvalidated(FigureEvent e) {
        }

        /**
         * Forwards text changes as "name" property changes.
         */
        @Override
        public void attributeChanged(FigureEvent e) {
            if (e.getAttribute().getKey().equals(AttributeKeys.TEXT.getKey())) {
                target.firePropertyChange("name", e.getOldValue(), e.getNewValue());
            }
        }


        /**
         * Passes the new start point and bounds to the place.
         * @param e 
         */
       @Override
        public void figureChanged(FigureEvent e) {
            Rectangle2D.Double d = e.getFigure().getBounds();
            // POINT and BOUNDS reach placeAttributeChanged, but only DESCRIPTION is handled there,
            // so these calls currently change nothing.
            target.placeAttributeChanged(PlaceAttribute.POINT, 
            			e.getFigure().getStartPoint());
            target.placeAttributeChanged(PlaceAttribute.BOUNDS, 
                                d);
        }


        public void figureAdded(FigureEvent e) {
        }

        /**
         * Notifies the place when it is removed.
         * @param e
         */
        public void figureRemoved(FigureEvent e) {
        	target.placeRemovedFromNet();
        }

    }

    /**
     * Initializes a default PlaceImpl with no data.
     */
    public PlaceImpl() {
        // The default ellipse is 20x20 at zoom 1.0.
        EllipseFigure vFigure = new EllipseFigure(0,0,width*zoom,height*zoom);
        setPresentationFigure(vFigure);
        setNameFigure(new TextFigure());

        // The listener is added last, so building the presentation and label figures does not go
        // through PlaceAdapter.
        addFigureListener(new PlaceAdapter(this));
    }

    /**
     * Creates a place at the given origin; the size is fixed.
     * @param origin
     * @param end
     */
    public PlaceImpl(Point2D.Double origin,Point2D.Double end) {
        this();
        setBounds(origin, end);
    }

	/**
	 * Sets bounds keeping the fixed size of a place; the lead point is ignored.
	 */
	public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
		// The lead point is rebuilt from the anchor, so the size stays width by height times zoom.
		// Casting to int truncates, e.g. an anchor at x 10.7 gives a lead x of 30.
		Point2D.Double newLead = new Point2D.Double((int) (anchor.x + (double)width*zoom) , 
				(int)(anchor.y + (double)height*zoom) );
		super.setBounds(anchor, newLead);
	}

    

    /**
     * Sets the place type; unknown values are ignored.
     */
    public void setPlaceType(int aType) {
        // Any value other than NORMAL, START or END leaves the current type unchanged.
        if (aType == NORMAL || aType == START || aType == END) {
            type = aType;
        }
    }

    public int getPlaceType() {
        return type;
    }

    /**
     * Hook called when the place is removed.
     */
    protected void placeRemovedFromNet() {
    }

    
    
	public void draw__(Graphics2D g) {
		super.draw(g);
		// The fill colour is set only after the superclass has painted, so a new colour shows up
		// on the next repaint.
		switch (getPlaceType()) {
        case NORMAL:          
             getPresentationFigure().set(AttributeKeys.FILL_COLOR, Color.LIGHT_GRAY);
             break;
        case START:              
             getPresentationFigure().set(AttributeKeys.FILL_COLOR, Color.GREEN);
             break;
        case END:
            getPresentationFigure().set(AttributeKeys.FILL_COLOR,Color.RED);
		}
		
	}

	
	
    /**
     * Utility function that adjusts an inner Rectangle so that
     * it is centered inside an outer Rectangle.
     */
    protected void center(Rectangle r, Rectangle rt) {
        // Integer division rounds down: an outer width of 10 and an inner width of 3 give an
        // offset of 3.
        rt.x = r.x + (r.width - rt.width) / 2;
        rt.y = r.y + (r.height - rt.height) / 2;
    }


    /**
     * Retrieves name of this place.
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Set name of place.
     * @see #getName
     * @param name the name
     */
	public void setName(String name) {
		this.name = name;
	}


	public TextFigure getNameFigure() {
		return nameFigure;
	}


	public void setNameFigure(TextFigure nameFigure) {
		this.nameFigure = nameFigure;
	    // This transform only translates, by 16,16, because its scale and shear terms are zero.
	    this.nameFigure.transform(new AffineTransform(0,0,0,0,16,16));

		add(this.nameFigure);
        // The listener is stored in a field so that setDescription can detach and reattach exactly
        // this instance.
        nameListener = new NameAdapter(this);
        nameFigure.addFigureListener(nameListener);
	}


	public Object getAttribute(String name) {
		throw new UnsupportedOperationException("Not supported yet.");
	}


	public void setAttribute(String name, Object value) {
		throw new UnsupportedOperationException("Not supported yet.");
	}


	/**
	 * Updates name and description when the label text changes.
	 * @param attributeId
	 */
	public void placeAttributeChanged(PlaceAttribute attributeId, Object value) {
		if (attributeId == PlaceAttribute.DESCRIPTION) {
			String nameDescNew = value.toString();
			// When ": " appears after the first character, the full text is kept as both name and
			// label; otherwise the label is cleared and only the name is kept. A null value throws
			// a NullPointerException.
			int posCodeNew = nameDescNew.indexOf(": ");
			if (posCodeNew > 0) {
				setName(nameDescNew);
				setDescription(nameDescNew);
			} else {
				setName(nameDescNew);
				setDescription("");
			}
		}
	}

	

    /**
     * Changes description for this place without notifying the name listener.
     * @param des
     */
	public void setDescription(String des) {
        // Detaching the listener around setText keeps this update from firing DESCRIPTION again
        // and recursing.
        nameFigure.removeFigureListener(nameListener);
        nameFigure.setText(des);
        nameFigure.addFigureListener(nameListener);		
	}

	/**
	 * Listens to text changes of the name label.
	 */
	private static class NameAdapter extends FigureAdapter {
		private PlaceImpl target;
        public NameAdapter(PlaceImpl target) {
            this.target = target;
        }

        /**
         * Handles attribute being changed.
         */
        public void attributeChanged(FigureEvent e) {
        if (e.getAttribute().getKey().equals(
                        AttributeKeys.TEXT.getKey())) {
        // Every label text change feeds back into placeAttributeChanged, which may rewrite the
        // label text.
        target.placeAttributeChanged(PlaceAttribute.DESCRIPTION, e.getNewValue());}
        }
	}
	
}

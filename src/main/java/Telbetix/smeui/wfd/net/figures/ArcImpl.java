package Telbetix.smeui.wfd.net.figures;

import java.awt.Color;
import java.util.logging.Logger;

import org.jhotdraw.draw.ArrowTip;
import org.jhotdraw.draw.AttributeKeys;
import org.jhotdraw.draw.BezierLabelLocator;
import org.jhotdraw.draw.Connector;
import org.jhotdraw.draw.Drawing;
import org.jhotdraw.draw.FigureAdapter;
import org.jhotdraw.draw.FigureEvent;
import org.jhotdraw.draw.LabeledLineConnectionFigure;
import org.jhotdraw.draw.LineConnectionFigure;
import org.jhotdraw.draw.LocatorLayouter;
import org.jhotdraw.draw.TextFigure;
import org.jhotdraw.geom.BezierPath;

/**
 * An arrow that connects places with transitions and transitions with places.
 * Technically this class extends <code>LabeledLineConnectionFigure</code> so, like in most other
 * <code>XXXImpl</code> classes here, much of the logic falls inside the
 * <code>XXXAdapter</code> classes.
 *
 */
public class ArcImpl extends LabeledLineConnectionFigure implements Arc {

    private static final long serialVersionUID = 1L;

    /**
     * Provides the description or condition associated to the arc.
     */
    private TextFigure nameFigure;

    /**
     * Constructs a new instance.
     */
    public ArcImpl() {
        // Child figures such as the label are positioned by their LAYOUT_LOCATOR, so this layouter
        // must be set before the label is added.
        setLayouter(new LocatorLayouter());
        addFigureListener(new ArcAdapter(this));
        
        nameFigure = new TextFigure();
        nameFigure.setText("");
        /*
         * -45 degrees for positioning the text beside the arc.
         */
        double RELATIVE_POSITION = 0.5;
        // The locator puts the label halfway along the path, at an angle of -π/4 and 6 units away
        // from the line.
        LocatorLayouter.LAYOUT_LOCATOR.set(nameFigure, new BezierLabelLocator(RELATIVE_POSITION, 
                -Math.PI / 4.0, 6.0));
        
        // The label is added as a child of the arc, so it moves and is laid out together with the
        // connection.
        add(nameFigure);
        // Edits to the label text come back through LabelAdapter as a CONDITION change, which
        // writes the same text back into the label.
        nameFigure.addFigureListener(new LabelAdapter(this));

        set(AttributeKeys.STROKE_COLOR, new Color(153));
        set(AttributeKeys.STROKE_WIDTH, 1.0);
        set(AttributeKeys.END_DECORATION, new ArrowTip());
        // The arrow tip is set first and then locked, so the attribute keeps its value but callers
        // cannot change it.
        setAttributeEnabled(AttributeKeys.END_DECORATION, false);
        setAttributeEnabled(AttributeKeys.START_DECORATION, false);
        setAttributeEnabled(AttributeKeys.STROKE_DASHES, false);
        setAttributeEnabled(AttributeKeys.FONT_ITALIC, false);
        setAttributeEnabled(AttributeKeys.FONT_UNDERLINE, false);
    }

    /**
     * Sets attributes for properties defined in this implementation.
     * "condition" updates the label, "path" updates the bezier path.
     * @see ArcAttribute
     * @param attr the attribute that changed.
     * @param value the new value of the attribute.
     */
    protected void arcAttributeChanged(ArcAttribute attr, Object value) {
        switch(attr) {
            case CONDITION:
                // A null value throws a NullPointerException here; an empty string simply clears
                // the label.
                setLabel(value.toString());
                break;
            case PATH:
                if(value != null) {
                    // Paths with fewer than three nodes are ignored, and a path that is not a
                    // BezierPath fails the cast.
                    if(((BezierPath)value).size() >= 3)
                        setBezierPath((BezierPath)value);
                }
                break;
        }

    }


    /**
     * Indicates whether two connectors - pointing nodes - 
     * can be linked with a new arc.
     * An arc is allowed to connect, in this order, from a PLACE to a TRANSITION or
     * vice-versa. It is of course not allowed to link places nor to link transitions 
     * neither to use different classes of connectable objects. 
     * @param start
     * @param end
     * @return 
     */
    public boolean canConnect(Connector start, Connector end) {
        // Only place-to-transition and transition-to-place links are allowed, so two places, two
        // transitions or any other owner type return false.
        if (start.getOwner() instanceof Place                && end.getOwner() instanceof Transition) {
            return true;
        } else if
        (start.getOwner() instanceof Transition   && end.getOwner() instanceof Place) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Indicates whether an endpoint is allowed to connect to this node.
     * If no end is chosen yet, any start is accepted.
     * @return <tt>true</tt> if current end is valid.
     */
    public boolean canConnect(Connector start) {
        // While the end is still open, any start is accepted; the real check runs once both ends
        // are known.
        if(this.getEndConnector() == null) return true;
        return canConnect(start, this.getEndConnector());
    }
    

    /**
     * Clones an arc. Decorations and dashes are not allowed on the clone.
     * @return a clone of this instance.
     */
    @Override
    public ArcImpl clone() {
        // The superclass clone does not keep the locked attribute state nor the listeners, so the
        // same defaults, locks and adapters as the constructor are applied again, and the label is
        // the clone's own child.
        ArcImpl that = (ArcImpl) super.clone();
        that.nameFigure = (TextFigure) that.getChildren().get(0);
        that.addFigureListener(new ArcAdapter(that));
        that.nameFigure.addFigureListener(new LabelAdapter(that));
        that.set(AttributeKeys.STROKE_COLOR, new Color(153));
        that.set(AttributeKeys.STROKE_WIDTH, 1.0);
        that.set(AttributeKeys.END_DECORATION, new ArrowTip());
        that.setAttributeEnabled(AttributeKeys.END_DECORATION, false);
        that.setAttributeEnabled(AttributeKeys.START_DECORATION, false);
        that.setAttributeEnabled(AttributeKeys.STROKE_DASHES, false);
        that.setAttributeEnabled(AttributeKeys.FONT_ITALIC, false);
        that.setAttributeEnabled(AttributeKeys.FONT_UNDERLINE, false);
        return that;
    }


    public int getLayer() {
        // Arcs always report layer 1.
        return 1;
    }

    /**
     * Respond to removeNotify.
     * @param drawing the drawing.
     */
    @Override
    public void removeNotify(Drawing drawing) {
        super.removeNotify(drawing);
    }

    public String getLabel() {
        // Callers must not read the label through this method; it always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Sets the text shown beside this arc.
     *
     * @param name
     */
    public void setLabel(String name) {
        nameFigure.setText(name);
    }


    /**
     * Reacts to property changes on lines.
     * Supports setting up some special parameters like:<ul>
     * <li>path at creation time.</li>
     * </ul>
     *
     * @see ArcAttribute
     *
     */
    private static class ArcAdapter extends FigureAdapter {
        private ArcImpl target;
        public ArcAdapter(ArcImpl target) {
            this.target = target;
        }

        /**
         * Forwards text changes as "condition" property changes.
         * @param e
         */
        public void attributeChanged(FigureEvent e) {
            if (e.getAttribute().getKey().equals(AttributeKeys.TEXT.getKey())) {
                // Text changes on the arc itself are republished as a "condition" property change,
                // carrying both the old and the new value.
                target.firePropertyChange("condition", e.getOldValue(), e.getNewValue());
            }
        }

        /**
         * Passes the new bezier path of the line to the arc.
         * @param e
         */
        @Override
        public void figureChanged(FigureEvent e) {
            
            if (e.getFigure() instanceof LineConnectionFigure) {
                // Whenever the line changes, its current path is pushed back through the same
                // filter as external PATH updates.
                BezierPath path = ((LineConnectionFigure) e.getFigure()).getBezierPath();
                target.arcAttributeChanged(ArcAttribute.PATH, path);
            }
        }
    }

    /**
     * Attributes that may vary on an arc.
     */
    public enum ArcAttribute {
        /**
         * Should be a free text.
         */
        CONDITION,
        /**
         * To change the path.
         */
        PATH;

    }

    /**
     * Adapts events for labels to the corresponding
     * {@link FigureAdapter} instance.
     * Represents the perspective of a label as an
     * {@link org.jhotdraw.draw.Figure figure}.
     */
    private static class LabelAdapter extends FigureAdapter {
        private ArcImpl target;
        public LabelAdapter(ArcImpl target) {
            this.target = target;
        }

        /**
         * Only "text attribute" is supported.
         * @param e 
         */
        public void attributeChanged(FigureEvent e) {
            if (e.getAttribute().getKey().equals(AttributeKeys.TEXT.getKey())) {
                target.arcAttributeChanged(ArcAttribute.CONDITION, e.getNewValue());
            }
        }

        /**
         * Traces handle changes of the label on the log.
         */
        @Override
        public void figureHandlesChanged(FigureEvent e) {
            // Handle changes on the label are only logged, at FINEST level, on the "WFD" logger.
            Logger.getLogger("WFD").finest("arc impl - figureHandlesChanged: " + e.getFigure().getBounds());
        }

    }


}

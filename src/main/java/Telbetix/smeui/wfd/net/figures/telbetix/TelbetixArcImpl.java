/*
 * Binds a drawn connection between a place and a transition to the net model. On connect it
 * records both ends and registers the place with the transition: as an input, or as an output
 * under a condition. On disconnect it removes that registration again. The ends, condition and
 * curve are mirrored into a lazily built string attribute map whose keys come from a fixed
 * description map. The condition and the label feed each other, and curve points are written to
 * and read back from the "C" attribute as text.
 */
package Telbetix.smeui.wfd.net.figures.telbetix;

import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixArc;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.ArcImpl;
import Telbetix.smeui.wfd.net.figures.Place;
import Telbetix.smeui.wfd.net.figures.Transition;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jhotdraw.draw.Connector;
import org.jhotdraw.geom.BezierPath;
import org.jhotdraw.geom.Geom;

/**
 * The Arc of the TELBETIX Net model
 *
 */
public class TelbetixArcImpl extends ArcImpl implements TelbetixArc {

    private static final long serialVersionUID = 1L;
    private TelbetixTransition transition;
    private TelbetixPlace place;
    /**
     * Null for arcs that run from a place into a transition; for arcs from a transition it is the
     * key under which the output place is registered.
     */
    private Condition condition;
    private String name;
    /**
     * Both maps stay null until first use; the getters build them on demand.
     */
    private Map<String, String> graAttributeDescMap = null;
    private Map<String, String> graAttributeMap = null;

    /**
     * Remove this connection from the connectors.
     */
    protected void handleDisconnect(Connector start, Connector end) {

        // For output arcs a missing condition is replaced by the default one, so that
        // removeOutputPlace always receives a non-null key.
        if (isInputPlace(start, end)) {
            TelbetixPlace sf = (TelbetixPlace) start.getOwner();
            TelbetixTransition ef = (TelbetixTransition) end.getOwner();

            ef.removeInputPlace(sf);
        } else {
            TelbetixPlace sf = (TelbetixPlace) end.getOwner();
            TelbetixTransition ef = (TelbetixTransition) start.getOwner();
            if (condition == null) {
                condition = Condition.getDefaultCondiction();
            }
            ef.removeOutputPlace(condition, sf);
        }
        // The fields are cleared directly rather than through the setters, so the IDPL, IDTR and
        // Co attributes keep their last values.
        place = null;
        transition = null;
        condition = null;
    }

    /**
     * Direction is decided by the owner of the given start connector together with the owner of
     * this arc's current end connector. Place-to-transition gives true, transition-to-place gives
     * false, and any other pairing throws IllegalStateException.
     */
    private boolean isInputPlace(Connector start, Connector end) {
        if ((start.getOwner() instanceof Place) && (getEndConnector().getOwner() instanceof Transition)) {
            return true;
        } else if ((start.getOwner() instanceof Transition) && (this.getEndConnector().getOwner() instanceof Place)) {
            return false;
        } else {
            throw new IllegalStateException();
        }
    }

    protected void handleConnect(Connector start, Connector end) {
        if (isInputPlace(start, end)) {
            TelbetixPlace sf = (TelbetixPlace) start.getOwner();
            TelbetixTransition ef
                    = (TelbetixTransition) end.getOwner();
            this.setTelbetixPlace(sf);
            this.setTelbetixTransition(ef);
            // A null condition writes "_IN_" into Co and empties the label, which marks an input
            // arc.
            this.setCondition(null);

            ef.addInputPlace(sf);
        } else {
            TelbetixTransition sf = (TelbetixTransition) start.getOwner();
            TelbetixPlace ef
                    = (TelbetixPlace) end.getOwner();
            this.setTelbetixTransition(sf);
            this.setTelbetixPlace(ef);
            // The condition must be settled before addOutputPlace, because the transition files
            // the output place under it.
            if (condition == null) {
                condition = Condition.getDefaultCondiction();
            }
            this.setCondition(condition);
            sf.addOutputPlace(condition, ef);

        }
    }

    public String getDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDescription(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getPos() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Point2D.Double getPoint() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setPos(String pos) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setPoint(Point2D.Double point) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getComment() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setComment(String comment) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getAttribute(String attributeName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setAttribute(String attributeName, String attributeValue) {
    }

    public Boolean existAttribute(String attributeName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Boolean isValidAttributeValue(String attributeName, String attributeValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Map<String, String> getAttributeMap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Map<String, String> getAttributeDescMap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @param condition the condition to set
     */
    public void setCondition(Condition condition) {
        // The condition is kept only once its label is shown, so the label is not read back into
        // it.
        this.condition = null;
        // With expression "A" and description "ok", Co becomes "A" and the label becomes "A-ok".
        // With an empty expression the label is just the description, and a null description adds
        // nothing.
        if (condition != null) {
            this.setGraAttribute("Co", condition.getExpression().length() == 0 ? "" : condition.getExpression());
            this.setLabel((condition.getExpression().length() == 0 ? "" : condition.getExpression() + "-")
                    + (condition.getDescription() == null ? "" : condition.getDescription()));
        } else {
            this.setGraAttribute("Co", "_IN_");
            this.setLabel("");
        }
        this.condition = condition;
    }

    /**
     * @return the condition
     */
    public Condition getCondition() {
        return condition;
    }

    @Override
     public void setLabel(String name) {
        // While a condition is set, editing the label writes back into it: "A-ok" sets expression
        // "A" and description "ok", while text without a dash only replaces the description. Only
        // the first dash splits, so "A-" clears the description and "A-ok-x" keeps "ok-x".
        if(condition!=null)
        {
        String[] parts = name.split("-", 2);
        if (parts.length <= 1) {
            condition.setDescription(name);
        } else {
            condition.setExpression(parts[0]);
            condition.setDescription(parts[1]);
        } 
        }
        // The label always reaches the superclass, whether or not a condition was updated.
        super.setLabel(name);
    }

    public String getCodiceOggettoTelbeTix() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setCodiceOggettoTelbeTix(String codiceOggettoTelbeTix) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Each of these overloads attaches the arc at the connector found at the centre of the
     * figure's bounds. It then records the figure as this arc's place or transition, which also
     * refreshes IDTR or IDPL.
     */
    public void setStartConnector(TelbetixTransitionImpl currentTransition) {
        Rectangle2D.Double boundsTra = currentTransition.getBounds();
        super.setStartConnector(currentTransition.findConnector(Geom.center(boundsTra), this));
        this.setTelbetixTransition(currentTransition);
    }

    public void setStartConnector(TelbetixPlaceImpl place) {
        Rectangle2D.Double boundsPlace = place.getBounds();
        super.setStartConnector(place.findConnector(Geom.center(boundsPlace), this));
        this.setTelbetixPlace(place);
    }

    public void setEndConnector(TelbetixTransitionImpl currentTransition) {
        Rectangle2D.Double boundsTra = currentTransition.getBounds();
        super.setEndConnector(currentTransition.findConnector(Geom.center(boundsTra), this));
        this.setTelbetixTransition(currentTransition);
    }

    public void setEndConnector(TelbetixPlaceImpl place) {
        Rectangle2D.Double boundsPlace = place.getBounds();
        super.setEndConnector(place.findConnector(Geom.center(boundsPlace), this));
        this.setTelbetixPlace(place);
    }

 
    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

     public void graphicAttributeChanged() {
        BezierPath path =   getBezierPathFromAttribute();
        // A path is applied only when it has more than two points. Applying it goes through
        // arcAttributeChanged, which writes the path back into "C".
        if (path != null && path.size() > 2) {
            this.arcAttributeChanged(ArcAttribute.PATH, path);
        }
    }

    private BezierPath getBezierPathFromAttribute() {
        // Before any curve is set, the map holds "" for "C", so no points match and an empty path
        // is returned.
        String bezierPathStr = getGraAttribute("C");
        BezierPath path = new BezierPath();
        // Only unsigned decimals containing a dot are matched, in the form x0=12.5,y0=3.25. Text
        // in any other form yields no points.
        Pattern p = Pattern.compile("x0=[0-9]*\\.[0-9]*,y0=[0-9]*\\.[0-9]*");
        Matcher m = p.matcher(bezierPathStr);
        while (m.find()) {

            String pointStr = m.group();
            String[] xy = pointStr.split(",");
            String x = xy[0].split("x0=")[1];

            // coordinates are truncated to four decimal places
            Double xd = Double.parseDouble(x);
            // The cast to long drops everything past four decimals. For example, 12.345678 becomes
            // 123456.78, then 123456, then 12.3456.
            long xl = (long) (xd*10000);
             xd = new Double(xl/10000.0);
            String y = xy[1].split("y0=")[1];
            Double yd = Double.parseDouble(y);
            long yl = (long) (yd*10000);
             yd = new Double(yl/10000.0);
            path.addPoint(xd, yd);
        }
        return path;
    }

    private void loadGraAttributeDescMap() {
        // The insertion order here fixes the key order of the attribute map built from it.
        graAttributeDescMap = new LinkedHashMap<String, String>();
        graAttributeDescMap.put("IDTR", "Id Transizione");
        graAttributeDescMap.put("IDPL", "Id Luogo");
        graAttributeDescMap.put("Co", "Condizione");
        graAttributeDescMap.put("C", "Curva");
        graAttributeDescMap.put("Pe", "Posizione Etichetta");
        graAttributeDescMap.put("Ce", "Caratteristiche Etichetta");
    }

    /**
     * @return the graAttributeMap
     */
    public Map<String, String> getGraAttributeMap() {
        // Built once, with every described key mapped to "". A known key therefore reads as ""
        // until it is set, while an unknown key reads as null.
        if (graAttributeMap == null) {
            graAttributeMap = new LinkedHashMap<String, String>();
            Set<String> attributeNames = getGraAttributeDescMap().keySet();
            Iterator<String> it = attributeNames.iterator();
            while (it.hasNext()) {
                String attributeName = it.next();
                graAttributeMap.put(attributeName, "");
            }
        }
        return graAttributeMap;
    }

    public void setGraAttribute(String attributeName, String attributeValue) {
         // Curve text is normalised before it is stored. Points (1.23456, 2.5) and (3.0, 4.0)
         // become "[[x0=1.2345,y0=2.5], [x0=3.0,y0=4.0]]", and text with no matching point becomes
         // "[]".
         if ("C".equals(attributeName)) {
            Pattern p = Pattern.compile("x0=[0-9]*\\.[0-9]*,y0=[0-9]*\\.[0-9]*");
            Matcher m = p.matcher(attributeValue);
            String pathValue = "[";
            while (m.find()) {
                String pointStr = m.group();
                String[] xy = pointStr.split(",");
                String x = xy[0].split("x0=")[1];

                // coordinates are truncated to four decimal places
                Double xd = Double.parseDouble(x);
                long xl = (long) (xd*10000);
                 xd = new Double(xl/10000.0);
                String y = xy[1].split("y0=")[1];
                Double yd = Double.parseDouble(y);
                long yl = (long) (yd*10000);
                 yd = new Double(yl/10000.0);
                pathValue += "[" + "x0=" + xd.toString() + "," + "y0=" + yd.toString() + "], ";
            }

            // Every point appends "], ". The final ", " is cut off so that the closing "]" follows
            // the last point directly.
            if (pathValue.endsWith("], ")) {
                pathValue = pathValue.substring(0, pathValue.length() - 2);
            }
            pathValue += "]";
            attributeValue = pathValue;
        }
        // Any other attribute is stored unchanged. A name outside the description map is added to
        // the end of the map.
        getGraAttributeMap().put(attributeName, attributeValue);
        
    }

    public Map<String, String> getGraAttributeDescMap() {
        if (graAttributeDescMap == null) {
            loadGraAttributeDescMap();
        }
        return graAttributeDescMap;
    }

    public String getGraAttribute(String attributeName) {
        return getGraAttributeMap().get(attributeName);
     }

    public TelbetixPlace getTelbetixPlace() {
        return place;
    }

    public TelbetixTransition getTelbetixTransition() {
        return transition;
    }

    public void setTelbetixPlace(TelbetixPlace place) {
        this.place = place;
        if (this.place != null) {
           // The place's name is stored under IDPL, or "" when the place is cleared.
           this.setGraAttribute("IDPL", this.place.getName());
        } else {
             this.setGraAttribute("IDPL", "");
        }
    }

    public void setTelbetixTransition(TelbetixTransition transition) {
        this.transition = transition;
         if (this.transition != null) {
         // The transition's name is stored under IDTR, or "" when the transition is cleared.
         this.setGraAttribute("IDTR", this.transition.getName());
        } else {
             this.setGraAttribute("IDTR", "");
        }
   }
    @Override
    protected void arcAttributeChanged(ArcAttribute property, Object newValue) {
        super.arcAttributeChanged(property, newValue);
        // Only PATH changes are mirrored into the attribute map; every other property is just
        // passed to the superclass.
        switch (property) {
            case PATH:
                // The path's text form is normalised by setGraAttribute. Point text that does not
                // match the x0=..,y0=.. pattern is lost there.
                setGraAttribute("C", ((BezierPath)newValue).toString());
        }
    }
}

/*
 * Declares the members every net element shares. These are a name, a description, a comment, and a
 * position given both as a Point2D and as a string. There are also two separate string-keyed
 * attribute sets, ordinary and graphic, each with a map of descriptions.
 */
package Telbetix.smeui.wfd.net.api;

import java.awt.geom.Point2D;
import java.util.Map;

public interface TelbetixPetriNetItem {
    public String getName();

    void setName(String name);

    public String getDescription();

    public void setDescription(String desc);

    public Point2D.Double getPoint();

    public void setPoint(Point2D.Double point);

    public void setPos(String pos);

    public String getPos();

    public String getComment();

    public void setComment(String value);

    public String getAttribute(String tag);

    public void setAttribute(String tag, String value);

    /**
     * Both checks return a boxed Boolean rather than a primitive.
     */
    public Boolean existAttribute(String tag);

    public Boolean isValidAttributeValue(String tag, String value);

    public Map<String, String> getAttributeMap();

    public Map<String, String> getAttributeDescMap();


    /**
     * Notification hook for changes to the graphic attributes.
     */
    void graphicAttributeChanged();

    public String getGraAttribute(String tag);

    public void setGraAttribute(String tag, String value);

    public Map<String, String> getGraAttributeMap();

    public Map<String, String> getGraAttributeDescMap();

}

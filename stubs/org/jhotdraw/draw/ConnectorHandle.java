// Stand-in for JHotDraw 7, written from the project's callers: a small circle at the right-hand
// side of a figure; dragging it to another figure connects the two with a clone of the prototype.
package org.jhotdraw.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.BasicStroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ConnectorHandle implements Handle {
    private static final double RADIUS = 4;
    private final Connector connector;
    private final ConnectionFigure prototype;
    /** The mouse position while dragging, else null. */
    private Point2D.Double trackPoint;

    public ConnectorHandle(Connector connector, ConnectionFigure prototype) {
        this.connector = connector;
        this.prototype = prototype;
    }

    public Figure getOwner() {
        return connector.getOwner();
    }

    private Point2D.Double getCenter() {
        Rectangle2D.Double r = getOwner().getBounds();
        return new Point2D.Double(r.getMaxX() + RADIUS / 2, r.getCenterY());
    }

    public void draw(Graphics2D g) {
        Point2D.Double c = getCenter();
        g.setStroke(new BasicStroke(1f));
        if (trackPoint != null) {
            g.setColor(Color.gray);
            g.draw(new Line2D.Double(c, trackPoint));
        }
        Ellipse2D.Double circle = new Ellipse2D.Double(c.x - RADIUS, c.y - RADIUS, 2 * RADIUS, 2 * RADIUS);
        g.setColor(Color.green);
        g.fill(circle);
        g.setColor(Color.blue.darker());
        g.draw(circle);
    }

    public boolean contains(Point2D.Double p) {
        return getCenter().distance(p) <= RADIUS + 1;
    }

    public void trackStart(Point2D.Double p, DrawingView v) {
        trackPoint = p;
        v.getComponent().repaint();
    }

    public void trackStep(Point2D.Double p, DrawingView v) {
        trackPoint = p;
        v.getComponent().repaint();
    }

    /** Over another (non-connection) figure, adds a connection from the owner to it, if allowed. */
    public void trackEnd(Point2D.Double p, DrawingView v) {
        trackPoint = null;
        Drawing drawing = v.getDrawing();
        Figure target = drawing == null ? null : drawing.findFigure(p);
        if (target != null && target != getOwner() && !(target instanceof ConnectionFigure)) {
            ConnectionFigure connection = (ConnectionFigure) prototype.clone();
            Connector end = target.findConnector(p, connection);
            if (connection.canConnect(connector, end)) {
                connection.setStartConnector(connector);
                connection.setEndConnector(end);
                drawing.add(connection);
            }
        }
        v.getComponent().repaint();
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: the nodes of a connection's path,
// joined by straight segments. toString() gives "[[x0=1.0,y0=2.0], [x0=3.5,y0=4.0]]".
package org.jhotdraw.geom;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class BezierPath {
    private ArrayList<Point2D.Double> nodes = new ArrayList<Point2D.Double>();

    public void addPoint(double x, double y) {
        nodes.add(new Point2D.Double(x, y));
    }

    public int size() {
        return nodes.size();
    }

    /** A copy of node i. */
    public Point2D.Double get(int i) {
        // Callers that change the returned point leave the path unchanged and must write it back
        // with set; in JHotDraw 7 the class is itself a list of nodes, and get hands back the
        // stored node rather than a point copy.
        return (Point2D.Double) nodes.get(i).clone();
    }

    public void set(int i, Point2D.Double p) {
        nodes.set(i, new Point2D.Double(p.x, p.y));
    }

    public GeneralPath toGeneralPath() {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < nodes.size(); i++) {
            Point2D.Double p = nodes.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        return path;
    }

    public Rectangle2D.Double getBounds() {
        if (nodes.isEmpty()) {
            return new Rectangle2D.Double();
        }
        Rectangle2D.Double r = new Rectangle2D.Double(nodes.get(0).x, nodes.get(0).y, 0, 0);
        for (Point2D.Double p : nodes) {
            r.add(p);
        }
        return r;
    }

    /** The point at the given fraction (0..1) of the path's length. */
    public Point2D.Double getPointAt(double relative) {
        if (nodes.isEmpty()) {
            return new Point2D.Double();
        }
        double length = 0;
        for (int i = 1; i < nodes.size(); i++) {
            length += nodes.get(i - 1).distance(nodes.get(i));
        }
        double left = Math.max(0, Math.min(1, relative)) * length;
        for (int i = 1; i < nodes.size(); i++) {
            Point2D.Double a = nodes.get(i - 1);
            Point2D.Double b = nodes.get(i);
            double d = a.distance(b);
            if (left <= d && d > 0) {
                return new Point2D.Double(a.x + (b.x - a.x) * left / d, a.y + (b.y - a.y) * left / d);
            }
            left -= d;
        }
        return get(nodes.size() - 1);
    }

    public BezierPath clone() {
        BezierPath that = new BezierPath();
        for (Point2D.Double p : nodes) {
            that.addPoint(p.x, p.y);
        }
        return that;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < nodes.size(); i++) {
            b.append(i == 0 ? "" : ", ").append("[x0=").append(nodes.get(i).x)
                    .append(",y0=").append(nodes.get(i).y).append(']');
        }
        return b.append(']').toString();
    }
}

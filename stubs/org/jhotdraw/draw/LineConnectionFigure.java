// Stand-in for JHotDraw 7, written from the project's callers: a line through a BezierPath from a
// start connector to an end connector, whose end points follow the connectors' owners.
package org.jhotdraw.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import org.jhotdraw.geom.BezierPath;
import org.jhotdraw.geom.Geom;

/**
 * Can hold children here; in JHotDraw only LabeledLineConnectionFigure does, as
 * LineConnectionFigure there is a BezierFigure.
 */
public class LineConnectionFigure extends AbstractCompositeFigure implements ConnectionFigure {
    private BezierPath path = new BezierPath();
    private Connector startConnector;
    private Connector endConnector;
    /** True between handleConnect and handleDisconnect. */
    private boolean connected;
    private FigureListener ownerListener;

    public LineConnectionFigure() {
        path.addPoint(0, 0);
        path.addPoint(0, 0);
    }

    // ---- connectors

    public Connector getStartConnector() {
        return startConnector;
    }

    public Connector getEndConnector() {
        return endConnector;
    }

    /** Replaces the start connector: handleDisconnect runs for the old pair, handleConnect once both are set. */
    public void setStartConnector(Connector start) {
        if (start != startConnector) {
            disconnect();
            startConnector = start;
            connect();
        }
    }

    /** Replaces the end connector: handleDisconnect runs for the old pair, handleConnect once both are set. */
    public void setEndConnector(Connector end) {
        if (end != endConnector) {
            disconnect();
            endConnector = end;
            connect();
        }
    }

    public boolean canConnect(Connector start, Connector end) {
        return start != null && end != null;
    }

    public boolean canConnect(Connector start) {
        return true;
    }

    /** Runs when both connectors are set. */
    protected void handleConnect(Connector start, Connector end) {
    }

    /** Runs when a connector is replaced or the connection leaves its drawing; the old connectors are still set. */
    protected void handleDisconnect(Connector start, Connector end) {
    }

    private void connect() {
        if (startConnector != null && endConnector != null && !connected) {
            connected = true;
            listenToOwners(true);
            updateConnection();
            handleConnect(startConnector, endConnector);
        }
    }

    private void disconnect() {
        if (connected) {
            connected = false;
            listenToOwners(false);
            handleDisconnect(startConnector, endConnector);
        }
    }

    private void listenToOwners(boolean listen) {
        if (ownerListener == null) {
            ownerListener = new FigureAdapter() {
                public void figureChanged(FigureEvent e) {
                    updateConnection();
                }
            };
        }
        for (Connector c : new Connector[] {startConnector, endConnector}) {
            if (listen) {
                c.getOwner().addFigureListener(ownerListener);
            } else {
                c.getOwner().removeFigureListener(ownerListener);
            }
        }
    }

    /** Moves the end points onto the connectors' owners. */
    protected void updateConnection() {
        if (startConnector == null || endConnector == null) {
            return;
        }
        willChange();
        basicUpdateEnds();
        layout();
        changed();
    }

    private void basicUpdateEnds() {
        if (startConnector == null || endConnector == null) {
            return;
        }
        int last = path.size() - 1;
        Point2D.Double towardStart = last > 1 ? path.get(1) : Geom.center(endConnector.getOwner().getBounds());
        Point2D.Double towardEnd = last > 1 ? path.get(last - 1) : Geom.center(startConnector.getOwner().getBounds());
        path.set(0, startConnector.chop(towardStart));
        path.set(last, endConnector.chop(towardEnd));
    }

    public void addNotify(Drawing drawing) {
        super.addNotify(drawing);
        connect();
    }

    public void removeNotify(Drawing drawing) {
        disconnect();
        super.removeNotify(drawing);
    }

    // ---- path and geometry

    /** The path itself (not a copy). */
    public BezierPath getBezierPath() {
        return path;
    }

    /** Takes a copy of the path (at least two nodes); the end points stay on the connectors' owners. */
    public void setBezierPath(BezierPath newPath) {
        willChange();
        path = newPath.clone();
        while (path.size() < 2) {
            path.addPoint(0, 0);
        }
        basicUpdateEnds();
        layout();
        changed();
    }

    public Point2D.Double getStartPoint() {
        return path.get(0);
    }

    /** Sets the first and last node. */
    protected void basicSetBounds(Point2D.Double anchor, Point2D.Double lead) {
        path.set(0, anchor);
        path.set(path.size() - 1, lead);
        layout();
    }

    public void transform(AffineTransform tx) {
        willChange();
        for (int i = 0; i < path.size(); i++) {
            path.set(i, (Point2D.Double) tx.transform(path.get(i), new Point2D.Double()));
        }
        layout();
        changed();
    }

    public Rectangle2D.Double getBounds() {
        return path.getBounds();
    }

    public Rectangle2D.Double getDrawingArea() {
        Rectangle2D.Double r = getBounds();
        double grow = get(AttributeKeys.STROKE_WIDTH) / 2 + 12;
        r.setRect(r.x - grow, r.y - grow, r.width + 2 * grow, r.height + 2 * grow);
        return addChildrenArea(r);
    }

    /** Near the line, or on a child (the label). */
    public boolean contains(Point2D.Double p) {
        double tolerance = Math.max(3, get(AttributeKeys.STROKE_WIDTH) / 2 + 2);
        for (int i = 1; i < path.size(); i++) {
            if (Line2D.ptSegDist(path.get(i - 1).x, path.get(i - 1).y, path.get(i).x, path.get(i).y, p.x, p.y) <= tolerance) {
                return true;
            }
        }
        return childrenContain(p);
    }

    public Figure findFigureInside(Point2D.Double p) {
        if (!isVisible()) {
            return null;
        }
        Figure found = findChildInside(p);
        return found != null ? found : (contains(p) ? this : null);
    }

    public void draw(Graphics2D g) {
        Color color = get(AttributeKeys.STROKE_COLOR);
        if (color != null && path.size() >= 2) {
            g.setColor(color);
            g.setStroke(getStroke());
            g.draw(path.toGeneralPath());
            int last = path.size() - 1;
            ArrowTip start = get(AttributeKeys.START_DECORATION);
            if (start != null) {
                start.draw(g, path.get(0), path.get(1));
            }
            ArrowTip end = get(AttributeKeys.END_DECORATION);
            if (end != null) {
                end.draw(g, path.get(last), path.get(last - 1));
            }
        }
        drawChildren(g);
    }

    /** A copy with a copy of the path and no connectors. */
    public LineConnectionFigure clone() {
        LineConnectionFigure that = (LineConnectionFigure) super.clone();
        that.path = path.clone();
        that.startConnector = null;
        that.endConnector = null;
        that.connected = false;
        that.ownerListener = null;
        return that;
    }
}

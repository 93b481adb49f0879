// Stand-in for JHotDraw 7, written from the project's callers: attributes, listeners and the
// change protocol shared by all figures.
package org.jhotdraw.draw;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.function.BiConsumer;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

public abstract class AbstractFigure implements Figure {
    protected HashMap<AttributeKey, Object> attributes = new HashMap<AttributeKey, Object>();
    private HashSet<AttributeKey<?>> disabledKeys = new HashSet<AttributeKey<?>>();
    private ArrayList<FigureListener> listeners = new ArrayList<FigureListener>();
    private ArrayList<UndoableEditListener> undoListeners = new ArrayList<UndoableEditListener>();
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private int changeDepth;
    private boolean visible = true;
    private Drawing drawing;

    // ---- geometry: subclasses implement basicSetBounds, setBounds wraps it in a change

    public void setBounds(Point2D.Double anchor, Point2D.Double lead) {
        willChange();
        try {
            basicSetBounds(anchor, lead);
        } catch (RuntimeException | Error x) {
            changeDepth--;
            throw x;
        }
        changed();
    }

    /** Same as setBounds(top left corner, bottom right corner). */
    public void setBounds(Rectangle2D.Double r) {
        setBounds(new Point2D.Double(r.x, r.y), new Point2D.Double(r.x + r.width, r.y + r.height));
    }

    protected abstract void basicSetBounds(Point2D.Double anchor, Point2D.Double lead);

    public Point2D.Double getStartPoint() {
        Rectangle2D.Double r = getBounds();
        return new Point2D.Double(r.x, r.y);
    }

    public Rectangle2D.Double getDrawingArea() {
        return getBounds();
    }

    public boolean contains(Point2D.Double p) {
        return getBounds().contains(p);
    }

    public Figure findFigureInside(Point2D.Double p) {
        return isVisible() && contains(p) ? this : null;
    }

    /**
     * Always returns an empty list, whatever the detail level, so a selected figure gets no
     * handles from this stub; JHotDraw 7's AbstractFigure adds resize handles at detail level 0.
     */
    public Collection<Handle> createHandles(int detailLevel) {
        return new ArrayList<Handle>();
    }

    public Connector findConnector(Point2D.Double p, ConnectionFigure prototype) {
        return new ChopConnector(this);
    }

    /** The stroke described by STROKE_WIDTH and STROKE_DASHES. */
    protected Stroke getStroke() {
        float width = (float) get(AttributeKeys.STROKE_WIDTH).doubleValue();
        double[] dashes = get(AttributeKeys.STROKE_DASHES);
        if (dashes == null || dashes.length == 0) {
            return new BasicStroke(width);
        }
        float[] d = new float[dashes.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = (float) Math.max(dashes[i] * width, 0.1);
        }
        return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, d, 0f);
    }

    /** The bounds of r mapped through tx. */
    protected static Rectangle2D.Double transformed(Rectangle2D.Double r, AffineTransform tx) {
        Rectangle2D b = tx.createTransformedShape(r).getBounds2D();
        return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    // ---- change protocol

    public void willChange() {
        changeDepth++;
    }

    public void changed() {
        try {
            if (changeDepth == 1) {
                fireFigureChanged();
            }
        } finally {
            changeDepth--;
        }
    }

    // ---- attributes

    public <T> void set(AttributeKey<T> key, T value) {
        if (disabledKeys.contains(key)) {
            return;
        }
        Object old = get(key);
        attributes.put(key, value);
        if (!Objects.equals(old, value)) {
            fireAttributeChanged(key, old, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(AttributeKey<T> key) {
        return attributes.containsKey(key) ? (T) attributes.get(key) : key.getDefaultValue();
    }

    protected boolean isAttributeEnabled(AttributeKey<?> key) {
        return !disabledKeys.contains(key);
    }

    public void setAttributeEnabled(AttributeKey<?> key, boolean enabled) {
        if (enabled) {
            disabledKeys.remove(key);
        } else {
            disabledKeys.add(key);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            fireAreaInvalidated();
        }
    }

    // ---- drawing membership

    public void addNotify(Drawing drawing) {
        this.drawing = drawing;
        fireFigureAdded(this);
    }

    public void removeNotify(Drawing drawing) {
        this.drawing = null;
        fireFigureRemoved(this);
    }

    public Drawing getDrawing() {
        return drawing;
    }

    // ---- listeners and events

    public void addFigureListener(FigureListener l) {
        listeners.add(l);
    }

    public void removeFigureListener(FigureListener l) {
        listeners.remove(l);
    }

    protected void fireAreaInvalidated() {
        fire(new FigureEvent(this), FigureListener::areaInvalidated);
    }

    protected void fireAttributeChanged(AttributeKey<?> key, Object oldValue, Object newValue) {
        fire(new FigureEvent(this, key, oldValue, newValue), FigureListener::attributeChanged);
    }

    protected void fireFigureChanged() {
        fire(new FigureEvent(this), FigureListener::figureChanged);
    }

    protected void fireFigureAdded(Figure added) {
        fire(new FigureEvent(added), FigureListener::figureAdded);
    }

    protected void fireFigureRemoved(Figure removed) {
        fire(new FigureEvent(removed), FigureListener::figureRemoved);
    }

    /** Delivers e through the given listener method to a snapshot of the listeners. */
    protected void fire(FigureEvent e, BiConsumer<FigureListener, FigureEvent> method) {
        for (FigureListener l : new ArrayList<FigureListener>(listeners)) {
            method.accept(l, e);
        }
    }

    public void addUndoableEditListener(UndoableEditListener l) {
        undoListeners.add(l);
    }

    public void removeUndoableEditListener(UndoableEditListener l) {
        undoListeners.remove(l);
    }

    protected void fireUndoableEditHappened(UndoableEdit edit) {
        UndoableEditEvent e = new UndoableEditEvent(this, edit);
        for (UndoableEditListener l : new ArrayList<UndoableEditListener>(undoListeners)) {
            l.undoableEditHappened(e);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        propertySupport.firePropertyChange(name, oldValue, newValue);
    }

    /** A copy with the same attributes, no listeners, no locked keys and no drawing. */
    public AbstractFigure clone() {
        try {
            AbstractFigure that = (AbstractFigure) super.clone();
            that.attributes = new HashMap<AttributeKey, Object>(attributes);
            that.disabledKeys = new HashSet<AttributeKey<?>>();
            that.listeners = new ArrayList<FigureListener>();
            that.undoListeners = new ArrayList<UndoableEditListener>();
            that.propertySupport = new PropertyChangeSupport(that);
            that.changeDepth = 0;
            that.drawing = null;
            return that;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}

// Stand-in for JHotDraw 7, written from the project's callers: an event about a figure.
package org.jhotdraw.draw;

import java.util.EventObject;

public class FigureEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final AttributeKey<?> attribute;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Carries no invalidated area, unlike JHotDraw's FigureEvent.
     */
    public FigureEvent(Figure source) {
        this(source, null, null, null);
    }

    public FigureEvent(Figure source, AttributeKey<?> attribute, Object oldValue, Object newValue) {
        super(source);
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Figure getFigure() {
        return (Figure) getSource();
    }

    /** The changed attribute, for attributeChanged events; null otherwise. */
    public AttributeKey<?> getAttribute() {
        return attribute;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}

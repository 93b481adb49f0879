// Stand-in for JHotDraw 7, written from the project's callers: paints a drawing scaled, with the
// handles of the selected figures, and passes its mouse and key events to the editor's tool.
package org.jhotdraw.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.function.Consumer;
import javax.swing.JComponent;

public class DefaultDrawingView extends JComponent implements DrawingView {
    private static final long serialVersionUID = 1L;
    private static final int MARGIN = 20;
    private Drawing drawing;
    private DrawingEditor editor;
    private double scale = 1.0;
    /** The selected figures and their handles, in selection order. */
    private final LinkedHashMap<Figure, Collection<Handle>> selection = new LinkedHashMap<Figure, Collection<Handle>>();
    /** True while painting: the events figures fire then cause no repaint. */
    private boolean painting;

    private final FigureListener drawingListener = new FigureAdapter() {
        public void areaInvalidated(FigureEvent e) {
            drawingChanged();
        }

        public void attributeChanged(FigureEvent e) {
            drawingChanged();
        }

        public void figureChanged(FigureEvent e) {
            drawingChanged();
        }

        public void figureAdded(FigureEvent e) {
            drawingChanged();
        }

        public void figureRemoved(FigureEvent e) {
            selection.remove(e.getFigure());
            drawingChanged();
        }
    };

    public DefaultDrawingView() {
        setFocusable(true);
        setOpaque(true);
        setLayout(null);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                if (editor != null) {
                    editor.setActiveView(DefaultDrawingView.this);
                }
                toTool(t -> t.mousePressed(e));
            }

            public void mouseReleased(MouseEvent e) {
                toTool(t -> t.mouseReleased(e));
            }

            public void mouseClicked(MouseEvent e) {
                toTool(t -> t.mouseClicked(e));
            }

            public void mouseDragged(MouseEvent e) {
                toTool(t -> t.mouseDragged(e));
            }

            public void mouseMoved(MouseEvent e) {
                toTool(t -> t.mouseMoved(e));
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                toTool(t -> t.keyTyped(e));
            }

            public void keyPressed(KeyEvent e) {
                toTool(t -> t.keyPressed(e));
            }

            public void keyReleased(KeyEvent e) {
                toTool(t -> t.keyReleased(e));
            }
        });
    }

    /** Passes an event to the editor's current tool, when there is one. */
    private void toTool(Consumer<Tool> call) {
        Tool t = getTool();
        if (t != null) {
            call.accept(t);
        }
    }

    private Tool getTool() {
        return editor == null ? null : editor.getTool();
    }

    private void drawingChanged() {
        if (!painting) {
            revalidate();
            repaint();
        }
    }

    public Drawing getDrawing() {
        return drawing;
    }

    /** Shows another drawing: clears the selection and fires the property change "drawing". */
    public void setDrawing(Drawing newDrawing) {
        Drawing old = drawing;
        if (old != null) {
            old.removeFigureListener(drawingListener);
        }
        drawing = newDrawing;
        if (newDrawing != null) {
            newDrawing.addFigureListener(drawingListener);
        }
        selection.clear();
        firePropertyChange("drawing", old, newDrawing);
        revalidate();
        repaint();
    }

    public void setScaleFactor(double newScale) {
        double old = scale;
        scale = newScale;
        firePropertyChange("scaleFactor", old, newScale);
        revalidate();
        repaint();
    }

    public double getScaleFactor() {
        return scale;
    }

    public JComponent getComponent() {
        return this;
    }

    public DrawingEditor getEditor() {
        return editor;
    }

    public void setEditor(DrawingEditor editor) {
        this.editor = editor;
    }

    public Figure findFigure(Point viewPoint) {
        return drawing == null ? null : drawing.findFigure(viewToDrawing(viewPoint));
    }

    /**
     * Divides by the scale only; JHotDraw's DefaultDrawingView also applies the view's translation
     * of the drawing area.
     */
    public Point2D.Double viewToDrawing(Point p) {
        return new Point2D.Double(p.x / scale, p.y / scale);
    }

    public Point drawingToView(Point2D.Double p) {
        return new Point((int) Math.round(p.x * scale), (int) Math.round(p.y * scale));
    }

    public Set<Figure> getSelectedFigures() {
        return Collections.unmodifiableSet(selection.keySet());
    }

    /** Selects the figure and shows its handles (createHandles(0)). */
    public void addToSelection(Figure figure) {
        if (!selection.containsKey(figure)) {
            // Always asks for detail level 0; JHotDraw's view passes its own handle detail level,
            // which the user can change.
            selection.put(figure, figure.createHandles(0));
            repaint();
        }
    }

    public void clearSelection() {
        if (!selection.isEmpty()) {
            selection.clear();
            repaint();
        }
    }

    /** The handles of the selected figures. */
    public Collection<Handle> getSelectionHandles() {
        ArrayList<Handle> handles = new ArrayList<Handle>();
        for (Collection<Handle> h : selection.values()) {
            handles.addAll(h);
        }
        return handles;
    }

    /** Covers the drawing's area, scaled, plus a margin. */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet() || drawing == null) {
            return super.getPreferredSize();
        }
        Rectangle2D.Double r = drawing.getDrawingArea();
        return new Dimension((int) Math.ceil((Math.max(0, r.getMaxX()) + MARGIN) * scale),
                (int) Math.ceil((Math.max(0, r.getMaxY()) + MARGIN) * scale));
    }

    protected void paintComponent(Graphics graphics) {
        painting = true;
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (drawing != null) {
                g.scale(scale, scale);
                drawing.draw(g);
                g.setColor(Color.blue);
                g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 3f}, 0f));
                for (Figure f : selection.keySet()) {
                    Rectangle2D.Double b = f.getBounds();
                    g.draw(new Rectangle2D.Double(b.x - 2, b.y - 2, b.width + 4, b.height + 4));
                }
                for (Handle h : getSelectionHandles()) {
                    h.draw(g);
                }
            }
        } finally {
            g.dispose();
            painting = false;
        }
    }
}

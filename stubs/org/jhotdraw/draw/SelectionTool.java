// Stand-in for JHotDraw 7, written from the project's callers: selects figures, drags them or
// their handles, deletes them, and edits a text figure in place on double-click.
package org.jhotdraw.draw;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SelectionTool extends AbstractTool {
    private Handle trackedHandle;
    /** Where a drag of the selection started, and the figures' bounds then. */
    private Point2D.Double dragStart;
    private Map<Figure, Rectangle2D.Double> dragOrigins;
    private JTextField textField;
    private TextFigure editedText;
    private DrawingView editedView;

    public SelectionTool() {
    }

    public void deactivate(DrawingEditor e) {
        endEdit(true);
        trackedHandle = null;
        dragStart = null;
        super.deactivate(e);
    }

    public void mousePressed(MouseEvent e) {
        DrawingView v = getView(e);
        if (!isLeftPress(e) || v == null || v.getDrawing() == null) {
            return;
        }
        endEdit(true);
        Point2D.Double p = v.viewToDrawing(e.getPoint());
        if (e.getClickCount() >= 2) {
            TextFigure text = findTextFigure(v, p);
            if (text != null) {
                beginEdit(text, v);
                return;
            }
        }
        Handle handle = findHandle(v, p);
        if (handle != null) {
            trackedHandle = handle;
            handle.trackStart(p, v);
            return;
        }
        // An empty spot only clears the selection here; JHotDraw's SelectionTool starts an area
        // selection instead.
        Figure figure = v.getDrawing().findFigure(p);
        if (figure == null) {
            v.clearSelection();
            return;
        }
        if (!v.getSelectedFigures().contains(figure)) {
            if (!e.isShiftDown()) {
                v.clearSelection();
            }
            v.addToSelection(figure);
        }
        dragStart = p;
        dragOrigins = new LinkedHashMap<Figure, Rectangle2D.Double>();
        for (Figure f : v.getSelectedFigures()) {
            if (!(f instanceof ConnectionFigure)) {
                dragOrigins.put(f, f.getBounds());
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        DrawingView v = getView(e);
        if (v == null) {
            return;
        }
        Point2D.Double p = v.viewToDrawing(e.getPoint());
        if (trackedHandle != null) {
            trackedHandle.trackStep(p, v);
        } else if (dragStart != null) {
            moveFigures(dragOrigins, p.x - dragStart.x, p.y - dragStart.y);
        }
    }

    public void mouseReleased(MouseEvent e) {
        DrawingView v = getView(e);
        if (trackedHandle != null && v != null) {
            Handle h = trackedHandle;
            trackedHandle = null;
            h.trackEnd(v.viewToDrawing(e.getPoint()), v);
        }
        trackedHandle = null;
        dragStart = null;
        dragOrigins = null;
    }

    /** Delete and Backspace remove the selected figures from the drawing. */
    public void keyPressed(KeyEvent e) {
        DrawingView v = getView(e);
        if (v != null && (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
            deleteSelection(v);
        }
    }

    /** Moves each figure to its original bounds shifted by (dx, dy), through setBounds. */
    protected void moveFigures(Map<Figure, Rectangle2D.Double> origins, double dx, double dy) {
        // Moves by setBounds here, whereas JHotDraw's drag tracker moves figures with transform.
        for (Map.Entry<Figure, Rectangle2D.Double> entry : origins.entrySet()) {
            Rectangle2D.Double b = entry.getValue();
            entry.getKey().setBounds(new Point2D.Double(b.x + dx, b.y + dy),
                    new Point2D.Double(b.x + b.width + dx, b.y + b.height + dy));
        }
    }

    /** Removes the selected figures from the view's drawing. */
    public void deleteSelection(DrawingView v) {
        for (Figure f : new ArrayList<Figure>(v.getSelectedFigures())) {
            v.getDrawing().remove(f);
        }
        v.clearSelection();
    }

    /** The handle of a selected figure at p, or null. */
    protected Handle findHandle(DrawingView v, Point2D.Double p) {
        // Only a DefaultDrawingView's handles are searched here; JHotDraw asks any view through
        // DrawingView.findHandle.
        if (v instanceof DefaultDrawingView) {
            for (Handle h : ((DefaultDrawingView) v).getSelectionHandles()) {
                if (h.contains(p)) {
                    return h;
                }
            }
        }
        return null;
    }

    /** The text figure at p: a top-level one, or one inside the figure at p. */
    public TextFigure findTextFigure(DrawingView v, Point2D.Double p) {
        Figure f = v.getDrawing().findFigure(p);
        Figure inner = f == null ? null : f.findFigureInside(p);
        return inner instanceof TextFigure ? (TextFigure) inner : null;
    }

    /** Lays a text field over the text figure: Enter or focus loss commits, Escape cancels. */
    public void beginEdit(TextFigure text, DrawingView v) {
        endEdit(true);
        JComponent c = v.getComponent();
        JTextField field = new JTextField(text.getText() == null ? "" : text.getText());
        Rectangle2D.Double b = text.getBounds();
        Point at = v.drawingToView(new Point2D.Double(b.x, b.y));
        double s = v.getScaleFactor();
        field.setBounds(at.x - 3, at.y - 3, (int) Math.max(80, b.width * s + 30), (int) (b.height * s + 6));
        field.addActionListener(e -> endEdit(true));
        field.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    endEdit(false);
                }
            }
        });
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                endEdit(true);
            }
        });
        textField = field;
        editedText = text;
        editedView = v;
        c.add(field);
        c.repaint();
        field.requestFocusInWindow();
    }

    /** The field of the edit in progress, or null. */
    public JTextField getTextField() {
        return textField;
    }

    /** Ends the edit in progress, if any; with commit the text goes to the figure's setText. */
    public void endEdit(boolean commit) {
        JTextField field = textField;
        if (field == null) {
            return;
        }
        textField = null;
        JComponent c = editedView.getComponent();
        c.remove(field);
        c.repaint();
        c.requestFocusInWindow();
        if (commit) {
            try {
                editedText.setText(field.getText());
            } catch (RuntimeException x) {
                // The figure refused the text (and kept its old one).
                Toolkit.getDefaultToolkit().beep();
            }
        }
        editedText = null;
        editedView = null;
    }
}

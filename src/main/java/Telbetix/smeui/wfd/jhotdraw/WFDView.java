package Telbetix.smeui.wfd.jhotdraw;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.PopupMenuBuilder;
import Telbetix.smeui.wfd.jhotdraw.io.SCPWFAInputOutputFormat;
import Telbetix.smeui.wfd.net.api.Scriptable;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPetriNetImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPlaceImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.jhotdraw.app.AbstractView;
import org.jhotdraw.draw.CreationTool;
import org.jhotdraw.draw.DefaultDrawingEditor;
import org.jhotdraw.draw.DefaultDrawingView;
import org.jhotdraw.draw.Drawing;
import org.jhotdraw.draw.DrawingEditor;
import org.jhotdraw.draw.DrawingView;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.draw.SelectionTool;
import org.jhotdraw.draw.Tool;

/**
 * Vista della WFD: un editor con una sola DrawingView in uno scroll pane. Finche' non viene letto
 * uno script mostra una rete vuota. Se il modello e' editabile offre una barra per selezionare,
 * aggiungere luoghi e aggiungere transizioni; altrimenti il disegno si puo' solo guardare e
 * cliccare con il tasto destro.
 */
public class WFDView extends AbstractView {

	private static final long serialVersionUID = 1L;

	private WFDApplicationModel model;

	private DrawingEditor editor;

	private DefaultDrawingView drawingView;

	public void setModel(WFDApplicationModel model) {
		this.model = model;
	}

	@Override
	public void init() {
		setLayout(new BorderLayout());
		editor = new DefaultDrawingEditor();
		drawingView = new DefaultDrawingView();
		editor.add(drawingView);
		// The view starts with an empty net bound to the model's context. A script read later
		// replaces it.
		drawingView.setDrawing(new TelbetixPetriNetImpl(model.getNetContext(), this));
		add(new JScrollPane(drawingView), BorderLayout.CENTER);

		// The popup trigger is checked on both press and release, because platforms differ on
		// which of the two events carries it.
		drawingView.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showPopupMenu(e);
			}
		});

		if (model.isEditable()) {
			JToolBar toolBar = new JToolBar();
			ButtonGroup group = new ButtonGroup();
			final JToggleButton selection = addToolButton(toolBar, group, "Seleziona", null);
			addToolButton(toolBar, group, "Luogo", Boolean.FALSE);
			addToolButton(toolBar, group, "Transizione", Boolean.TRUE);
			// This fires the button's action, so an editable view starts with a SelectionTool.
			selection.doClick();
			// Un nuovo disegno (script applicato) rende vecchi i prototipi: si torna alla selezione
			drawingView.addPropertyChangeListener("drawing", evt -> selection.doClick());
			add(toolBar, BorderLayout.NORTH);
		}
	}

	/**
	 * Il prototipo del nuovo elemento e' legato alla rete mostrata quando si sceglie lo strumento,
	 * cosi' il clone prende un nome nuovo da quella rete. aTransition null indica la selezione.
	 */
	private JToggleButton addToolButton(JToolBar toolBar, ButtonGroup group, String label, final Boolean aTransition) {
		JToggleButton button = new JToggleButton(label);
		// A new tool is built on every click, so the prototype is bound to the net shown at that
		// moment and not at startup.
		button.addActionListener(e -> editor.setTool(createTool(aTransition)));
		group.add(button);
		toolBar.add(button);
		return button;
	}

	private Tool createTool(Boolean aTransition) {
		if (aTransition == null)
			return new SelectionTool();
		NetContext netContext = model.getNetContext();
		// This assumes the drawing is a TelbetixPetriNet. Both the initial net and the one set by
		// readAFromSCPWFA are.
		TelbetixPetriNet net = (TelbetixPetriNet) getDrawing();
		if (aTransition) {
			TelbetixTransitionImpl prototype = new TelbetixTransitionImpl(netContext, net);
			prototype.setNet(net);
			return new CreationTool(prototype);
		}
		TelbetixPlaceImpl prototype = new TelbetixPlaceImpl(netContext);
		prototype.setNet(net);
		return new CreationTool(prototype);
	}

	/**
	 * Chiede il menu al PopupMenuBuilder del modello: per la figura Scriptable sotto il mouse o per
	 * la rete (null) sullo spazio vuoto.
	 */
	private void showPopupMenu(MouseEvent e) {
		PopupMenuBuilder builder = model.getPopupMenuBuilder();
		Figure figure = drawingView.findFigure(e.getPoint());
		// A figure that is not Scriptable gets no menu. Empty space passes null, which the builder
		// takes as the whole net.
		if (builder == null || (figure != null && !(figure instanceof Scriptable)))
			return;
		JPopupMenu menu = builder.getPopupMenu((Scriptable) figure);
		if (menu != null)
			menu.show(drawingView, e.getX(), e.getY());
	}

	/**
	 * Legge lo script WFA dal file, mostra la rete ottenuta e assegna a ogni transizione lo stato
	 * del suo impegno preso dal contesto.
	 */
	public void readAFromSCPWFA(File file, NetContext netContext) throws IOException {
		TelbetixPetriNet net = new SCPWFAInputOutputFormat(netContext).read(file);
		for (TelbetixTransition transition : net.getTelbetixTransitions()) {
			// Descriptors are set before setDrawing, so the net is already coloured when shown.
			transition.setDescriptor(netContext.getStatoImpegno(transition));
		}
		// This fires the "drawing" property change, which returns an editable view to the
		// selection tool.
		drawingView.setDrawing((Drawing) net);
	}

	public DrawingEditor getEditor() {
		return editor;
	}

	public DrawingView getDrawingView() {
		return drawingView;
	}

	public Drawing getDrawing() {
		return drawingView.getDrawing();
	}
}

/*
 * Embeds a JHotDraw-based editor for a Petri net described by a NetContext and gives an outside
 * layer one object to drive it. The constructor sets up the shared "WFD" logger and builds the
 * application and its model; init() must come next, because it starts the application and loads
 * the context's script into the active view. Only after that can callers serialize the net, apply
 * a new script, zoom through a fixed table of scale factors, or stretch the vertical spacing of
 * places and transitions. A dirty flag is raised by figure events once activateNetChangeListener
 * registers this adapter on the drawing, and it only changes while the loaded net is editable.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.jhotdraw.DefaultSDIEmbeddedApplication;
import Telbetix.smeui.wfd.jhotdraw.WFDApplicationModel;
import Telbetix.smeui.wfd.jhotdraw.WFDView;
import Telbetix.smeui.wfd.jhotdraw.io.ScriptReader;
import Telbetix.smeui.wfd.net.api.Scriptable;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNetItem;
import Telbetix.smeui.wfd.net.figures.Place;
import Telbetix.smeui.wfd.net.figures.Transition;
import Telbetix.smeui.wfd.net.figures.TransitionImpl;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserFactory;
import it.zenviro.scpparser.script.Script;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JPanel;

import org.jhotdraw.draw.Drawing;
import org.jhotdraw.draw.DrawingEditor;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.draw.FigureAdapter;
import org.jhotdraw.draw.FigureEvent;

/**
 * Questa classe costituisce il punto di ingresso per il controllo della WFD mediante una sorta di layer applicativo
 * esterno.
 */

public class LoocupWFDManager extends FigureAdapter {
	/**
	 * Holds the embedded application; getView, getDrawing and getNet read its active view, so they
	 * only work after init has started it.
	 */
	private DefaultSDIEmbeddedApplication iDrawingApplication = null;

	boolean isChanged = false;

	private NetContext netDescriptor;

	/**
	 * Ordered from largest to smallest scale: zoomUp walks toward index 0 and zoomDown toward the
	 * end.
	 */
	private double factors[] = { 16.0, 8.0, 5.0, 4.0, 3.0, 2.0, 1.5, 1.25, 1.00, 0.75, 0.5, 0.25, 0.1 };
	/**
	 * Index 8 is the 1.00 entry, so the view starts unscaled.
	 */
	private int zoomFactorIndex = 8; // 1.00

	/**
	 * Read only inside init, so setTestMode has an effect only if it is called before init.
	 */
	private boolean isTestMode = false;

	/**
	 * Stays true until init copies the model's editability; while false, setChanged leaves
	 * isChanged untouched.
	 */
	private boolean isEditable = true;

	/**
	 * Increasing multiplies gaps by 1.25 and decreasing by 0.8, so one step of each restores the
	 * layout apart from rounding.
	 */
	private static final double VERTICAL_SPACE_STEP = 1.25;

	public LoocupWFDManager(NetContext aDescriptor) {
		super();

		netDescriptor = aDescriptor;

		// Anche il logger deve risentire della modalità logging
		if (aDescriptor.isDebugMode()) {
			Logger.getLogger("WFD").setLevel(Level.FINEST);
		} else {
			Logger.getLogger("WFD").setLevel(Level.INFO);
		}

		// If the file handler cannot be built, whether from an I/O error or a null path, logging
		// falls back to the console.
		Handler handler = null;
		try {
			handler = new FileHandler(aDescriptor.getLogFilePath());
			handler.setFormatter(new SimpleFormatter());
		} catch (IOException e) {
			System.out.println("Could not create file. Using the console handler");
			handler = new ConsoleHandler();
		} catch (NullPointerException e) {
			System.out.println("Could not create file. Using the console handler");
			handler = new ConsoleHandler();
		}
		// The handler goes on the logger shared by name, not on this instance.
		Logger.getLogger("WFD").addHandler(handler);

		iDrawingApplication = new DefaultSDIEmbeddedApplication(aDescriptor);
		WFDApplicationModel model = new WFDApplicationModel(aDescriptor);
		model.setViewClassName("Telbetix.smeui.wfd.jhotdraw.WFDView");

		model.setPopupMenuBuilder(aDescriptor.getPopupMenuBuilder());
		iDrawingApplication.setModel(model);

		setTransitionDescriptor(aDescriptor);
	}

	public void init() throws IOException {

		// These are static defaults, so they apply to every transition created afterwards in the
		// JVM, including those built while the script below is loaded.
		TransitionImpl.setDefaultWidth(netDescriptor.getDefaultTransitionWidth());
		TransitionImpl.setDefaultHeight(netDescriptor.getDefaultTransitionHeight());

		iDrawingApplication.init();

		if (isTestMode) {
			iDrawingApplication.getModel().setTestMode(true);
		}

		iDrawingApplication.start();

		try {
			// The view's loader takes a File, so the script text is first written to a temporary
			// file.
			File f = File.createTempFile("Loocup", ".scp");

			Logger.getLogger("WFD").finest("file temporaneo: " + f.getCanonicalPath());

			BufferedWriter w = new BufferedWriter(new FileWriter(f));
			// Splitting and re-adding '\n' leaves every line terminated, e.g. "a\nb" is written as
			// "a\nb\n".
			String[] lines = netDescriptor.getScript().split("\n");
			for (int i = 0; i < lines.length; i++) {
				w.write(lines[i]);
				w.write('\n');
			}
			w.flush();
			w.close();
			 iDrawingApplication.getActiveView().readAFromSCPWFA(f, netDescriptor);

		} catch (IOException eIO) {
			throw eIO;
		}

		WFDApplicationModel model = iDrawingApplication.getModel();

		// Editability comes from the model after loading, which fixes whether the dirty flag can
		// ever change for this net.
		isEditable = model.isEditable();

	}

	/**
	 * Needs the drawing, so call it after init; until it is called, edits do not mark the net as
	 * changed.
	 */
	public void activateNetChangeListener() {
		getDrawing().addFigureListener(this);

	}

	public JPanel getDrawingPanel() {
		return iDrawingApplication.getPanel();
	}

	public String getScript() {
		Scriptable scriptable = getNet();
		return WFDUtil.getScript(scriptable);
	}

	/**
	 * A null argument serializes the whole net instead of a single item.
	 */
	public String getScript(Scriptable scriptable) {
		if (scriptable == null) {
			return getScript();
		}
		return WFDUtil.getScript(scriptable);
	}

	public TelbetixPetriNet getNet() {
		// The cast requires the drawing to be a TelbetixPetriNet, otherwise a ClassCastException
		// is thrown.
		return (TelbetixPetriNet) getView().getDrawing();
	}

	public Drawing getDrawing() {
		return getView().getDrawing();
	}

	public void setTransitionDescriptor(NetContext aDescriptor) {
		netDescriptor = aDescriptor;

	}

	public WFDView getView() {
		return iDrawingApplication.getActiveView();
	}

	public void applyScript(String aScript, Scriptable aTelbetixNet) {
		DrawingEditor editor = getView().getEditor();
		WFDUtil.applyScript(aScript, aTelbetixNet, editor, netDescriptor);

		// Dal momento in cui viene applicato un nuovo script le figure sono tutte da salvare.
		setChanged(true);
	}

	public Boolean isEditable() {
		return isEditable;
	}

	public boolean isChanged() {
		return isChanged;
	}

	/**
	 * Permette di impostare la "sporcizia" rispetto alla persistenza dell' oggetto.
	 * 
	 * <br/>
	 * <br/>
	 * 
	 * @param aChangeStatus
	 */
	public void setChanged(boolean aChangeStatus) {

		// Se la rete non è editabile non si permette di alterare lo stato con cui è
		// nata
		if (isEditable()) {
			isChanged = aChangeStatus;
		}

	}

	/**
	 * Parsifica lo script passato.
	 * <p>
	 * 
	 * @param string
	 */
	public void parseString(String string) {
		Parser p = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);
		Script scp = p.parseScript(string);

		ScriptReader st = new ScriptReader(netDescriptor);
		scp.accept(st);

	}

	/**
	 * Left empty so that repaint-only events do not mark the net as changed.
	 */
	@Override
	public void areaInvalidated(FigureEvent event) {
	}

	/**
	 * This event and the four that follow all count as edits that need saving.
	 */
	@Override
	public void attributeChanged(FigureEvent event) {
		setChanged(true);
	}

	@Override
	public void figureAdded(FigureEvent event) {
		setChanged(true);
	}

	@Override
	public void figureChanged(FigureEvent event) {
		setChanged(true);
	}

	@Override
	public void figureRemoved(FigureEvent event) {
		setChanged(true);
	}

	@Override
	public void figureRequestRemove(FigureEvent e) {
		setChanged(true);
	}

	public void increaseVerticalSpace() {
		scaleVerticalSpace(VERTICAL_SPACE_STEP);
	}

	public void decreaseVerticalSpace() {
		scaleVerticalSpace(1 / VERTICAL_SPACE_STEP);
	}

	/**
	 * Moltiplica per aFactor la distanza verticale di luoghi e transizioni dal piu' alto; la X resta
	 * e gli archi seguono le figure.
	 */
	private void scaleVerticalSpace(double aFactor) {
		// The first pass collects places and transitions and finds the smallest y; with an empty
		// drawing nothing is collected and nothing moves.
		List<TelbetixPetriNetItem> items = new ArrayList<TelbetixPetriNetItem>();
		double top = Double.MAX_VALUE;
		for (Figure figure : getDrawing().getChildren()) {
			// Other figures such as arcs are not moved, and the cast assumes every place and
			// transition is a TelbetixPetriNetItem.
			if (figure instanceof Place || figure instanceof Transition) {
				TelbetixPetriNetItem item = (TelbetixPetriNetItem) figure;
				items.add(item);
				top = Math.min(top, item.getPoint().y);
			}
		}
		for (TelbetixPetriNetItem item : items) {
			Point2D.Double point = item.getPoint();
			// The top item stays fixed; e.g. top 100 and y 140 with factor 1.25 gives 100 + 40 *
			// 1.25 = 150, while factor 0.8 gives 132.
			item.setPoint(new Point2D.Double(point.x, top + (point.y - top) * aFactor));
		}
	}

	public void zoomUp() {

		// Going from index 8 to 7 gives 1.25; the method stops once it reaches 16.0.
		if (zoomFactorIndex > 0) {
			zoomFactorIndex--;
			iDrawingApplication.getActiveView().getDrawingView()
					.setScaleFactor(factors[zoomFactorIndex]);
		}

	}

	public void zoomDown() {
		// Going from index 8 to 9 gives 0.75; the method stops once it reaches 0.1 at the last
		// index.
		if ((zoomFactorIndex + 1) < factors.length) {
			zoomFactorIndex++;
			iDrawingApplication.getActiveView().getDrawingView()
					.setScaleFactor(factors[zoomFactorIndex]);
		}
	}

	void setTestMode(boolean testMode) {
		this.isTestMode = testMode;

	}


}

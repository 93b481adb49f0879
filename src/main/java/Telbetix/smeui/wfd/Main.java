/*
 * Launches the net editor in its own window and supplies the editor's context menus. main sets up
 * the "WFD" logger and by default reads a script from the Esempi_SCP_WSFA folder, named by the
 * first argument or Esempio.txt, then shows it through LoocupWFDManager. If any exception escapes
 * that path, it falls back to start(), which builds the embedded application directly. Both paths
 * share one NetContext that getNetDescriptor creates lazily and caches, so only the first call's
 * script argument is used. getPopupMenu builds menus for the net background, places and
 * transitions.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.jhotdraw.DefaultSDIEmbeddedApplication;
import Telbetix.smeui.wfd.jhotdraw.WFDApplicationModel;
import Telbetix.smeui.wfd.net.api.Scriptable;
import Telbetix.smeui.wfd.net.api.StatoImpegnoTelbetix;
import Telbetix.smeui.wfd.net.figures.ArcImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixPlaceImpl;
import Telbetix.smeui.wfd.net.figures.telbetix.TelbetixTransitionImpl;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.jhotdraw.draw.Figure;

public class Main implements PopupMenuBuilder {
	/**
	 * Static so that main can clear it after a failed load and switch to start().
	 */
	private static boolean USE_LOOCUP_MANAGER = true;

	/**
	 * Passed to the model in start() and to the manager before its init.
	 */
	private boolean TEST_MODE = false;

	/**
	 * Assigned only by start(); getPopupMenu reads its active view.
	 */
	private DefaultSDIEmbeddedApplication app = null;
	private WFDApplicationModel model = null;

	private NetContext transitionsDescriptor = null;

	public void start() {

		// If startLoocupManager already built the cached descriptor before failing, that one, with
		// its loaded script, is returned and "" is ignored.
		app = new DefaultSDIEmbeddedApplication(getNetDescriptor(""));
		model = new WFDApplicationModel(getNetDescriptor(""));
		model.setTestMode(TEST_MODE);
		model.setViewClassName("Telbetix.smeui.wfd.jhotdraw.WFDView");

		model.setPopupMenuBuilder(this);
		app.setModel(model);

		// init must precede start, the same order LoocupWFDManager.init follows.
		app.init();

		app.start();

		JFrame f = new JFrame();
		f.setMinimumSize(new Dimension(200, 200));
		f.setPreferredSize(new Dimension(600, 600));
		f.add(app.getPanel());
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);

	}

	/**
	 * Creates the context once and returns the cached one afterwards, so later arguments,
	 * including null from getPopupMenu, have no effect.
	 */
	NetContext getNetDescriptor(String script) {
		if (transitionsDescriptor == null) {
			// With isEditable true the transition map stays null; when false, T01 and T02 get
			// preset states "3" and "5".
			boolean isEditable = true;

			Map<String, StatoImpegnoTelbetix> vTransitionMap = null;
			if (!isEditable) {
				vTransitionMap = new HashMap<String, StatoImpegnoTelbetix>();
				String vId = "T01";
				StatoImpegnoTelbetix vTS = new StatoImpegnoTelbetix(vId);
				vTS.setStato("3");
				vTransitionMap.put(vId, vTS);

				vId = "T02";
				vTS = new StatoImpegnoTelbetix(vId);
				vTS.setStato("5");
				vTransitionMap.put(vId, vTS);
			}
			transitionsDescriptor = new NetContext();
			transitionsDescriptor.setTransitionDescriptor(vTransitionMap);
			transitionsDescriptor.setTipoTransizione("F5");
			transitionsDescriptor.setParametroTransizione("ESE_001");
			transitionsDescriptor.setBounds(50, 50, 950, 950);
			transitionsDescriptor.setDefaultTransitionWidth(32);
			transitionsDescriptor.setDefaultTransitionHeight(32);
			transitionsDescriptor.setEditable(isEditable);
			transitionsDescriptor.setScript(script);

		}
		return transitionsDescriptor;
	}

	public static void main(String[] args) {
		Logger.getLogger("WFD").setLevel(Level.FINEST);
		Handler handler = null;
		try {
			// Relative name, so the log is created in the working directory.
			handler = new FileHandler("messages.log");
			handler.setFormatter(new SimpleFormatter());
		} catch (IOException e) {
			System.out.println("Could not create file. Using the console handler");
			handler = new ConsoleHandler();
		}
		Logger.getLogger("WFD").addHandler(handler);

		Main main = new Main();
		
		if (USE_LOOCUP_MANAGER) {
			// Primo argomento (opzionale): nome del file di test della WFD in formato SCP
			try {
				// The default sample is Esempio.txt unless a first argument is given.
				String scriptName = "Esempio.txt";
				// A missing or null first argument keeps the default sample name.
				if (args != null && args.length > 0 && args[0] != null) {
					scriptName = args[0];
				}

				main.startLoocupManager(scriptName);
			} catch (Exception e) {
				e.printStackTrace();
				USE_LOOCUP_MANAGER = false;
			}
		}

		if (!USE_LOOCUP_MANAGER) {
			// Senza preload dello script
			main.start();
		}

		
		
	}

	@Override
	public JPopupMenu getPopupMenu(Scriptable aFigure) {
		JPopupMenu vResult = null;

		// A null figure means the menu was requested on the net itself rather than on an item.
		if (aFigure == null) {
			// Menu della rete
			vResult = new JPopupMenu();

			// The drawing doubles as the Scriptable passed to the script action.
			Scriptable scriptable = (Scriptable) app.getActiveView().getDrawing();
			if (scriptable != null) {
				vResult.insert(
						ActionFactory.getScriptAction("Script",
								scriptable, app.getActiveView().getEditor(), getNetDescriptor(null)), 2);
				vResult.insert(ActionFactory.getDetailAction("Propriet\u00e0", (Figure) scriptable, getNetDescriptor(null)), 2);
			}



		} 

		// Places and transitions get a separator followed by Properties and Script entries.
		if (aFigure instanceof TelbetixPlaceImpl || aFigure instanceof TelbetixTransitionImpl) {
			vResult = new JPopupMenu();
			vResult.insert(new JSeparator(), 0);
			vResult.insert(ActionFactory.getDetailAction("Propriet\u00e0", (Figure) aFigure, getNetDescriptor(null)), 1);
			vResult.insert(ActionFactory.getScriptAction("Script", aFigure, app.getActiveView().getEditor(),
					getNetDescriptor(null)), 2);
		}

		// Arcs, like any other figure type, get a null result and so no menu.
		if (aFigure instanceof ArcImpl) {
			// Nessun menu per gli archi
		}

		return vResult;
	}

	/**
	 * Prova del Regexp con il quale individuare gli schemi
	 * [x0=70.0,y0=117.945205479452059] in un qualsiasi testo, ciò mediante un tokenizer e gli elementi individuati da
	 * una matcher.
	 */
	private void testRegexp() {
		String bezierPathStr = "[[x0=290.5,y0=68.2536231884058], [x0=470.5,y0=192.6014492753623]]";
		Pattern p = Pattern.compile("\\[x0=[0-9]*\\.[0-9]*,y0=[0-9]*\\.[0-9]*\\]");
		Matcher m = p.matcher(bezierPathStr);
		while (m.find()) {
			Logger.getLogger("WFD").finest(m.group());
		}

		String[] tok = bezierPathStr.split("\\[x0=[0-9]*\\.[0-9]*,y0=[0-9]*\\.[0-9]*\\]");

		for (int i = 0; i < tok.length; i++) {
			String string = tok[i];
			Logger.getLogger("WFD").finest(string);

		}

		System.exit(1);
	}

	protected void startLoocupManager(String aScriptName) throws IOException {

		// Resolved against the working directory.
		File f = new File("Esempi_SCP_WSFA" + File.separator + aScriptName);
		Logger.getLogger("WFD").finest("path:" + f.getAbsolutePath());
		StringBuffer script = new StringBuffer();
		// try-with-resources closes the reader; each line read is re-terminated with '\n'.
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			String line = null;
			do {
				line = r.readLine();
				if (line != null) {
					script.append(line);
					script.append('\n');
				}
			} while (line != null);
		}

		// Builds the cached context with this script only if no earlier call has created it.
		LoocupWFDManager manager = new LoocupWFDManager(getNetDescriptor(script.toString()));
		// Set before init, because init is where the manager reads the test flag.
		manager.setTestMode(TEST_MODE);
		manager.init();

		JFrame f1 = new JFrame();
		f1.setMinimumSize(new Dimension(1000, 700));
		f1.setPreferredSize(new Dimension(1000, 700));
		f1.add(manager.getDrawingPanel());
		f1.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f1.setVisible(true);
	}

}

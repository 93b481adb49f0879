package Telbetix.smeui.wfd.jhotdraw;

import Telbetix.smeui.wfd.NetContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Applicazione a vista singola contenuta in un JPanel, da incorporare in un'applicazione ospite.
 */
public class DefaultSDIEmbeddedApplication {

	private WFDApplicationModel model;

	private WFDView activeView;

	private JPanel panel;

	public DefaultSDIEmbeddedApplication(NetContext netContext) {
		// The model is built from the context here. A later setModel only affects views created by
		// start() after it.
		model = new WFDApplicationModel(netContext);
	}

	public void setModel(WFDApplicationModel model) {
		this.model = model;
	}

	public WFDApplicationModel getModel() {
		return model;
	}

	public void init() {
		panel = new JPanel(new BorderLayout());
	}

	/**
	 * Crea la vista indicata dal modello e la mostra nel pannello.
	 */
	public void start() {
		try {
			// The view class needs a no-argument constructor. init() must run first, because the
			// view is added to the panel it creates.
			activeView = (WFDView) Class.forName(model.getViewClassName()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Vista non creata: " + model.getViewClassName(), e);
		}
		// The model goes in before init, because WFDView.init reads the context and editability
		// from it.
		activeView.setModel(model);
		activeView.init();
		panel.add(activeView, BorderLayout.CENTER);
	}

	public WFDView getActiveView() {
		return activeView;
	}

	public JPanel getPanel() {
		return panel;
	}
}

/*
 * Holds what a WFDView reads when it is built: the NetContext, the class name that
 * DefaultSDIEmbeddedApplication.start instantiates by reflection, the popup menu builder and a
 * test flag. Editability is not stored but read from the context on each call.
 */
package Telbetix.smeui.wfd.jhotdraw;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.PopupMenuBuilder;

/**
 * Descrive la vista da creare: classe della vista, costruttore dei menu contestuali, modalita' di
 * test ed editabilita' (quella del contesto).
 */
public class WFDApplicationModel {

	private NetContext netContext;

	/**
	 * Must name a WFDView subclass with a no-argument constructor before start is called, since
	 * start casts the new instance to WFDView.
	 */
	private String viewClassName;

	/**
	 * When this is null, WFDView shows no popup menu at all.
	 */
	private PopupMenuBuilder popupMenuBuilder;

	private boolean testMode;

	public WFDApplicationModel(NetContext netContext) {
		this.netContext = netContext;
	}

	public NetContext getNetContext() {
		return netContext;
	}

	public String getViewClassName() {
		return viewClassName;
	}

	public void setViewClassName(String viewClassName) {
		this.viewClassName = viewClassName;
	}

	public PopupMenuBuilder getPopupMenuBuilder() {
		return popupMenuBuilder;
	}

	public void setPopupMenuBuilder(PopupMenuBuilder popupMenuBuilder) {
		this.popupMenuBuilder = popupMenuBuilder;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public boolean isEditable() {
		return netContext.isEditable();
	}
}

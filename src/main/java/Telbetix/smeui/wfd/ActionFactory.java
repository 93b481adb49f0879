/*
 * Builds Swing actions that open editor windows for figures of a workflow Petri net drawing. The
 * detail action renders a transition, or a whole net with all of its transitions, as an HTML table
 * through the two private builders. It shows that table in an editable pane, and any other figure
 * is shown by its toString text. The script action loads a figure's script through WFDUtil and
 * lets the user edit it as plain text. On OK it passes the text to WFDUtil.applyScript, together
 * with the editor and net context that were given at construction or through execute.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.Scriptable;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jhotdraw.draw.DrawingEditor;
import org.jhotdraw.draw.Figure;

/**
 * A Factory to create Action(s) of this package.
 */

public class ActionFactory {
	  /**
	   * Creates a detail action.
	   */
	  public static Action getDetailAction(String name, Figure aFigure, NetContext netDescriptor) {
	    // Each call builds a new, independent action; nothing is cached or shared between calls.
	    return new DetailAction(name,aFigure,netDescriptor);
	  }
	  public static Action getScriptAction(String name, Scriptable aFigure,DrawingEditor editor, NetContext netDescriptor) {
	    // The figure, editor and context are stored in the action's fields; execute can later
	    // replace the figure and editor but keeps the context.
	    return new ScriptAction(name,aFigure,editor,netDescriptor);
	  }
	  /**
	   * Shows the details of a figure.
	   */
	  static class DetailAction extends AbstractAction {
		private static final long serialVersionUID = -6263079342685790907L;
		/**
		 * The runtime type of this figure picks the HTML builder in actionPerformed.
		 */
		private Figure iFigure;
	    private NetContext netDescriptor;
	    public DetailAction(String aName, Figure aFigure, NetContext netDescriptor) {
	      super(aName);
	      this.iFigure = aFigure;
	      this.netDescriptor = netDescriptor;
	    }
	    public void actionPerformed(ActionEvent aE) {
	    	  String vRule = null;
	    	  // Transitions and nets get a full HTML document wrapped around the builder's table;
	    	  // any other figure falls back to toString, which is still loaded into the HTML pane.
	    	  if( this.iFigure instanceof TelbetixTransition){
	    		  vRule = "<html><head></head><body>";
	    		  vRule += createTransitionHTML((TelbetixTransition)this.iFigure);
	    		  vRule += "</body></html>";  
	    	  }else if( this.iFigure instanceof TelbetixPetriNet){
	    		  vRule = "<html><head></head><body>";
	    		  vRule += createNetHTML((TelbetixPetriNet)this.iFigure);
	    		  vRule += "</body></html>";
	    		 }else{
	    		 vRule = iFigure.toString();
	    	  }
	    	
	    	  // Only the toString branch can give null here, because the HTML branches always
	    	  // concatenate strings; mapping null to an empty string means the pane always
	    	  // receives a string.
	    	  vRule = (vRule != null) ? vRule : "";
	    	  vRule = showEditorDialog(vRule);
	    	  return;
	    }
	    
	    /**
	     * Opens an editable HTML window seeded with aRule and returns whatever the pane holds when
	     * the method ends.
	     */
	    public String showEditorDialog( String aRule){
	    	 // The MIME type makes the pane parse aRule as HTML, so getText later returns the
	    	 // pane's own re-serialised HTML rather than the exact input string.
	    	 JEditorPane vEditorPane = new JEditorPane("text/html", aRule);
			vEditorPane.setFont(new Font("Arial",Font.BOLD, 16));
			vEditorPane.setEditable(true);

			// loading dialog with incorporated JEditorPane
			final JFrame vDialog = new JFrame("Propriet\u00e0");
			vDialog.getContentPane().add(new JScrollPane(vEditorPane),
					BorderLayout.CENTER);

			// adding "Ok" and "Cancel" button to the dialog
			JPanel vButtonPanel = new JPanel();
			vButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			JButton vOKButton = new JButton("OK");
			vOKButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent aEvt) {
					// OK only closes the window; the edited text is not read or stored at this
					// point.
					vDialog.dispose();
				}
			});
			// aRule is reassigned at the end of the method, so it is not effectively final; the
			// listener must capture this copy instead.
			final String finalRule = aRule;
			JButton vAnnullButton = new JButton("Annulla");
			vAnnullButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent aEvt) {
					// Restores the original text before closing, so any later read of the pane
					// sees the unedited content.
					vEditorPane.setText(finalRule);
					vDialog.dispose();
				}
			});
			vButtonPanel.add(vOKButton);
			vButtonPanel.add(vAnnullButton);
			vDialog.getContentPane().add(vButtonPanel, BorderLayout.SOUTH);

			// setting sizes and suchlike...
			Dimension vScreenSize = new Dimension(1024,768);
			// The window is sized against a fixed 1024x768 reference, not the real screen: it
			// becomes 724x468, and the centring below places it at (150, 150).
			vDialog.setSize(vScreenSize.width - 300, vScreenSize.height - 300);
			Dimension vFrameSize = vDialog.getSize();
			vDialog.setLocation(new Point((vScreenSize.width - vFrameSize.width) / 2,
					(vScreenSize.height - vFrameSize.height) / 2));
			// JFrame.setVisible returns without waiting for the user, so the text read next is
			// taken as soon as the window appears.
			vDialog.setVisible(true);
			
			// extract string again
			aRule = vEditorPane.getText();
	    	
	    	
			return aRule;
	    }
	  }
	  /**
	   * Edits a figure's script. As an ExternalAction it can also be started from code through
	   * execute, which swaps in the target figure and editor first, so one instance can serve
	   * different figures in turn.
	   */
	  static class ScriptAction extends AbstractAction implements ExternalAction {
			private static final long serialVersionUID = 7268111545898286998L;
			/**
			 * Target of both getScript and applyScript; execute overwrites it, along with the
			 * editor.
			 */
			Scriptable scriptable;
		    NetContext netDescriptor;
		    DrawingEditor editor;
		  
		    public ScriptAction(String aName, Scriptable scriptable, DrawingEditor editor, NetContext netDescriptor) {
		      super(aName);
		      this.scriptable = scriptable;
		      this.editor = editor;
		      this.netDescriptor = netDescriptor;
		    }
		    public void actionPerformed(ActionEvent aE) {
		    	// A null script becomes an empty string, so the pane always starts with text.
		    	String vRule = WFDUtil.getScript(scriptable);
		    	vRule = (vRule != null) ? vRule : "";
				showEditorDialog(vRule);
		    }
		    public void showEditorDialog( String aRule){
		    	 // Unlike the detail window, the pane uses plain text, so getText returns exactly
		    	 // what the user typed.
		    	 JEditorPane vEditorPane = new JEditorPane("text/plain", aRule);
		    	 vEditorPane.setFont(new Font("Arial",Font.BOLD, 16));
		    	 vEditorPane.setEditable(true);

		    	 final JFrame vDialog = new JFrame("Editor Script");
		    	 vDialog.getContentPane().add(new JScrollPane(vEditorPane), BorderLayout.CENTER);

		    	 // adding "Ok" and "Cancel" button to the dialog
		    	 JPanel vButtonPanel = new JPanel();
		    	 vButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		    	 JButton vOKButton = new JButton("OK");
		    	 vOKButton.addActionListener(new ActionListener() {
		    		 public void actionPerformed(ActionEvent aEvt) {
		    			 try {
		    				 // Uses the field values as they are when the button is clicked. The
		    				 // window closes only if applyScript returns normally; if it throws,
		    				 // the window stays open with the edited text after the error popup.
		    				 WFDUtil.applyScript(vEditorPane.getText(), scriptable, editor,netDescriptor);
		    				 vDialog.dispose();
		    			 } catch (Exception e) {
		    				 e.printStackTrace();
		    				 // A YES/NO confirm dialog is used to show the exception message; the
		    				 // button the user picks is not read.
		    				 JOptionPane.showConfirmDialog(null, e.getMessage(), "Tool Exception", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		    			 }
		    		 }
		    	 });
		    	 
		    	 JButton vAnnullButton = new JButton("Annulla");
		    	 vAnnullButton.addActionListener(new ActionListener() {
		    		 public void actionPerformed(ActionEvent aEvt) {
		    			 // aRule is never reassigned in this method, so it is effectively final
		    			 // and the listener can capture it directly.
		    			 vEditorPane.setText(aRule);
		    			 vDialog.dispose();
		    		 }
		    	 });
		    	 vButtonPanel.add(vOKButton);
		    	 vButtonPanel.add(vAnnullButton);
		    	 vDialog.getContentPane().add(vButtonPanel, BorderLayout.SOUTH);
                 
		    	 // setting sizes and suchlike...
		    	 Dimension vScreenSize = new Dimension(1024,768);
		    	 // Same fixed 1024x768 reference as the detail window: the window is 824x568 and
		    	 // is placed at (100, 100).
		    	 vDialog.setSize(vScreenSize.width - 200, vScreenSize.height - 200);
		    	 Dimension vFrameSize = vDialog.getSize();
		    	 vDialog.setLocation(new Point((vScreenSize.width - vFrameSize.width) / 2,
		    			 (vScreenSize.height - vFrameSize.height) / 2));
		    	 vDialog.setVisible(true);
		    	 
		    }			
			
			/**
			 * Precondition: aFigure must implement Scriptable, or the cast throws
			 * ClassCastException. A null event is passed, and actionPerformed never reads it.
			 */
			public void execute(Figure aFigure, DrawingEditor aEditor) {
				this.scriptable = (Scriptable) aFigure;
				this.editor  = aEditor;
				actionPerformed(null);
			}

			/**
			 * Returns a fixed label, independent of the name given to the constructor.
			 */
			public String getName() {
				return "Script";
			}

	  }
	  /**
	   * Builds one bordered table for a transition, in this order: a title row, one row per
	   * attribute, fixed pre-formatted rows for the comment and the extension and integration
	   * fields, and then nested tables of input places and of output places grouped by condition.
	   * Null field values become empty cells.
	   */
	  private static String createTransitionHTML(TelbetixTransition trans){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<table border=\"1\" width=\"100%\"><tr>");
		buffer.append("<td colspan=\"2\">Transizione "+trans.getName()+"</td>");
		buffer.append("</tr>");

		
		// Rows follow the key set's iteration order; a key mapped to null gets an empty value
		// cell.
		Iterator<String> keys = trans.getAttributeMap().keySet().iterator();
		while (keys.hasNext()) {
			buffer.append("<tr>");
			String key = keys.next();
			String value = trans.getAttributeMap().get(key);
			buffer.append("<td><b>"+key+"</td><td>"+((value == null)?"":value)+"</td>");
			buffer.append("</tr>");
		}		
		buffer.append("<tr><td><b>comment</b></td><td><pre>"+ ( (trans.getComment() == null) ? "" : trans.getComment()) +"</pre></td></tr>");
		buffer.append("<tr><td><b>actExt</b></td><td><pre>"+ ( (trans.getActExt() == null) ? "" : trans.getActExt())+"</pre></td></tr>");
		buffer.append("<tr><td><b>csgExt</b></td><td><pre>"+ ( (trans.getCsgExt() == null) ? "" : trans.getCsgExt())+"</pre></td></tr>");
		buffer.append("<tr><td><b>reqExtStatement</b></td><td><pre>"+ ( (trans.getReqExt() == null)  ? "" : trans.getReqExt())+"</pre></td></tr>");
		buffer.append("<tr><td><b>smeupIntegrationASS_FUN</b></td><td><pre>"+ ( (trans.getTelbetixIntegrationASS_FUN() == null)  ? "" : trans.getTelbetixIntegrationASS_FUN())+"</pre></td></tr>");
		buffer.append("<tr><td><b>smeupIntegrationDI</b></td><td><pre>"+ ( (trans.getTelbetixIntegrationDI() == null)  ? "" : trans.getTelbetixIntegrationDI())+"</pre></td></tr>");
		buffer.append("<tr><td><b>smeupIntegrationDIC_FUN</b></td><td><pre>"+ ( (trans.getTelbetixIntegrationDIC_FUN() == null)  ? "" : trans.getTelbetixIntegrationDIC_FUN())+"</pre></td></tr>");
		buffer.append("<tr><td><b>smeupIntegrationDIS_FUN</b></td><td><pre>"+ ( (trans.getTelbetixIntegrationDIS_FUN() == null)  ? "" : trans.getTelbetixIntegrationDIS_FUN())+"</pre></td></tr>");
		buffer.append("<tr><td><b>smeupIntegrationPRC_FUN</b></td><td><pre>"+ ( (trans.getTelbetixIntegrationPRC_FUN() == null)  ? "" : trans.getTelbetixIntegrationPRC_FUN())+"</pre></td></tr>");
		buffer.append("<tr><td><b>smeupIntegrationRIA_FUN</b></td><td><pre>"+ ( (trans.getTelbetixIntegrationRIA_FUN() == null)  ? "" : trans.getTelbetixIntegrationRIA_FUN())+"</pre></td></tr>");

		buffer.append("<tr><td colspan=\"2\"><b>Luoghi di Ingresso</b></td></tr><tr><td colspan=\"2\"><table width=\"100%\" border=\"0\" >");
		// nested table of the input places
		Iterator<TelbetixPlace> inputPlaces = trans.getInputPlaces().iterator();
		while (inputPlaces.hasNext()) {
			TelbetixPlace telbetixPlace = inputPlaces.next();
			buffer.append("<tr>");
			// The name and description are concatenated directly, so a null description prints as
			// the text null.
			buffer.append("<td>"+telbetixPlace.getName() + " - "+telbetixPlace.getDescription()+"</td>");
			buffer.append("</tr>");
		}		

		buffer.append("</table></td></tr>");		

		buffer.append("<tr><td colspan=\"2\"><b>Luoghi di Uscita</b></td></tr><tr><td colspan=\"2\"><table width=\"100%\" border=\"0\" >");
		// nested table for each output condition
		Iterator<Condition> conIterator = trans.getOutConditions().keySet().iterator();
		while (conIterator.hasNext()){
			Condition currentCondition = conIterator.next();
			buffer.append("<tr><td><table  border=\"1\" >");
			buffer.append("<tr>");
			// An empty expression marks the unconditional or default branch. getExpression must
			// not return null here, or equals throws. For example, the expression x>0 with the
			// description ok gives the header Condizione [x>0] - ok.
			if(!currentCondition.getExpression().equals("")){
				buffer.append("<td cospan=\"2\">Condizione ["+currentCondition.getExpression()+"] - "+currentCondition.getDescription()+"</td>");
			}else{
				buffer.append("<td cospan=\"2\">Incondiz./Default</td>");
			}
			buffer.append("</tr>");
			// output places reached under this condition
			Iterator<TelbetixPlace> temp = trans.getOutConditions().get(currentCondition).iterator();
			while (temp.hasNext()) {
				TelbetixPlace telbetixPlace = temp.next();
				buffer.append("<tr>");
				buffer.append("<td>"+telbetixPlace.getName() + " - "+telbetixPlace.getDescription()+"</td>");
				buffer.append("</tr>");
			}		
			buffer.append("</table></td></tr>");			
			
			
		}
		// Closes the wrapper row for the output places; the next append closes the outer table
		// opened at the start.
		buffer.append("</table></td></tr>");


		buffer.append("</table>");		
		return buffer.toString();
	}
	/**
	 * Builds the net table: three pre-formatted rows for vars, documentation and graphics, then
	 * one row per transition holding that transition's full table from createTransitionHTML. A
	 * null transition collection leaves only the Transizioni heading.
	 */
	private static String createNetHTML(TelbetixPetriNet net){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<table border=\"1\" width=\"100%\"><tr>");
		buffer.append("<td colspan=\"2\"><h2>Workflow</h2></td>");
		buffer.append("</tr>");
		buffer.append("<tr><td><b>Vars</b></td><td><pre>"+((net.getVars() == null) ? "" : net.getVars())+"</pre></td></tr>");
		buffer.append("<tr><td><b>Doc (T01)</b></td><td><pre>"+((net.getDocumentation() == null) ? "" : net.getDocumentation())+"</pre></td></tr>");
		buffer.append("<tr><td><b>Gra</b></td><td><pre>"+((net.getGraphics() == null) ? "" : net.getGraphics())+"</pre></td></tr>");
		buffer.append("<tr><td colspan=\"2\"><b>Transizioni</b></td></tr>");
		if(net.getTelbetixTransitions()!=null){
			Iterator<TelbetixTransition> transitionIterator = net.getTelbetixTransitions().iterator();
			while (transitionIterator.hasNext()) {
				TelbetixTransition tra = transitionIterator.next();
				buffer.append("<tr><td colspan=\"2\">"+createTransitionHTML(tra)+"</td></tr>");						
			}			
		}

		buffer.append("</table>");		
		return buffer.toString();
	}
}

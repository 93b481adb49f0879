/*
 * Holds the editable Petri net model behind a JHotDraw view. It registers the file formats the
 * editor can read and write. It routes added figures so that a TelbetixPlaceImpl with a repeated
 * name is refused and transitions are linked back to this net, and it answers lookups of places,
 * transitions and arcs by name. Place and transition names come from two per-instance counters
 * that step by five and skip names already in use. Graphical settings live in two lazily built
 * maps, where the description map supplies the keys the value map starts with, and script
 * generation is delegated to ScriptWriter, apart from a separately forced Block.
 */
package Telbetix.smeui.wfd.net.figures.telbetix;

import Telbetix.smeui.wfd.NetContext;
import Telbetix.smeui.wfd.jhotdraw.io.SCPWFAInputOutputFormat;
import Telbetix.smeui.wfd.jhotdraw.io.ScriptWriter;
import Telbetix.smeui.wfd.net.api.Condition;
import Telbetix.smeui.wfd.net.api.TelbetixArc;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNetItem;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;
import Telbetix.smeui.wfd.net.figures.Arc;
import Telbetix.smeui.wfd.net.figures.PetriNetImpl;
import Telbetix.smeui.wfd.net.figures.Place;
import Telbetix.smeui.wfd.net.figures.Transition;

import it.zenviro.scpparser.parser.wfa.WFAProductionType;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.api.ProductionType;
import it.zenviro.scpparser.script.api.ScriptComponent;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.jhotdraw.app.AbstractView;
import org.jhotdraw.draw.Figure;
import org.jhotdraw.draw.ImageInputFormat;
import org.jhotdraw.draw.ImageOutputFormat;
import org.jhotdraw.draw.InputFormat;
import org.jhotdraw.draw.OutputFormat;
import org.jhotdraw.draw.PictImageInputFormat;
import org.jhotdraw.draw.TextInputFormat;
import org.jhotdraw.samples.svg.figures.SVGImageFigure;
import org.jhotdraw.samples.svg.figures.SVGTextFigure;
import org.jhotdraw.samples.svg.io.ImageMapOutputFormat;
import org.jhotdraw.samples.svg.io.SVGOutputFormat;
import org.jhotdraw.samples.svg.io.SVGZInputFormat;
import org.jhotdraw.samples.svg.io.SVGZOutputFormat;

public class TelbetixPetriNetImpl extends PetriNetImpl implements TelbetixPetriNet {

	private static final Logger logger = Logger.getLogger(TelbetixPetriNetImpl.class.getName());
	private static final long serialVersionUID = 3896835583729967230L;
	private String vars;
	private String documentation;
	private String gra;
	/**
	 * These bounds are package-private and start at zero; only the setters below change them, and
	 * nothing in this class derives them from figure positions.
	 */
	int maxPosX=0;
	int maxPosY=0;
	int minPosX=0;
	int minPosY=0;
	private AbstractView view;
	/**
	 * Counters for generated names: each call to getNewTransitionName or getNewPlaceName advances
	 * its own counter by at least five, and neither is ever reset, so generated names keep rising
	 * for the life of the net.
	 */
	private int transitionIndex=0;
	private int placeIndex=0;

	private NetContext netContext;

	/**
	 * Both maps start null and are built on first use through getGraAttributeDescMap and
	 * getGraAttributeMap, so read them only through those getters.
	 */
	private Map<String, String> graAttributeDescMap = null;
	private Map<String, String> graAttributeMap = null;

    /** Creates a new instance. */
    public TelbetixPetriNetImpl(AbstractView view) {
        // Delegates with a freshly created NetContext, so this net gets its own context object.
        this(new NetContext(), view);
    }

	public TelbetixPetriNetImpl(NetContext netContext, AbstractView view) {
		super();

		// A null context is replaced before anything uses it, so getContext is non-null right
		// after construction and both SCPWFA formats below receive the same object that setContext
		// stored.
		if (netContext == null) {
			netContext = new NetContext();
		}
		setContext(netContext);
		setView(view);
		// Passing false means the call does nothing.
		printStackTrace(false);

		// Input formats
		java.util.List<InputFormat> inputFormats = new LinkedList<InputFormat>();
		// The SCPWFA format is created twice, once in the input list and once in the output list,
		// and both instances are bound to the same context.
		inputFormats.add(new SCPWFAInputOutputFormat(netContext));
		inputFormats.add(new SVGZInputFormat());
		inputFormats.add(new ImageInputFormat(new SVGImageFigure()));
		inputFormats.add(new ImageInputFormat(new SVGImageFigure(), "JPG", "Joint Photographics Experts Group (JPEG)", "jpg", 1));
		inputFormats.add(new ImageInputFormat(new SVGImageFigure(), "GIF", "Graphics Interchange Format (GIF)", "gif", 2));
		inputFormats.add(new ImageInputFormat(new SVGImageFigure(), "PNG", "Portable Network Graphics (PNG)", "png", 2));
		inputFormats.add(new PictImageInputFormat(new SVGImageFigure()));
		inputFormats.add(new TextInputFormat(new SVGTextFigure()));
		setInputFormats(inputFormats);

		// Output formats
		java.util.List<OutputFormat> outputFormats = new LinkedList<OutputFormat>();
		outputFormats.add(new SVGOutputFormat());
		outputFormats.add(new SVGZOutputFormat());
		outputFormats.add(new ImageOutputFormat());
		outputFormats.add(new ImageOutputFormat("JPG", "Joint Photographics Experts Group (JPEG)", "jpg", 1));
		outputFormats.add(new ImageOutputFormat("BMP", "Windows Bitmap (BMP)", "bmp", 13));
		outputFormats.add(new ImageMapOutputFormat());
		outputFormats.add(new SCPWFAInputOutputFormat(netContext));

		setOutputFormats(outputFormats);

                this.addUndoableEditListener(new UndoableEditListener() {
                    public void undoableEditHappened(UndoableEditEvent e) {
                    }
                });

	}

	private void printStackTrace(boolean print) {
		try {
			if (print) {
				int i = 12 / 0;
			}
		} catch (Exception exc) {
			Logger.getLogger("WFD").finest("PARENT:"+ super.toString());
			exc.printStackTrace();
		}
	}

	/**
	 * Places go through telbetixPetriNetItemAdded, so a TelbetixPlaceImpl whose name is already in
	 * placeAdded is refused and false is returned. Transitions go through addTelbetixTransition,
	 * which also sets this net as their observer and net. Every other figure, arcs included, goes
	 * straight to the superclass.
	 */
	@Override
	public boolean add(Figure figure) {
                boolean added=false;

		if (figure instanceof TelbetixPlace) {
                    added = telbetixPetriNetItemAdded(null, (TelbetixPlace) figure);
		} else if (figure instanceof TelbetixTransition) {
                    added = addTelbetixTransition((TelbetixTransition) figure);
		} else {
                    added = super.add(figure);
                }
                return added;
	}

	/**
	 * Unlike telbetixPetriNetItemRemoved, this removes a place without checking whether a
	 * transition still refers to it.
	 */
	@Override
	public boolean remove(Figure figure) {
		logger.finest("PetriNetImpl.remove:"+figure.getClass());
		return super.remove(figure);
	}

	/**
	 * Dispatches like add: places go through the referencing-transition check, transitions through
	 * removeTelbetixTransition, and everything else to the superclass.
	 */
	public boolean remove_TEST(Figure figure) {
		logger.finest("PetriNetImpl.remove:"+figure.getClass());
		boolean removed=false;
		if (figure instanceof TelbetixPlace) {
                    removed=telbetixPetriNetItemRemoved(null, (TelbetixPlace) figure);
		}else if (figure instanceof TelbetixTransition) {
                    removed= removeTelbetixTransition((TelbetixTransition) figure );
                }else {
                    removed= super.remove(figure);
                }
		return removed;
	}

	/**
	 * Removes the given figures, skipping arcs.
	 */
	public void removeAll_TEST(Collection<? extends Figure> elements) {
		// Non-arc figures go to super.remove directly, so places here skip the
		// referencing-transition check that telbetixPetriNetItemRemoved applies.
		for (Figure f : elements) {
                    if (f instanceof TelbetixArc) {
                    }else {
                        super.remove(f);
                    }
		}
	}

	public String getVars() {
		return this.vars;
	}

	public void setVars(String vars) {
		this.vars = vars;
	}

	public String getDocumentation() {
		return this.documentation;
	}

	public void setDocumentation(String doc) {
		this.documentation = doc;
	}

	/**
	 * The observer and net are set whatever super.add returns, so the transition is linked to this
	 * net even when the add reports false.
	 */
	public boolean addTelbetixTransition(TelbetixTransition transition) {
		logger.finest("petriNetImpl.addTelbetixTransition: "+transition.getName());
                boolean added = super.add((Figure) transition);
		transition.setObserver(this);
		transition.setNet(this);
                return added;
	}

	/**
	 * The result of super.remove is discarded, so callers get true in every case.
	 */
	public boolean removeTelbetixTransition(TelbetixTransition transition) {
            super.remove((Figure) transition);

            //TODO ELIMINARE gli archi della transizione

            return true;

	}

    /**
     * A TreeSet needs TelbetixTransition to be Comparable or this throws ClassCastException; ordering
     * and duplicate detection follow compareTo, so two transitions that compare equal collapse to
     * one. Every Transition is cast to TelbetixTransition.
     */
    public Collection<TelbetixTransition> getTelbetixTransitions() {
        Transition[] t = this.getTransitions();
        TreeSet<TelbetixTransition> transitions = new TreeSet<TelbetixTransition>();
        for (int i = 0; i < t.length; i++) {
            transitions.add((TelbetixTransition) t[i]);
        }
        return transitions;
    }

    /**
     * Keyed by place name: the first TelbetixPlaceImpl with a given name wins, and later ones with
     * the same name are refused. Entries are never removed here, so a removed place's name stays
     * blocked for re-adding through add.
     */
    Hashtable<String, TelbetixPetriNetItem> placeAdded=new Hashtable<String, TelbetixPetriNetItem>();

    /**
     * The transition argument is not used. Only TelbetixPlaceImpl goes through the duplicate-name
     * check; any other item is added directly.
     */
    public boolean telbetixPetriNetItemAdded(TelbetixTransition tra, TelbetixPetriNetItem pl) {
        if (pl instanceof TelbetixPlaceImpl) {
            Logger.getLogger("WFD").finest("telbetixPetriNetItemAdded: "+pl.getName());
        }
        if(pl instanceof TelbetixPlaceImpl){
            // Hashtable rejects null keys, so a place whose name is null throws
            // NullPointerException here.
            if(placeAdded.get(pl.getName())==null){
                placeAdded.put(pl.getName(), pl);
                return super.add((Figure) pl);
            }else{
                //EXISTS
                return false;
        }
        }else {
            return super.add((Figure) pl);
        }
    }

    /**
     * Removal is refused while any transition reports the place through existPlace, and then false
     * is returned. The item is cast to TelbetixPlace, so passing another item type throws
     * ClassCastException.
     */
    public boolean telbetixPetriNetItemRemoved(TelbetixTransition tra, TelbetixPetriNetItem pl) {
        boolean removed=false;
        boolean deletePlace=true;
        // getTelbetixTransitions builds a new TreeSet on every call, so this scan works on a
        // snapshot of the transitions present now.
        Collection<TelbetixTransition> t = this.getTelbetixTransitions();
        Iterator<TelbetixTransition> itTra=t.iterator();

        // the place is removed only if no transition still refers to it
        while(itTra.hasNext()){
            if(itTra.next().existPlace((TelbetixPlace) pl)){
                Logger.getLogger("WFD").finest("EXISTS: "+pl);
                deletePlace=false;
                break;
            }
        }
        if(deletePlace){
            removed=super.remove((Figure) pl);
        }
        return removed;
    }

	@Override
	public String toString() {
		// A null vars, documentation or graphics text is printed as the word null by string
		// concatenation.
		String str = ("[PETRI NET :");
		str += ("\nVARS=[" + vars + "]");
		str += ("\nDOC=[" + documentation + "]");
		str += ("\nGRA=[" + gra + "]");
		// getTelbetixTransitions never returns null, so this check always passes; the set is built
		// twice.
		if (this.getTelbetixTransitions() != null) {
			for (TelbetixTransition trans : this.getTelbetixTransitions()) {
				str += (trans).toString();
			}
		}
		return (str += ("]\n\n"));
	}

	public void setGraphics(String graph) {
        this.gra=graph;
    }
	 public String getGraphics(){
            return gra;
        }

    // ///////////////questi metodi sono a servizio del generatore di codice ///////////
    private Block script;
    @Override
    public ScriptComponent generateScriptComponent(){
        // Builds a new script on each call without storing it, so getScriptComponent does not see
        // this result; only forceScriptComponent sets that field.
        return new ScriptWriter().getScript(this);
    }

    public ScriptComponent getScriptComponent() {
        return this.script;
    }

    public void forceScriptComponent(ScriptComponent component) {
       // Because of the cast, a ScriptComponent that is not a Block throws ClassCastException;
       // null is accepted and clears the stored script.
       this.script=(Block)component;
    }

    public ProductionType getProductionType() {
       // Returns SCRIPT whatever the net contains.
       return WFAProductionType.SCRIPT;
    }

    // ///////////////////////////// TelbetixPetriNetItem INTERFACE ///////////

    public String getName() {
        // Each method in this block, from getName through getAttributeDescMap, throws
        // UnsupportedOperationException, so code that treats the net as a TelbetixPetriNetItem
        // must not call them.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setName(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getDescription() {
         throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDescription(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getPos() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setPos(String pos) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getComment() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setComment(String comment) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public String getAttribute(String attributeName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public void setAttribute(String attributeName, String attributeValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public Boolean existAttribute(String attributeName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public Boolean isValidAttributeValue(String attributeName, String attributeValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public Map<String, String> getAttributeMap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    public Map<String, String> getAttributeDescMap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
	 public boolean isPetriNetItemAlreadyPresent(TelbetixTransition tra, TelbetixPetriNetItem pl) {
                // Tests membership among the children by figure, not by name, so a different place
                // object with a repeated name is reported absent even though placeAdded may block
                // that name. The transition argument is ignored.
                return getChildren().contains((Figure) pl);
	 }

	/* Methods which make use of the graphical representation properties */


	 // ________ get functions
	
	 public int getMAXPosX() { return maxPosX;}  
	 public int getMAXPosY() { return maxPosY;} 
	 public int getMinPosX() { return minPosX;} 
	 public int getMinPosY() { return minPosY;} 	 
	 
	 // ________ set functions
	 
	 public void setMAXPosX(int maxPosX) { this.maxPosX=maxPosX; }
	 public void setMAXPosY(int maxPosY) { this.maxPosY=maxPosY; }
	 public void setMinPosX(int minPosX) { this.minPosX=minPosX; }
	 public void setMinPosY(int minPosY) { this.minPosY=minPosY; }  

	public Point2D.Double getPoint() {    
		// Like the item methods above, point access throws UnsupportedOperationException.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setPoint(Point2D.Double point) {
		throw new UnsupportedOperationException("Not supported yet.");

	}

	public TelbetixTransition getTelbetixTransitionByName(String idTra) {
		TelbetixTransition telbetixTransition=null;
		
		// The search runs in the TreeSet's compareTo order and returns the first name match, or
		// null when none matches; a null idTra throws NullPointerException at equals.
		for (TelbetixTransition tra : getTelbetixTransitions()) {
			if(idTra.equals(tra.getName())) {
				telbetixTransition=tra;
				break;
			}
		}
		return telbetixTransition;
	}
	public void setView(AbstractView view) {
		this.view=view;
	}
	public AbstractView getView() {
		return this.view;
	}

	public String getNewPlaceName() {
		// This starting value is always replaced, because the loop body runs at least once before
		// the name is returned.
		String newName="L";
		// The place array is read once, before the loop, so places added while it runs are not
		// seen; every place is cast to TelbetixPlace, so a plain Place in the net throws
		// ClassCastException.
		Place[] places =this.getPlaces();
        boolean newNameOK=false;
        while (!newNameOK) {
          newNameOK=true;
          // Starting from zero, the first call yields 5 and the name 005; if a place already has
          // that name the loop moves on to 010. From 100 upward no padding is added, so the next
          // step after 095 gives 100.
          placeIndex+=5;
          if (placeIndex<10) {
            newName="00"+placeIndex;
          } else if (placeIndex<100){
            newName="0"+placeIndex;
          }else{
              newName=""+placeIndex;
          }
          for(int i=0;i<places.length;i++) {
        	 
             if (newName.equals(((TelbetixPlace)places[i]).getName()) ){
               newNameOK=false;
               break;
             }
          }
        }
		return newName;
	}

	public String getNewTransitionName() {
		boolean foundNewName=false;
		String newName="";
		while(!foundNewName) {
			foundNewName=true;
			// Same scheme as place names but with its own counter: the first call gives 005, then
			// 010, and 95 becomes 095. Each pass rebuilds the transition set to test the candidate
			// name.
			transitionIndex=transitionIndex+5;
			if (transitionIndex<10) {
				newName="00"+transitionIndex;
			} else if (transitionIndex<100){
				newName="0"+transitionIndex;
			}else{
				newName=""+transitionIndex;
			}
			Iterator<TelbetixTransition> iter = this.getTelbetixTransitions().iterator();
			TelbetixTransition tra;
			while(iter.hasNext()){
               tra=iter.next();
               if (newName.equals(tra.getName()) ){
                  foundNewName=false;
                  break;
               }
            }
          }	
		return newName;
	}
	
    public void setContext(NetContext netContext) {
        this.netContext=netContext;
    }
    public NetContext getContext() {
        return netContext;
    }

	 public void graphicAttributeChanged() {
		 // Only writes a line to standard error and changes no state.
		 System.err.println(getClass()+" . graphicAttributeChanged() Da completare");
		 // TODO _ ... 
	 }
    /**
     * restituisce l'oggetto smeupplace associato a questo nome
     */
    public TelbetixPlace getTelbetixPlaceByName(String name) {
        // A place whose name is null throws NullPointerException here, while a null argument
        // matches nothing and the method returns null.
        Place places[]=this.getPlaces();
        for (int i =0;i<places.length;i++) {
            if (((TelbetixPlace)places[i]).getName().equals(name) ) {
                return (TelbetixPlace)places[i];
            }
        }
        return null;
    }
    public Map<String, String> getGraAttributeMap() {
        // Built once from the description map's keys, each mapped to an empty string in the same
        // order. As a result, a known attribute that was never set reads as an empty string from
        // getGraAttribute, while an unknown name reads as null.
        if (this.graAttributeMap==null) {
            this.graAttributeMap =new LinkedHashMap<String, String>();
            Set<String> attributeNames=getGraAttributeDescMap().keySet();
            Iterator<String> it=attributeNames.iterator();
            while(it.hasNext()) {
                String attributeName=it.next();
                this.graAttributeMap.put(attributeName, "");
            }
        }
        return graAttributeMap;
    }
    public void setGraAttribute(String attributeName, String attributeValue) {
        // A name that is not among the described keys is added as a new entry rather than refused.
        this.getGraAttributeMap().put(attributeName, attributeValue);
    }
    public  Map<String,String> getGraAttributeDescMap() {
        if (graAttributeDescMap == null) {
            loadGraAttributeDescMap();
        }
        return graAttributeDescMap;
    }
    public String getGraAttribute(String attributeName) {
        return getGraAttributeMap().get(attributeName);
    }

    private void loadGraAttributeDescMap() {
        // Eight keys go in with a fixed insertion order, which both LinkedHashMaps keep. Lookups
        // are case-sensitive, so xmin and Xmax differ in case and must be spelled exactly as
        // written here.
        this.graAttributeDescMap =new LinkedHashMap<String, String>();
        graAttributeDescMap.put("xmin","Dimensione margine sinistro");
        graAttributeDescMap.put("ymin","Dimensione margine superiore");
        graAttributeDescMap.put("Xmax","Larghezza max");
        graAttributeDescMap.put("Ymax","Altezza max");
        graAttributeDescMap.put("autofit","Autofit");
        graAttributeDescMap.put("TGRDEF","Rapp. grafica def. Transizioni");
        graAttributeDescMap.put("LGRDEF","Rapp. grafica def. Luoghi");
        graAttributeDescMap.put("AGRDEF","Rapp. grafica def. Archi");
    }

    /**
     * Arcs match on transition name and place name, not identity, then on condition: two null
     * conditions match, otherwise equals decides. Every arc is cast to TelbetixArcImpl. Returns the
     * first match, or null.
     */
    public TelbetixArc getTelbetixArc(TelbetixTransition tra, TelbetixPlace place, Condition condizione) {
        // Only the arguments are null-checked; an arc with no transition or place would throw
        // NullPointerException in the name comparison below.
        if (tra == null || place == null) {
            return null;
        }
        Arc archi[]=this.getArcs();
        for (int i =0;i<archi.length;i++) {
            TelbetixArcImpl arco = (TelbetixArcImpl)archi[i];
            if (tra.getName().equals(arco.getTelbetixTransition().getName())
                    && place.getName().equals(arco.getTelbetixPlace().getName())) {
                if ((condizione == null && arco.getCondition() == null)
                        || (condizione != null && condizione.equals(arco.getCondition()))  ) {
                    return arco;
                }
            }
        }
        return null;
    }

}

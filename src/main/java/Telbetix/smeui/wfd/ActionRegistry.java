/*
 * Keeps a process-wide registry of ExternalAction objects, keyed by the Petri net item class they
 * apply to; the three constants serve as ready-made keys. Actions are appended in registration
 * order and read back either as a list or by position.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNetItem;
import Telbetix.smeui.wfd.net.api.TelbetixPlace;
import Telbetix.smeui.wfd.net.api.TelbetixTransition;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActionRegistry {
	public static Class<TelbetixPetriNet> NET = TelbetixPetriNet.class;
	public static Class<TelbetixTransition> TRANSITION = TelbetixTransition.class;
	public static Class<TelbetixPlace> PLACE = TelbetixPlace.class;
	
	/**
	 * Null until the first addAction creates it. Lookups use exact Class equality, so an action
	 * registered for a class is not returned for its subclasses.
	 */
	public static Map<Class<? extends TelbetixPetriNetItem>,List<ExternalAction>> registry;

	/**
	 * Duplicates are allowed: adding the same action twice lists it twice.
	 */
	public static void addAction(Class<? extends TelbetixPetriNetItem> key, ExternalAction action){
		if(registry == null) registry = new HashMap<Class<? extends TelbetixPetriNetItem>,List<ExternalAction>>();
		if(registry.get(key) == null) registry.put(key,new LinkedList<ExternalAction>());
		registry.get(key).add(action);
	}
	public static List<ExternalAction> getActions(Class<? extends TelbetixPetriNetItem> key){
		if(registry == null) return null;
		return ActionRegistry.registry.get(key);
	}
	/**
	 * Returns null when nothing is registered for key; an out-of-range index throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public static ExternalAction getAction(Class<? extends TelbetixPetriNetItem> key, int index){
		if(getActions(key) == null) return null;
		return getActions(key).get(index);
	}
}

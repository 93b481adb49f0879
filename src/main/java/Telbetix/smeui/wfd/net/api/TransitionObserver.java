/*
 * Callbacks that receive a transition together with an item added to or removed from it, and a
 * check for whether the item is already present. Each one returns a boolean.
 */
package Telbetix.smeui.wfd.net.api;

public interface TransitionObserver {
    public boolean telbetixPetriNetItemAdded(TelbetixTransition telbetixTransition, TelbetixPetriNetItem telbetixPetriNetItem);
    public boolean isPetriNetItemAlreadyPresent(TelbetixTransition telbetixTransition, TelbetixPetriNetItem telbetixPetriNetItem);
    public boolean telbetixPetriNetItemRemoved(TelbetixTransition telbetixTransition, TelbetixPetriNetItem telbetixPetriNetItem);
}

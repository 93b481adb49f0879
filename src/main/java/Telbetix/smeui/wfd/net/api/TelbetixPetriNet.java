/*
 * Describes a whole net. It holds a collection of transitions plus string fields for variables,
 * documentation and graphics. It also stores a context, minimum and maximum x and y bounds, name
 * lookups for transitions and places, and generation of new names. Because it is also a
 * TransitionObserver, it can be registered on its transitions through setObserver and receive
 * their add and remove callbacks.
 */
package Telbetix.smeui.wfd.net.api;

import Telbetix.smeui.wfd.NetContext;

import java.util.Collection;

public interface TelbetixPetriNet extends TransitionObserver, Scriptable, TelbetixPetriNetItem {
    //Memorizza le variabili associate alla rete

    public void setVars(String value);

    public String getVars();

    public void setDocumentation(String value);

    public String getDocumentation();

    public void setGraphics(String value);

    public String getGraphics();

    /**
     * Add and remove report the outcome as a boolean.
     */
    public boolean addTelbetixTransition(TelbetixTransition telbetixTransition);

    public boolean removeTelbetixTransition(TelbetixTransition telbetixTransition);

    public Collection<TelbetixTransition> getTelbetixTransitions();

    public void setContext(NetContext context);

    public NetContext getContext();

    public void setMinPosX(int minPosX);

    public void setMinPosY(int minPosY);

    public void setMAXPosX(int maxPosX);

    public void setMAXPosY(int maxPosY);

    public int getMinPosX();

    public int getMinPosY();

    public int getMAXPosX();

    public int getMAXPosY();

    public TelbetixTransition getTelbetixTransitionByName(String name);

    public TelbetixPlace getTelbetixPlaceByName(String name);

    /**
     * An arc is found from its transition, place and condition taken together.
     */
    public TelbetixArc getTelbetixArc(TelbetixTransition key, TelbetixPlace place, Condition condition);

    public String getNewTransitionName();

    public String getNewPlaceName();
}

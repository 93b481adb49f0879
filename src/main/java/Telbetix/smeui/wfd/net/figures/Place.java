package Telbetix.smeui.wfd.net.figures;

/**
 * A marker interface for all places in a Petri Net.
 */
public interface Place {
}

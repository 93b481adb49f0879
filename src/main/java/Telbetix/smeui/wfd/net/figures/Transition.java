package Telbetix.smeui.wfd.net.figures;

/**
 * Transition in a Petri net.
 *
 */
public interface Transition {

}

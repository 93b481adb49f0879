package Telbetix.smeui.wfd.net.figures;

/**
 * A marker interface for all arcs in a Petri Net.
 */
public interface Arc {
}

// Stand-in for JHotDraw 7, written from the project's callers: a figure joining two connectors.
package org.jhotdraw.draw;

public interface ConnectionFigure extends Figure {
    void setStartConnector(Connector start);

    void setEndConnector(Connector end);

    Connector getStartConnector();

    Connector getEndConnector();

    /** Whether this connection may join the two connectors. */
    boolean canConnect(Connector start, Connector end);

    /** Whether this connection may start at the connector. */
    boolean canConnect(Connector start);
}

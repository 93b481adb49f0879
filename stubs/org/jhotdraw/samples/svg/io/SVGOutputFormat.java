// Stand-in for JHotDraw 7, written from the project's callers: only constructed and listed.
package org.jhotdraw.samples.svg.io;

import org.jhotdraw.draw.OutputFormat;

public class SVGOutputFormat implements OutputFormat {
    public SVGOutputFormat() {
    }
}

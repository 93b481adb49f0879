/*
 * Static helpers for the WFA script form of the net and for encoded drawing attributes. getScript
 * and applyScript go between a Scriptable element and WFA text through the parser factory.
 * applyScript puts a new text into one element, then rebuilds the whole drawing from the net's
 * regenerated script, restoring the element if that rebuild throws. The remaining helpers map
 * one-character codes to colours and border widths, pad numbers to four digits, and turn points
 * into "x|y" text and back.
 */
package Telbetix.smeui.wfd;

import Telbetix.smeui.wfd.jhotdraw.io.ScriptReader;
import Telbetix.smeui.wfd.jhotdraw.io.ScriptWriter;
import Telbetix.smeui.wfd.net.api.Scriptable;
import Telbetix.smeui.wfd.net.api.TelbetixPetriNet;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserFactory;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.api.ScriptComponent;

import java.awt.Color;
import java.awt.geom.Point2D;

import org.jhotdraw.draw.Drawing;
import org.jhotdraw.draw.DrawingEditor;

public class WFDUtil {
	/**
	 * This plain form is written between coordinates; split needs the bracketed regex form below,
	 * because a bare "|" is an empty alternation that matches at every position.
	 */
	public static final String SEPARATOR="|";
	public static final String SEPARATOR_REGEX="[|]";
	
	/**
	 * @param scriptable
	 * @return
	 */
	public static String getScript(Scriptable scriptable) {
		// Turns the element into a script component and writes it out as WFA text.
		Parser parser = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);
		ScriptComponent sc = scriptable.generateScriptComponent();
		String s = parser.writeScriptComponent(sc);
		return s;
	}

	/**
	 * @param script
	 * @param source
	 */
	public static void applyScript(String script, Scriptable source, DrawingEditor editor, NetContext netDescriptor) {
		Parser parser = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);

		// Parsing comes before any change, so if it throws, the element keeps its current
		// component.
		ScriptComponent sc = parser.parseScriptPortion(script, source.getProductionType());
		// Kept so the catch below can put it back.
		ScriptComponent earlier = source.getScriptComponent();
		// Must come before the net is written out below, so the regenerated script holds the new
		// component.
		source.forceScriptComponent(sc);

		// rilancia per il disegno
		TelbetixPetriNet net = (TelbetixPetriNet)editor.getActiveView().getDrawing();
		try {
			ScriptWriter scriptWriterNoOutput = new ScriptWriter();
			// The whole net goes to a Script, then to WFA text, and is parsed back, so the reader
			// gets a script exactly as it would come from text.
			Script localScript = scriptWriterNoOutput.getScript(net);
			String wfaScript = parser.writeScript(localScript);

			localScript = parser.parseScript(wfaScript);

			//Disegna net from script
			ScriptReader scriptReader = new ScriptReader(netDescriptor);
			// Builds a fresh net from the script with this context's settings; the drawing is
			// swapped only once this succeeds.
			scriptReader.visitScript(localScript);
			net = scriptReader.getPetriNet();
		} catch (RuntimeException e) {
			// A refused text changes nothing: the item gets back what it held before.
			source.forceScriptComponent(earlier);
			throw e;
		}
		// Replaces the view's drawing with the rebuilt net; reached only when the rebuild threw
		// nothing.
		editor.getActiveView().setDrawing((Drawing) net);

	}


	/**
	 * Mappaggio tra codici e colori
	 * @param backgroundColorCode 
	 * @return
	 */
	public static Color getColorFromCode(char backgroundColorCode) {
		// Codes come in groups: a digit and two letters in either case share a colour, e.g. '1',
		// 'D' and 'e' give blue; the groups 'I'/'L', 'O'/'R' and 'U'/'X' have no digit. Any other
		// character gives white.
		Color color = Color.WHITE; 
		switch (backgroundColorCode) {
		case '0':
		case 'A':
		case 'B':
		case 'a':
		case 'b':
			color = Color.WHITE;
			break;
		case '1':
		case 'D':
		case 'E':
		case 'd':
		case 'e':
			color = Color.BLUE;
			break;
		case '2':
		case 'G':
		case 'H':
		case 'g':
		case 'h':
			color = Color.CYAN;
			break;
		case '3':
		case 'J':
		case 'K':
		case 'j':
		case 'k':
			color = Color.DARK_GRAY;
			break;
		case '4':
		case 'M':
		case 'N':
		case 'm':
		case 'n':
			color = Color.GRAY;
			break;
		case '5':
		case 'P':
		case 'Q':
		case 'p':
		case 'q':
			color = Color.GREEN;
			break;
		case '6':
		case 'S':
		case 'T':
		case 's':
		case 't':
			color = Color.LIGHT_GRAY;
			break;
		case '7':
		case 'V':
		case 'W':
		case 'v':
		case 'w':
			color = Color.MAGENTA;
			break;
		case '8':
		case 'C':
		case 'F':
		case 'c':
		case 'f':
			color = Color.ORANGE;
			break;
		case '9':
		case 'Y':
		case 'Z':
		case 'y':
		case 'z':
			color = Color.BLACK;
			break;
		case 'I':
		case 'L':
		case 'i':
		case 'l':
			color = Color.RED;
			break;
		case 'O':
		case 'R':
		case 'o':
		case 'r':
			color = Color.YELLOW;
			break;
		case 'U':
		case 'X':
		case 'u':
		case 'x':
			color = Color.PINK;
			break;
		default:
			color = Color.WHITE;
		}
		return color;

	}

	/**
	 * Same grouping as getColorFromCode, mapped to widths 2.0 to 14.0 in group order, e.g. 'k'
	 * gives 5.0; any other character gives 1.0. The result is returned boxed.
	 */
	public static Double getBorderSize(char borderTypeCode) {
		Double borderSize = 1.0;
		switch (borderTypeCode) {
		case '0':
		case 'A':
		case 'B':
		case 'a':
		case 'b':
			borderSize = 2.0;
			break;
		case '1':
		case 'D':
		case 'E':
		case 'd':
		case 'e':
			borderSize = 3.0;
			break;
		case '2':
		case 'G':
		case 'H':
		case 'g':
		case 'h':
			borderSize = 4.0;
			break;
		case '3':
		case 'J':
		case 'K':
		case 'j':
		case 'k':
			borderSize = 5.0;
			break;
		case '4':
		case 'M':
		case 'N':
		case 'm':
		case 'n':
			borderSize = 6.0;
			break;
		case '5':
		case 'P':
		case 'Q':
		case 'p':
		case 'q':
			borderSize = 7.0;
			break;
		case '6':
		case 'S':
		case 'T':
		case 's':
		case 't':
			borderSize = 8.0;
			break;
		case '7':
		case 'V':
		case 'W':
		case 'v':
		case 'w':
			borderSize = 9.0;
			break;
		case '8':
		case 'C':
		case 'F':
		case 'c':
		case 'f':
			borderSize = 10.0;
			break;
		case '9':
		case 'Y':
		case 'Z':
		case 'y':
		case 'z':
			borderSize = 11.0;
			break;
		case 'I':
		case 'L':
		case 'i':
		case 'l':
			borderSize = 12.0;
			break;
		case 'O':
		case 'R':
		case 'o':
		case 'r':
			borderSize = 13.0;
			break;
		case 'U':
		case 'X':
		case 'u':
		case 'x':
			borderSize = 14.0;
			break;
		default:
			borderSize =  1.0;	
		}
		return borderSize;
	}

	/**
	 * @param number
	 * @return
	 */
	public static String formatNumber(double number) {
		// The cast truncates toward zero, so 42.9 becomes "42".
		String attributeValue = String.valueOf((int)number);

		// The bound shrinks as the text grows, so one- and two-digit values stop at three
		// characters: "5" becomes "005" and "42" becomes "042", while "123" becomes "0123" here.
		// Values of four or more digits are left as they are.
		for(int i = 0 ; i < 4-attributeValue.length() ; i++){
			attributeValue = "0"+ attributeValue;
		}
		// Brings the three-character results up to four, so 5 gives "0005" and 42 gives "0042".
		if (attributeValue.length() == 3) attributeValue = "0" + attributeValue;
		return attributeValue;
	}

	/**
	 * @param point
	 * @return
	 */
	public static String getPosFromPoint(Point2D.Double point) {
		// A null point gives the bare separator.
		if ( point == null ) return SEPARATOR;
		else return String.valueOf(point.x)+SEPARATOR+String.valueOf(point.y);
	}

	/**
	 * @param pos
	 * @return
	 * @throws NumberFormatException 
	 */
	public static Point2D.Double getPoint2DFromPos(String pos) {
		if ( pos == null ) return null;
		// Expects "x|y" as getPos and getPosFromPoint write it; e.g. "1.5|2.0" gives (1.5, 2.0).
		// Each part must parse as a double, or NumberFormatException is thrown.
		String[] posArr = pos.split(SEPARATOR_REGEX);
		Point2D.Double point = new Point2D.Double(Double.parseDouble(posArr[0]), Double.parseDouble(posArr[1]));
		return point;
	}

	/**
	 * @param posx
	 * @param posy
	 * @return
	 */
	public static String getPos(double posx, double posy) {
		// Uses Java's text form of a double, so 3 and 4 give "3.0|4.0".
		return String.valueOf(posx)+SEPARATOR+String.valueOf(posy);
	}
}

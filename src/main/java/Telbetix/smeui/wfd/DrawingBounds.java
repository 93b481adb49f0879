/*
 * Mutable holder for the minimum and maximum x and y values of a drawing area. Its setters do no
 * checks, so a minimum can end up greater than its maximum.
 */
package Telbetix.smeui.wfd;

public class DrawingBounds {
	int xmin;
	int ymin;
	int xMAX;
	int yMAX;
	/**
	 * All four bounds start at -1, the value for bounds not yet set.
	 */
	public DrawingBounds(){
		this(-1, -1, -1, -1);
	}
	/**
	 * Arguments come in the order xmin, ymin, xMAX, yMAX; the fields are assigned by name, so the
	 * order of assignment does not matter.
	 */
	public DrawingBounds(int xmin, int ymin, int xMAX, int yMAX){
		this.xmin = xmin;
		this.xMAX = xMAX;
		this.ymin = ymin;
		this.yMAX = yMAX;
	}
	public int getXmin() {
		return xmin;
	}
	public int getYmin() {
		return ymin;
	}
	public int getXMAX() {
		return xMAX;
	}
	public int getYMAX() {
		return yMAX;
	}
	public void setXmin(int xmin) {
		this.xmin = xmin;
	}
	public void setYmin(int ymin) {
		this.ymin = ymin;
	}
	public void setXMAX(int xmax) {
		this.xMAX = xmax;
	}
	public void setYMAX(int ymax) {
		this.yMAX = ymax;
	}
}

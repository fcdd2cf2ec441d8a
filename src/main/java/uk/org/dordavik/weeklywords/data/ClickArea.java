/*
 * A named rectangle for hit-testing points, stored as the coordinates of its two corners.
 */
package uk.org.dordavik.weeklywords.data;

public class ClickArea {

	private String name;
	private int x1,x2,y1,y2;
	
	public ClickArea(String name,int x,int y,int w,int h) {
		this.name = name;
		
		x1=x;
		x2=x+w;
		y1=y;
		y2=y+h;
	}
	
	public boolean inArea(int x,int y) {
		boolean rv=false;
		
		// Edges are inclusive, so with x=10 and w=5 every x from 10 to 15 is inside.
		if ((x>=x1) && (x<=x2) && (y>=y1) && (y<=y2))
			rv=true;
		
		return rv;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "ClickArea [name=" + name + ", x1=" + x1 + ", x2=" + x2 + ", y1=" + y1 + ", y2=" + y2 + "]";
	}
	
}

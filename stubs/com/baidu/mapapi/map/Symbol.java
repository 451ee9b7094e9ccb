// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

public class Symbol {
	Color surfaceColor;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	/**
	 * status and lineWidth are ignored here; the SDK draws with them.
	 */
	public void setSurface(Color color, int status, int lineWidth) {
		this.surfaceColor = color;
	}
}

/*
 * MapLayer that draws no tiles: it returns the inherited grid image at canvas size and reports a
 * scale and denominator of 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileProvider extends MapLayer
{
	public final Image renderTiles(MapBounds bounds, int canvasWidth, int canvasHeight)
	{
		return createGridImage(canvasWidth, canvasHeight);
	}

	public final int getScale() { return 0; }
	public final int getDenominator() { return 0; }
}

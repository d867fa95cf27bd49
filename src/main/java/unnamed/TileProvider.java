package unnamed;

import javax.microedition.lcdui.Image;

public final class TileProvider extends MapLayer
{
	public final Image renderTiles(MapBounds mapBounds, int tileSize, int scale)
	{
		return createGridImage(tileSize, scale);
	}

	public final int getScale() { return 0; }
	public final int getDenominator() { return 0; }
}

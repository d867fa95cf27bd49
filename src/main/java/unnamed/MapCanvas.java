package unnamed;

import ch.swisstopo.swissmap.mobile.Application;
import ch.swisstopo.swissmap.mobile.SwissMap;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The map screen: draws the selected map layer around its centre and pans it with the arrow keys.
 */
public final class MapCanvas extends Canvas
{
	private static final int step = 50; // pixels a key moves the map
	public MapOptions mapOptions = new MapOptions();
	public Coordinate center;
	MapLayer layer;
	private boolean busy = false;
	private TickerText ticker = new TickerText(SwissMap._SwissMap());

	public MapCanvas()
	{
		Vector layers = loadLayers();
		String selected = Settings.getInstance().getSelectedMap();
		layer = new TileProvider();
		for (int i = layers.size() - 1; i >= 0; i--)
		{
			MapLayer candidate = (MapLayer)layers.elementAt(i);
			if (i == 0 || candidate.toString().equals(selected))
			{
				layer = candidate;
				break;
			}
		}
		center = layer.getLocation();
	}

	private static Vector loadLayers()
	{
		try
		{
			return MapFileScanner.getInstance().loadMapFiles();
		}
		catch (AppException e)
		{
			return new Vector();
		}
	}

	protected void showNotify()
	{
		if (layer instanceof TileProvider)
		{
			// the ticker goes on this screen once it is the current one
			Display.getDisplay(SwissMap._SwissMap()).callSerially(new Runnable()
			{
				public void run() { ticker.setTicker(Application._text("noMapsAvailable")); }
			});
		}
	}

	protected void paint(Graphics graphics)
	{
		int halfWidth = (int)(getWidth() * layer.getResolution() / 2);
		int halfHeight = (int)(getHeight() * layer.getResolution() / 2);
		MapBounds bounds = MapBounds.fromCorners(center.getEast() - halfWidth, center.getNorth() + halfHeight,
			center.getEast() + halfWidth, center.getNorth() - halfHeight);
		graphics.drawImage(layer.renderTiles(bounds, getWidth(), getHeight()), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode)
	{
		byte direction = 0;
		switch (getGameAction(keyCode))
		{
			case LEFT: direction = 1; break;
			case RIGHT: direction = 2; break;
			case UP: direction = 4; break;
			case DOWN: direction = 8; break;
		}
		if (direction != 0)
		{
			busy = true;
			center = center.move(direction, (int)(step * layer.getResolution()));
			repaint();
		}
	}

	protected void keyRepeated(int keyCode) { keyPressed(keyCode); }

	protected void keyReleased(int keyCode) { busy = false; }

	public final MapCanvas centerOn(Coordinate coordinate)
	{
		center = coordinate;
		repaint();
		return this;
	}

	public final boolean isBusy() { return busy; }

	public final TileStack getTileStack() { return layer.getTileStack(); }
}

/*
 * Shows one map layer as an image centred on a coordinate, pans it with the arrow keys, and offers
 * choices of layer, language, GPS tracking and backlight. The constructor loads the layers from
 * the card, restores the saved map and language, and hooks listeners on the two Observables in
 * mapOptions. Choosing a command builds a ChoiceMenu whose items call chosen with the command's
 * index, and chosen updates the layer, the options or Settings. Commands are indexed as
 * commandKeys, and index 4 is exit. Painting asks the layer to render the ground area that the
 * screen covers at the layer's resolution.
 */
package unnamed;

import ch.swisstopo.swissmap.mobile.Application;
import ch.swisstopo.swissmap.mobile.SwissMap;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The map screen: draws the selected map layer around its centre, pans it with the arrow keys
 * and offers the menus of its commands.
 */
public final class MapCanvas extends Canvas implements CommandListener
{
	private static final int step = 50; // pixels a key moves the map
	private static final int trackingSeconds = 3; // between two GPS fixes
	private static final String[] commandKeys = { "selectMap", "selectLanguage", "tracking", "backlight", "exit" };
	/**
	 * Parallel to commandKeys: commandAction finds a command's index by identity in this array, so
	 * labelCommands replaces entries in place.
	 */
	Command[] commands = new Command[commandKeys.length];
	public MapOptions mapOptions = new MapOptions();
	public Coordinate center;
	MapLayer layer;
	/**
	 * True from an arrow press until a key release; isBusy reports it.
	 */
	private boolean busy = false;
	private TickerText ticker = new TickerText(SwissMap.getInstance());

	public MapCanvas()
	{
		Vector layers = loadLayers();
		String selected = Settings.getInstance().getSelectedMap();
		// With no layers the default TileProvider is used; otherwise the first layer, unless a
		// later one's name matches the saved map, in which case the last match wins.
		layer = layers.isEmpty() ? new TileProvider() : (MapLayer)layers.firstElement();
		for (int i = 1; i < layers.size(); i++)
		{
			if (layers.elementAt(i).toString().equals(selected))
				layer = (MapLayer)layers.elementAt(i);
		}
		// The starting centre is the location the chosen layer reports.
		center = layer.getLocation();

		// Set before the listener is added, so restoring the saved language neither saves it back
		// nor relabels the commands.
		mapOptions.language.value = new Byte(Settings.getInstance().getLanguage());
		mapOptions.language.addListener(new Action(mapOptions.language)
		{
			public void run()
			{
				// The Action's value is the Observable itself, so its current value is the Byte
				// just chosen.
				Settings.getInstance().setLanguage(((Byte)((Observable)value).value).byteValue());
				labelCommands();
			}
		});
		mapOptions.tracking.addListener(new Action(mapOptions.tracking)
		{
			public void run()
			{
				// Only switching tracking on starts a LocationUpdater.
				if (mapOptions.autoPanEnabled())
					new LocationUpdater(MapCanvas.this, trackingSeconds).start();
			}
		});
		labelCommands();
		setCommandListener(this);
	}

	private MapCanvas labelCommands()
	{
		for (int i = 0; i < commandKeys.length; i++)
		{
			// The old command is removed first so that relabelling after a language change does
			// not leave duplicates.
			if (commands[i] != null)
				removeCommand(commands[i]);
			// Priority equals the index, which keeps the order of commandKeys; only exit gets the
			// EXIT type.
			commands[i] = new Command(Application.getText(commandKeys[i]), i == 4 ? Command.EXIT : Command.SCREEN, i);
			addCommand(commands[i]);
		}
		return this;
	}

	public void commandAction(Command command, Displayable displayable)
	{
		int which = 0;
		// Finds the index by identity, so the command must be one that labelCommands created.
		while (commands[which] != command)
			which++;
		if (which == 4)
		{
			SwissMap.getInstance().exit();
			return;
		}
		// The backlight menu is titled with keepBacklightOn rather than the command's own key.
		final ChoiceMenu menu = new ChoiceMenu(Application.getText(which == 3 ? "keepBacklightOn" : commandKeys[which]));
		switch (which)
		{
			case 0:
				// The card is scanned again, so maps added since start appear; with none, a ticker
				// notice shows and no menu opens.
				Vector layers = loadLayers();
				if (layers.isEmpty())
				{
					ticker.setTicker(Application.getText("noMapsAvailable"));
					return;
				}
				for (int i = 0; i < layers.size(); i++)
					addChoice(menu, which, layers.elementAt(i).toString(), layers.elementAt(i));
				break;
			case 1:
				String[] languages = Strings.getTextArray("languages");
				// The byte index is the stored value, so choosing the second language stores 1.
				for (byte i = 0; i < languages.length; i++)
					addChoice(menu, which, languages[i], new Byte(i));
				break;
			case 2:
				addChoice(menu, which, Application.getText("on"), Boolean.TRUE);
				addChoice(menu, which, Application.getText("off"), Boolean.FALSE);
				break;
			case 3:
				addChoice(menu, which, Application.getText("yes"), Boolean.TRUE);
				addChoice(menu, which, Application.getText("no"), Boolean.FALSE);
				break;
		}
		// shown once the screen that chose the command is current again, so that OK and Cancel return to it
		Display.getDisplay(SwissMap.getInstance()).callSerially(new Runnable()
		{
			public void run() { menu.show(); }
		});
	}

	/**
	 * The parameter value is not final, so run reads the value field the MenuItem was built with,
	 * and each item reports its own choice.
	 */
	private void addChoice(ChoiceMenu menu, final int which, String label, Object value)
	{
		menu.addItem(new MenuItem(label, value)
		{
			public void run() { chosen(which, value); }
		});
	}

	private void chosen(int which, Object value)
	{
		switch (which)
		{
			case 0:
				// The old layer's tiles are cleared before the switch, and the saved name is what
				// the constructor matches on the next start.
				layer.clearTiles();
				layer = (MapLayer)value;
				Settings.getInstance().setSelectedMap(layer.toString());
				repaint();
				break;
			case 1:
				// Goes through the Observable so that its listener saves the language and relabels
				// the commands.
				mapOptions.language.setByteValue(((Byte)value).byteValue());
				break;
			case 2:
				// The tracking listener starts updates only when this is Boolean.TRUE.
				mapOptions.tracking.setValue(value);
				break;
			case 3:
				// Only saved here; centerOn reads it each time it recentres.
				Settings.getInstance().setBacklightOn(((Boolean)value).booleanValue());
				break;
		}
	}

	private static Vector loadLayers()
	{
		try
		{
			// An AppException from the scan counts as no maps, so callers get an empty Vector
			// instead of an error.
			return MapFileScanner.getInstance().loadMapFiles();
		}
		catch (AppException e)
		{
			return new Vector();
		}
	}

	protected void showNotify()
	{
		// Only the default layer, used when no maps loaded, shows the notice.
		if (layer instanceof TileProvider)
		{
			// the ticker goes on this screen once it is the current one
			Display.getDisplay(SwissMap.getInstance()).callSerially(new Runnable()
			{
				public void run() { ticker.setTicker(Application.getText("noMapsAvailable")); }
			});
		}
	}

	protected void paint(Graphics graphics)
	{
		// Half the screen in map units: a 240 pixel wide screen at resolution 2.5 gives 300, so
		// the bounds span 600 units from west to east.
		int halfWidth = (int)(getWidth() * layer.getResolution() / 2);
		int halfHeight = (int)(getHeight() * layer.getResolution() / 2);
		// North grows upward, so the top-left corner takes north plus halfHeight and the
		// bottom-right takes north minus it.
		MapBounds bounds = MapBounds.fromCorners(center.getEast() - halfWidth, center.getNorth() + halfHeight,
			center.getEast() + halfWidth, center.getNorth() - halfHeight);
		graphics.drawImage(layer.renderTiles(bounds, getWidth(), getHeight()), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode)
	{
		// One bit per direction; any other key leaves 0 and moves nothing.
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
			// The step scales with resolution so each press moves the map 50 screen pixels: at 2.5
			// that is 125 map units.
			center = center.move(direction, (int)(step * layer.getResolution()));
			repaint();
		}
	}

	/**
	 * A held key keeps panning by one step on each repeat.
	 */
	protected void keyRepeated(int keyCode) { keyPressed(keyCode); }

	protected void keyReleased(int keyCode) { busy = false; }

	public final MapCanvas centerOn(Coordinate coordinate)
	{
		center = coordinate;
		if (Settings.getInstance().isBacklightOn())
			Display.getDisplay(SwissMap.getInstance()).flashBacklight(trackingSeconds * 1000);
		repaint();
		return this;
	}

	public final boolean isBusy() { return busy; }

	public final TileStack getTileStack() { return layer.getTileStack(); }
}

/*
 * Runs the MIDlet. Each start shows one map canvas, which is created on the first start and reused
 * after a pause. Exit saves the canvas centre to Settings before the platform is told the MIDlet
 * is destroyed. The constructor publishes the single instance that other classes reach through
 * getInstance.
 */
package ch.swisstopo.swissmap.mobile;

import javax.microedition.lcdui.Display;
import javax.microedition.location.Criteria;
import javax.microedition.midlet.MIDlet;

import unnamed.Coordinate;
import unnamed.MapCanvas;
import unnamed.Settings;

public final class SwissMap extends MIDlet
{
	public static final int radix = Character.MAX_RADIX;
	private static SwissMap instance;
	private MapCanvas mapCanvas;

	/**
	 * getInstance stays null until the platform constructs the MIDlet, and each new construction
	 * replaces the instance.
	 */
	public SwissMap() { instance = this; }

	public static SwissMap getInstance() { return instance; }

	/**
	 * Parses base 36, so "10" gives 36; a character that is not a base-36 digit throws
	 * NumberFormatException.
	 */
	public static int decode(String value) { return Integer.parseInt(value, radix); }

	public static Criteria getDefaultLocationCriteria() { return new Criteria(); }

	public static Coordinate getDefaultLocation() { return Settings.getInstance().getLocation(); }

	public final MapCanvas mapCanvas() { return mapCanvas; }

	protected void startApp()
	{
		if (mapCanvas == null)
			mapCanvas = new MapCanvas();
		Display.getDisplay(this).setCurrent(mapCanvas);
	}

	protected void pauseApp() {}

	public final void exit()
	{
		// destroyApp runs first so the centre is saved before notifyDestroyed ends the MIDlet.
		destroyApp(true);
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional)
	{
		// The canvas is still null when the MIDlet is destroyed before any start, and then no
		// location is written.
		if (mapCanvas != null)
			Settings.getInstance().setLocation(mapCanvas.center);
	}
}

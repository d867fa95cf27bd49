/*
 * Starts with an empty home and no map folders, so the canvas falls back to the TileProvider grid
 * and shows a ticker. It then checks that the centre saved on exit is where the next start opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class NoMapsTest
{
	private static MapCanvas canvas;

	@BeforeClass
	public static void startWithoutDataFolder() throws Exception
	{
		Phone.prepare("empty");
		canvas = Phone.start();
	}

	@Test
	public void theGridAndTheTickerShow() throws Exception
	{
		assertTrue(canvas.layer instanceof TileProvider);
		// The ticker is set through callSerially after showNotify, so it is polled for up to 5
		// seconds.
		for (int i = 0; i < 50 && canvas.getTicker() == null; i++)
			Thread.sleep(100);
		assertEquals("No maps available!", canvas.getTicker().getString());
	}

	@Test
	public void exitSavesTheCentreAndTheNextStartOpensThere() throws Exception
	{
		Coordinate place = Coordinate.fromLV03(700000, 100000);
		canvas.centerOn(place);
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(canvas.commands[4], canvas);
		assertEquals(place, Settings.getInstance().getLocation());
		canvas = Phone.start();
		assertEquals(place, canvas.center);
	}
}

/*
 * Starts the app once on a card that holds three map folders, one of them with a name that does
 * not parse. It checks layer scanning, tile drawing, panning, the tile stack and a clean exit. All
 * tests share one canvas, so each test that depends on the centre sets the centre first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class MapScreenTest
{
	private static final int red = 0xff0000;
	private static MapCanvas canvas;

	@BeforeClass
	public static void startOnCard() throws Exception
	{
		Phone.prepare("maps");
		// 1:25'000 and 1:100'000 at 254 dpi, 200 x 200 pixel tiles; a scale that does not read
		new File(Phone.card, "m2s725k5k").mkdirs();
		new File(Phone.card, "mz!725k5k").mkdirs();
		// the 1:25'000 tile west and north of Bern, 599500 / 200500, in the sheet at 585000 / 206000
		Phone.tile("m0p725k5k", MapLayer.formatTileCoord(585000, 206000),
			MapLayer.formatTileCoord(599500, 200500), red);
		canvas = Phone.start();
	}

	@Test
	public void findsTheLayersSortedByScaleAndSkipsABadFolder()
	{
		Vector layers = MapFileScanner.getInstance().loadMapFiles();
		// The folder that does not parse is skipped, which leaves two layers, with 1:25'000 ahead
		// of 1:100'000.
		assertEquals(2, layers.size());
		assertEquals("Map 1 : 25'000", layers.elementAt(0).toString());
		assertEquals("Map 1 : 100'000", layers.elementAt(1).toString());
		assertEquals(2.5f, ((MapLayer)layers.elementAt(0)).getResolution(), 0.0001f);
	}

	@Test
	public void drawsTheTileFromTheCardAndTheGridWhereThereIsNone() throws Exception
	{
		canvas.centerOn(Coordinate.fromLV03(Coordinate.E_BERN, Coordinate.N_BERN));
		int width = canvas.getWidth();
		int[] screen = Phone.screen(canvas);
		// Polls for up to 5 seconds until the top-left pixel turns red, since the tile may arrive
		// after the first paint.
		for (int i = 0; i < 50 && screen[0] != red; i++)
		{
			Thread.sleep(100);
			screen = Phone.screen(canvas);
		}
		// Bern is at the centre: the tile on the card lies above and left of it
		assertEquals(red, screen[width * 10 + 10]);
		// and its file is closed once it is read
		File[] open = new File("/proc/self/fd").listFiles();
		// Lists the JVM's open descriptors through /proc, so this check needs Linux.
		for (int i = 0; i < open.length; i++)
			assertFalse(open[i].getCanonicalPath().contains("m0p725k5k"));
		// below and right of it the grid's cross runs through the tile's diagonal
		int middle = width * (canvas.getHeight() / 2 + 62) + width / 2;
		assertEquals(0xaaaaaa, screen[middle + 62]);
		assertEquals(0xffffff, screen[middle + 100]);
	}

	@Test
	public void arrowKeysPanTheMap() throws Exception
	{
		canvas.centerOn(Coordinate.fromLV03(Coordinate.E_BERN, Coordinate.N_BERN));
		Phone.key(canvas, Canvas.LEFT);
		Phone.key(canvas, Canvas.UP);
		// Each key moves 50 pixels at resolution 2.5, which is 125 metres: left lowers east and up
		// raises north.
		Coordinate panned = Coordinate.fromLV03(Coordinate.E_BERN - 125, Coordinate.N_BERN + 125);
		assertEquals(panned, canvas.center);
		// Phone.key also sends the release, so busy must be false again.
		assertTrue(!canvas.isBusy());
	}

	@Test
	public void aTileAddedToTheLayerIsKeptInItsStack()
	{
		Tile tile = new Tile(canvas.layer, 0, 0);
		assertTrue(canvas.layer.addTile(tile));
		// The stack must hand back the same Tile object at its coordinates, not a copy.
		assertSame(tile, canvas.getTileStack().get(0, 0));
	}

	@AfterClass
	public static void exitLeavesNoFileConnectionOpen()
	{
		final StringBuffer warnings = new StringBuffer();
		Logger.addAppender(new LoggerAppender()
		{
			public void append(LoggingEvent event)
			{
				if (event.getLevel() >= LoggingEvent.WARN)
					warnings.append(event.getMessage());
			}
		});
		// Runs after every test as @AfterClass; any message logged at WARN or above during exit
		// fails the run.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(canvas.commands[4], canvas);
		assertEquals("", warnings.toString());
	}
}

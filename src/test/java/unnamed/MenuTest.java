/*
 * Drives the menus through Phone.choose on a card with two map folders and checks that each choice
 * changes the canvas and is written to Settings. Tracking reads GPS fixes from the file that the
 * gps.track system property names.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	private static MapCanvas canvas;

	@BeforeClass
	public static void startOnCard() throws Exception
	{
		Phone.prepare("menus");
		new File(Phone.card, "m0p725k5k").mkdirs();
		new File(Phone.card, "m2s725k5k").mkdirs();
		canvas = Phone.start();
	}

	@Test
	public void theChosenMapIsShownAndSaved() throws Exception
	{
		// Command 0 lists the layers in scan order, so item 1 is the 1:100'000 map.
		Phone.choose(canvas, 0, 1);
		assertEquals("Map 1 : 100'000", canvas.layer.toString());
		assertEquals("Map 1 : 100'000", Settings.getInstance().getSelectedMap());
	}

	@Test
	public void theCommandsSpeakTheChosenLanguageAndItIsSaved() throws Exception
	{
		// Language item 1 is stored as byte 1; choosing item 0 afterwards brings back English
		// labels for the later tests.
		Phone.choose(canvas, 1, 1);
		assertEquals("Kartenauswahl", canvas.commands[0].getLabel());
		assertEquals(1, Settings.getInstance().getLanguage());
		Phone.choose(canvas, 1, 0);
		assertEquals("Select Map", canvas.commands[0].getLabel());
	}

	@Test
	public void trackingCentresTheMapOnEachFixInLV03UntilItIsOff() throws Exception
	{
		File track = new File("target/phones/menus/track.txt");
		FileWriter writer = new FileWriter(track);
		// Two WGS84 fixes: the first lies near LV03 600000 / 200000 and the second near 700000 /
		// 100000.
		writer.write("46.95108 7.43863\n46.04413 8.73050\n");
		writer.close();
		System.setProperty("gps.track", track.getPath());
		Phone.choose(canvas, 2, 0);
		assertTrue(canvas.mapOptions.autoPanEnabled());
		// Each fix is awaited for up to 6 seconds, with a 5 metre tolerance on the conversion.
		waitForCentre(600000, 200000);
		waitForCentre(700000, 100000);

		// With tracking off, a manual centre must hold for longer than one 3 second tracking
		// interval.
		Phone.choose(canvas, 2, 1);
		Coordinate left = Coordinate.fromLV03(650000, 150000);
		canvas.centerOn(left);
		Thread.sleep(4000);
		assertEquals(left, canvas.center);
		System.clearProperty("gps.track");
	}

	private static void waitForCentre(int east, int north) throws InterruptedException
	{
		for (int i = 0; i < 60 && Math.abs(canvas.center.getEast() - east) > 5; i++)
			Thread.sleep(100);
		assertEquals(east, canvas.center.getEast(), 5);
		assertEquals(north, canvas.center.getNorth(), 5);
	}

	@Test
	public void aFixThatIsNotValidLeavesTheCentre()
	{
		Coordinate left = Coordinate.fromLV03(650000, 150000);
		canvas.centerOn(left);
		// no track: the phone has no fix
		new LocationUpdater(canvas, 0).run();
		assertEquals(left, canvas.center);
	}

	@Test
	public void theBacklightChoiceIsSaved() throws Exception
	{
		Phone.choose(canvas, 3, 0);
		assertTrue(Settings.getInstance().isBacklightOn());
	}
}

package unnamed;

import ch.swisstopo.swissmap.mobile.SwissMap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs SwissMap in MicroEmulator's headless mode, in this JVM, with a card and record store of its own.
 */
final class Phone
{
	static File card;

	/** A home of its own under target/, before the emulator reads it. */
	static void prepare(String name) throws IOException
	{
		File home = new File("target/phones/" + name).getAbsoluteFile();
		if (home.exists())
			Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		// Set before start, as the emulator keeps its card and record store under user.home.
		System.setProperty("user.home", home.getPath());
		System.setProperty("microedition.locale", "en");
		// The card's data folder inside the emulator's file system, where the MIDlet looks for
		// maps.
		card = new File(home, ".microemulator/filesystem/e/app/smm/data");
	}

	/** Starts the MIDlet, or a new one in place of the running one, and waits for its map screen. */
	static MapCanvas start() throws Exception
	{
		// On a restart the old MIDlet still holds the instance, so this waits for a different one.
		SwissMap previous = SwissMap.getInstance();
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "file",
			"--impl", "org.microemu.cldc.file.FileSystem", "ch.swisstopo.swissmap.mobile.SwissMap" });
		// Up to 100 × 100 ms for the map screen to become current.
		for (int i = 0; i < 100; i++)
		{
			SwissMap midlet = SwissMap.getInstance();
			if (midlet != previous && midlet.mapCanvas() != null
				&& Display.getDisplay(midlet).getCurrent() == midlet.mapCanvas())
				return midlet.mapCanvas();
			Thread.sleep(100);
		}
		throw new AssertionError("the map screen did not show");
	}

	static void key(MapCanvas canvas, int gameAction) throws InterruptedException
	{
		// Press then release, so the canvas ends not busy; the keys go to whatever screen is
		// current.
		int keyCode = canvas.getKeyCode(gameAction);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		settle();
	}

	/** Chooses the map screen's command at the index, then the menu's item at the index. */
	static void choose(MapCanvas canvas, int command, int item) throws InterruptedException
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(canvas.commands[command], canvas);
		// Settle twice: the first handles the command, the second the callSerially that shows the
		// menu.
		settle();
		settle();
		if (!(Display.getDisplay(SwissMap.getInstance()).getCurrent() instanceof ChoiceMenu))
			throw new AssertionError("no menu shows");
		for (int i = 0; i < item; i++)
			key(canvas, Canvas.DOWN);
		key(canvas, Canvas.FIRE);
		settle();
	}

	/** Waits until the events queued so far are handled. */
	static void settle() throws InterruptedException
	{
		CountDownLatch handled = new CountDownLatch(1);
		// The latch counts down behind every event queued before it. A timeout after 5 s returns
		// without failing.
		Display.getDisplay(SwissMap.getInstance()).callSerially(handled::countDown);
		handled.await(5, TimeUnit.SECONDS);
	}

	/** The screen as the map paints it, as RGB. */
	static int[] screen(MapCanvas canvas)
	{
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Graphics graphics = image.getGraphics();
		// Paints into an off-screen image, so the result is what paint draws, not what the display
		// shows.
		canvas.paint(graphics);
		int[] rgb = new int[canvas.getWidth() * canvas.getHeight()];
		image.getRGB(rgb, 0, canvas.getWidth(), 0, 0, canvas.getWidth(), canvas.getHeight());
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xffffff;
		return rgb;
	}

	/** Writes a one-coloured PNG as a tile file, scrambled as Tile.decode expects. */
	static void tile(String layer, String sheet, String tile, int rgb) throws Exception
	{
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		byte[] data = png.toByteArray();
		byte[] key = new byte[36];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte)(i * 7 + 3);
		// Reverses the bytes by swapping pairs from both ends. Each byte is XORed with key[i % 36]
		// and the low byte of the length: 300 gives 44. With an odd length, the middle byte stays
		// as it is.
		for (int i = 0, j = data.length - 1; i < data.length / 2; i++, j--)
		{
			byte temp = data[j];
			data[j] = (byte)(data[i] ^ key[i % 36] ^ data.length);
			data[i] = (byte)(temp ^ key[i % 36] ^ data.length);
		}
		File folder = new File(card, layer + "/" + sheet);
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, tile));
		// The 36-byte key comes first, then the scrambled data.
		out.write(key);
		out.write(data);
		out.close();
	}
}

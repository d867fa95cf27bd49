/*
 * One map tile at indices tileX/tileY of a MapLayer. The constructor resolves the tile's file path
 * and shows an interim image. When the file exists, it starts a low-priority loader thread. The
 * loader waits until the map canvas is idle or the tile is at the top of the tile stack, then
 * reads and unscrambles the file into an Image. It then sets state 2, which repaints the layer.
 * cancel sets state 4 and interrupts the loader, which checks for that state between steps.
 */
package unnamed;

import ch.swisstopo.swissmap.mobile.SwissMap;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public final class Tile
{
	/**
	 * Size of the file header, which is read as the unscrambling key before the image bytes.
	 */
	private final static int keySize = 36;
	private static byte[] key = new byte[keySize];
	/**
	 * Shared payload buffer that grows only when a larger file arrives and is reused otherwise;
	 * decode being static synchronized serialises its use.
	 */
	private static byte[] buffer = null;
	private static int bufferSize = 0;

    private MapLayer source;
	private int tileX;
	private int tileY;
	private String path;
	private boolean exists;
	public Image image;
	public byte state = 0;
	private Thread loader;
	
	private static boolean fileExists(String path)
	{
		boolean exists = false;
        try
        {
    		FileConnection conn = (FileConnection)Connector.open(path);
    		exists = conn.exists();
    		conn.close();
        }
        catch (IOException e) {}
		return exists;
	}
	
	/**
	 * Reads the header into key and the rest into buffer, then decodes the buffer into an Image.
	 * Before decoding, it reverses the payload's byte order while XOR-ing each byte with a key
	 * byte and the low byte of the length. For length 5, half is 2: bytes 0 and 4 are swapped and
	 * XOR-ed, then bytes 1 and 3, and the middle byte 2 stays as read. Returns null when the tile
	 * is cancelled or on any error.
	 */
	private static synchronized Image decode(FileConnection conn, Tile tile)
	{
		Image image = null;
        DataInputStream input = null;
        try
        {
			// Yielding between the costly steps lets other threads run, and the cancel checks stop
			// wasted work early.
			Thread.yield();
			if (tile.isCancelled())
				return null;
        	input = conn.openDataInputStream();
        	// The payload length is the file size less the header.
        	int length = (int)conn.fileSize() - keySize;

        	if (length > bufferSize)
        	{
        		buffer = new byte[length];
        		bufferSize = length;
        	}
        	
        	input.readFully(key, 0, keySize);
        	input.readFully(buffer, 0, length);
            Thread.yield();
            
    		if (tile.isCancelled())
    			return null;

    		int half = length / 2;
        	
        	// Unscramble: swap bytes from both ends, XOR-ing them with the header key and the length
        	for (int i = 0, j = length - 1; i < half; i++, j--)
        	{
        		byte temp = buffer[j];
        		byte k = key[i % keySize];
        		buffer[j] = (byte)(buffer[i] ^ k ^ length);
        		buffer[i] = (byte)(temp ^ k ^ length);
        	}
			
			Thread.yield();
			if (tile.isCancelled())
				return null;
			// Only the first length bytes are decoded, because buffer may be larger from an
			// earlier tile.
			image = Image.createImage(buffer, 0, length);
        }
        catch(Exception e) { }
        finally
        {
        	try { if (input != null) input.close(); } catch (IOException e) { }
        }
        return image;
	}
	
	/**
	 * Returns null when the file is missing, cannot be opened or fails to decode.
	 */
	public static Image load(Tile tile)
    {
		Image image = null;
		try
        {
			FileConnection conn = (FileConnection)Connector.open(tile.path);
            if (conn.exists())
            	image = decode(conn, tile);
            conn.close();
        }
        catch(IOException e) { }
        
        return image;
    }
	
	public Tile(MapLayer source, int tx, int ty)
	{
        this.source = source;
		this.tileX = tx;
		this.tileY = ty;

		// The path is passed to Connector.open and must open as a FileConnection.
		path = this.source.getTileUrl(tileX, this.tileY);
		
        exists = fileExists(path);
        setState((byte) 1);
        if (exists)
        {
        	// frameImage is shown until the loader replaces it; a missing file keeps gridImage.
        	image = source.frameImage;
            loader = new Thread()
            {
            	private Tile tile;
            	
            	{	this.tile = Tile.this; }
            	
            	public final void run()
            	{
            		MapCanvas mapCanvas = SwissMap.getInstance().mapCanvas();
            		
		    		// Waits in 100 ms steps while the canvas is busy, unless this tile is at the
		    		// top of the tile stack. An interrupt cancels the tile and ends the wait.
		    		while (!tile.isCancelled()
		    				&& mapCanvas.isBusy()
		    				&& !mapCanvas.getTileStack().contains(tile))
		    		{
		    			try
		    			{
		    				Thread.sleep(100);
		    			}
		    			catch (InterruptedException e)
		    			{
		    				tile.setState((byte) 4);
		    			}
		    		}
		    		if (tile.isCancelled()) return;
		        
                    Image loaded = Tile.load(tile);
		    		// Checked again so that a tile cancelled during the read never receives the
		    		// image or reaches state 2.
		    		if (tile.isCancelled()) return;
                    tile.setImage(loaded);
            		tile.setState((byte) 2);
		    	}
		    };
            loader.setPriority(Thread.MIN_PRIORITY);
            loader.start();
        } 
        else
        	image = source.gridImage;
    }
	
	public final Tile setImage(Image tileImage)
	{
		image = tileImage;
		return this;
	}
	
	/**
	 * Only state 2 triggers a repaint of the source layer.
	 */
	public final Tile setState(byte newState)
	{
		this.state = newState;
		
		// state 2: loading done
		if (state == 2)
			source.repaint();
		
		return this;
	}
	
	public final boolean matches(int tx, int ty)
	{
		return tileX == tx && tileY == ty;
	}
	
	public final void cancel()
    {
        setState((byte) 4);
        if (loader != null && loader.isAlive())
            loader.interrupt();
    }
	
    public final boolean isCancelled()
    {
        return (state == 4);
    }
    
	public final String toString()
	{
		StringBuffer sb = new StringBuffer().append("Tile(")
			.append(tileX).append(" / ").append(tileY).append(")");
		
			sb.append(" - ").append("state: ").append(state);
		
		return sb.toString();
	}
}

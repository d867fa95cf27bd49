/*
 * Represents one map scale level and draws its tiles into an offscreen image the size of the
 * canvas. The constructor sets the tile size and a grid origin and span for the scale, and fetches
 * cached placeholder images. renderTiles snaps the visible bounds to tile boundaries in map units
 * and draws each tile from the TileStack, or the grid placeholder if none is there. getTileUrl
 * builds a tile's path under basePath. The buffer and the image caches are static, so every layer
 * shares them.
 */
package unnamed;

import ch.swisstopo.swissmap.mobile.SwissMap;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayer {
	private String basePath;
    private int scale;
    private int denominator;
    private int tileWidth;
    private int tileHeight;
    /**
     * Stays 0 until getResolution computes it on first use.
     */
    private float resolution; // meters per pixel
    private int originX;
    private int spanX;
    private int originY;
    private int spanY;
    public Image gridImage; // makeshift tiles
    public Image frameImage;
    private Coordinate location;
    /**
     * Starts with a maximum size of 0; renderTiles sets the real limit before each draw.
     */
    private TileStack tileCache = new TileStack(this, 0);
    private static Image buffer; // the dynamic background
    private static int bufferWidth = 0;
    private static int bufferHeight = 0;
    /**
     * Keyed by width * 10000 + height, so 256x256 gives key 2560256.
     */
    private static Hashtable gridCache = new Hashtable(1);
    private static Hashtable frameCache = new Hashtable(1);
    
    /**
     * Example: scale 25000, denominator 254 gives 3175000 / 1270000 = 2.5 metres per pixel.
     */
    public static float computeResolution(int scale, int denominator) {
        // 127 / 5000 is the length of an inch in meters
        return (127.0f * scale) / (5000.0f * denominator);
    }

    /**
     * Splits the image into cells of at most 200 px and draws an X in each. Width 256 gives n = 2,
     * cellWidth 128, dx 16, so each X starts 16 px into its cell.
     */
    public static Image createGridImage(int width, int height) {
    	final int spacing = 200;
    	final Integer key = new Integer(width * 10000 + height);
    	Image image = (Image)gridCache.get(key);
    	if (image == null) {
    		image = Image.createImage(width, height);
    		final Graphics graphics = image.getGraphics();
    		int n = (int)Math.ceil(width / (double)spacing);
    		int m = (int)Math.ceil(height / (double)spacing);
    		int cellWidth = width / n;
    		int cellHeight = height / m;
    		int dx = cellWidth / 8;
    		int dy = cellHeight / 8;
    		graphics.setColor(0x00aaaaaa);
    		for (int i = 0; i < n; i++) {
    			for (int j = 0; j < m; j++) {
    				int x0 = i * cellWidth + dx;
    				int y0 = j * cellHeight + dy;
    				int x1 = x0 + cellWidth - dx;
    				int y1 = y0 + cellHeight - dy;
    				graphics.drawLine(x0, y0, x1, y1);
    				graphics.drawLine(x1, y0, x0, y1);
    			}
    		}
    		gridCache.put(key, image);
    	}
    	return image;
    }
    
    /**
     * Light fill with a black outline, cached by the same size key as the grid images.
     */
    public static Image createFrameImage(int width, int height) {
    	final Integer key = new Integer(width * 10000 + height);
    	Image image = (Image)frameCache.get(key);
    	if (image == null) {
    		image = Image.createImage(width, height);
    		final Graphics graphics = image.getGraphics();
    		graphics.setColor(0x00eeeeee);
    		graphics.fillRect(0, 0, width, height);
    		graphics.setColor(0x00000000);
    		graphics.drawRect(0, 0, width, height);
    		frameCache.put(key, image);
    	}
    	return image;
    }
    
    public MapLayer(int scale, int denominator, int tileWidth, int tileHeight, String basePath) {
        this.scale = scale;
        this.denominator = denominator;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.basePath = basePath;
        // Only these three scales set an origin and span; any other scale leaves all four at 0.
        switch (this.scale) {
        case 25000:
            this.originX = -10000;
            this.spanX = 17500;
            this.originY = -10000;
            this.spanY = 12000;
            break;
        case 100000:
            this.originX = -10000;
            this.spanX = 70000;
            this.originY = 14000;
            this.spanY = 48000;
            break;
        case 500000:
            this.originX = 95000;
            this.spanX = 385000;
            this.originY = 62000;
            this.spanY = 240000;
            break;
        }
        // Layers with the same tile size share one cached placeholder object.
        gridImage = createGridImage(tileWidth, tileHeight);
        frameImage = createFrameImage(tileWidth, tileHeight);
    }
    
    /**
     * Leaves scale and denominator at 0, so getResolution returns 0 and no placeholders exist.
     */
    public MapLayer() {
    	super();
    }

    public Image renderTiles(MapBounds bounds, int canvasWidth, int canvasHeight) {
        // The buffer is shared by all layers and reallocated only when the canvas size changes.
        if (canvasHeight != bufferHeight || canvasWidth != bufferWidth || buffer == null) {
            buffer = Image.createImage(canvasWidth, canvasHeight);
            bufferWidth = canvasWidth;
            bufferHeight = canvasHeight;
        }
        if (bounds != null) {
            Coordinate topLeft = bounds.topLeft;
            Coordinate bottomRight = bounds.bottomRight;
            // use scaled metric values
            float resolution = this.getResolution();
            float unitX = tileWidth * resolution;
            float unitY = tileHeight * resolution;
            // Snaps east down to a tile boundary. Origin -10000, unit 640, east 600000: 610000 /
            // 640 = 953.125 floors to 953, giving edge 599920 and offsetX -32.
            int leftEdge = (int)(Math.floor((topLeft.getEast() - originX) / unitX) * unitX + originX);
            // North grows upward, so ceil snaps up to the boundary above the top edge of the view.
            int topEdge = (int)(Math.ceil((topLeft.getNorth() - originY) / unitY) * unitY + originY);
            int rightEdge = (int)(Math.floor((bottomRight.getEast() - originX) / unitX) * unitX + originX);
            int bottomEdge = (int)(Math.ceil((bottomRight.getNorth() - originY) / unitY) * unitY + originY);
            int offsetX = (int)((leftEdge - topLeft.getEast()) / resolution);
            int offsetY = (int)((topEdge - topLeft.getNorth()) / resolution);
            int x = offsetX;
            int y;
            Graphics graphics = buffer.getGraphics();
            // Canvas 240x320 with 256 px tiles gives (1 + 1) * (2 + 1) = 6 tiles, and a stack
            // limit of 7.
            int numTiles = (int)(
                            (Math.ceil((float)canvasWidth / (float)tileWidth) + 1.0) *
                            (Math.ceil((float)canvasHeight / (float)tileHeight) + 1.0));
            this.tileCache.setMaxSize(numTiles + 1); // allow for an extra one at a time
            // The compound assignment truncates tileX + unitX back to int at each step.
            for (int tileX = leftEdge; tileX <= rightEdge; tileX += unitX) {
                y = -offsetY;
                // Walks north downward, so screen rows run top to bottom.
                for (int tileY = topEdge; tileY >= bottomEdge; tileY -= unitY) {
                    Image image = null;
                    Tile tile = this.tileCache.get(tileX, tileY);
                    if (tile != null) {
                        // use cached tile, if available
                        image = tile.image;
                    }
                    // Covers both a tile missing from the cache and a cached tile whose image is
                    // still null.
                    if (image == null) {
                        // use grid image, if no tile available yet
                        image = this.gridImage;
                    }
                    graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                    y += tileHeight;
                }
                x += tileWidth;
            }
        }
        // With null bounds the buffer comes back undrawn.
        return buffer;
    }
    
    // properties

    public int getScale() {
        return this.scale;
    }

    public int getDenominator() {
        return this.denominator;
    }

    public final float getResolution() {
        // Recomputed while still 0, but never when scale or denominator is 0.
        if (this.resolution <= 0.0f && this.scale != 0 && this.denominator != 0) {
            this.resolution = MapLayer.computeResolution(this.scale, this.denominator);
        }
        return this.resolution;
    }

    public final TileStack getTileStack() {
        return this.tileCache;
    }

    public final Coordinate getLocation() {
        if (this.location == null) {
            this.location = SwissMap.getDefaultLocation();
        }
        return this.location;
    }
    
    public final MapLayer repaint() {
    	SwissMap.getInstance().mapCanvas().repaint();
    	return this;
    }

    /**
     * Reports whether the stack holds the tile right after adding it.
     */
    public final boolean addTile(Tile tile) {
        this.tileCache.addTile(tile);
        return this.tileCache.contains(tile);
    }
    
    public final String getTileUrl(int tileX, int tileY) {
		// Snaps to the span block holding the tile, down in east and up in north. Scale 25000,
		// tileX 599920: 609920 / 17500 floors to 34, so cornerX is 585000.
		int cornerX = (int)Math.floor(((float)tileX - originX) / spanX) * spanX + originX;
		int cornerY = (int)Math.ceil(((float)tileY - originY) / spanY) * spanY + originY;
		String url = basePath + formatTileCoord(cornerX, cornerY) + "/" + formatTileCoord(tileX, tileY);
		return url;
    }
    
    public static String formatTileCoord(int x, int y) {
    	// Pads with zeros and keeps the last four characters. Longer values lose their leading
    	// digits, and a minus sign counts as a character.
    	String valueX = "000" + Integer.toString(x, SwissMap.radix);
    	String valueY = "000" + Integer.toString(y, SwissMap.radix);
    	return valueX.substring(valueX.length() - 4) + valueY.substring(valueY.length() - 4);
    }
    
    public final String formatScale() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.scale);
        int length = buffer.length();
        // Inserting from the right keeps the earlier positions valid: 1000000 becomes 1000'000 and
        // then 1'000'000.
        for (int i = 3; i < length; i += 3) {
            buffer.insert(length - i, '\'');
        }
        return "1 : " + buffer;
    }
    
    public String toString() {
    	return "Map " + this.formatScale();
    }

	public final MapLayer clearTiles() {
		// renderTiles raises the limit again on its next draw.
		this.tileCache.setMaxSize(0); // reset
		return this;
	}
}

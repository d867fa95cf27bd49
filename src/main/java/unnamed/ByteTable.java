/*
 * Holds a fixed byte table; getBytes hands out the shared array itself, not a copy.
 */
package unnamed;

public final class ByteTable {
	public static final byte[] bytes = new byte[] {
		0, 1, 2, 3
	};
	
	public static byte[] getBytes() {
		return bytes;
	}
	
	public static int getLength() {
		return bytes.length;
	}
	
	private ByteTable() {
		super();
	}
}

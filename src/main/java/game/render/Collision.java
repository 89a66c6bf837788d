package game.render;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers: random numbers, rectangle tests, resource loading with an image cache, and
 * one record store used through record ids as save slots.
 */
public class Collision {

	private static final Random random = new Random();

	/** Images loaded so far, by path (loadSprite) or path and palette (loadImage). */
	private static Hashtable images = new Hashtable();

	/** CRC-32 table, built on first use. */
	private static int[] crcTable;

	/** The open record store, and how many openStore calls it has not yet been closed for. */
	private static RecordStore store;
	private static int openCount;

	/** 0 to n - 1. */
	public static int randomBelow(int n) {
		return random.nextInt(n);
	}

	/** 0 to 99. */
	public static int randomPercent() {
		return randomBelow(100);
	}

	/**
	 * a to b, both included. a when a >= b: a hold's hits place their effect in the overlap of
	 * the holder's hit box, which is empty while it holds, and the other's body.
	 */
	public static int randomBetween(int a, int b) {
		if (a >= b) {
			return a;
		}
		return a + randomBelow(b - a + 1);
	}

	/**
	 * Two rectangles given by their edges (left, top, right, bottom), with right = left + width.
	 * They intersect only when they share some area: rectangles that only touch at an edge do
	 * not, so a sprite ending exactly at the view's left edge is culled, and a zeroed box (0, 0,
	 * 0, 0) hits nothing.
	 */
	public static boolean intersects(int left1, int top1, int right1, int bottom1,
			int left2, int top2, int right2, int bottom2) {
		return left1 < right2 && left2 < right1 && top1 < bottom2 && top2 < bottom1;
	}

	/**
	 * A plain PNG resource. The image is cached by path until releaseImages; each call returns a
	 * new Sprite. null when the resource is missing or cannot be decoded.
	 */
	public static Sprite loadSprite(String path) {
		try {
			Image image = (Image) images.get(path);
			if (image == null) {
				image = Image.createImage(path);
				images.put(path, image);
			}
			return new Sprite(image, image.getWidth(), image.getHeight());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Reads exactly size bytes of path, each stored raised by shift, then copies the whole
	 * palette file (plain RGB triples) into the PNG at paletteOffset, where the PLTE chunk's data
	 * starts, and rewrites that chunk's CRC. Cached by path and palette until releaseImages;
	 * null on any failure.
	 */
	public static Image loadImage(String path, String palettePath, int size, int paletteOffset, byte shift) {
		String key = path + "|" + palettePath;
		Image image = (Image) images.get(key);
		if (image != null) {
			return image;
		}
		try {
			byte[] data = readShifted(path, size, shift);
			byte[] palette = readAll(palettePath);
			System.arraycopy(palette, 0, data, paletteOffset, palette.length);
			// The chunk's length sits 8 bytes before its data, its type 4 bytes before; the CRC
			// covers type and data and follows the data.
			int length = readInt(data, paletteOffset - 8);
			writeInt(data, paletteOffset + length, crc32(data, paletteOffset - 4, length + 4));
			image = Image.createImage(data, 0, data.length);
			images.put(key, image);
			return image;
		} catch (Exception ex) {
			return null;
		}
	}

	/** Empties the image cache; images still held by callers stay usable. */
	public static void releaseImages() {
		images.clear();
	}

	/**
	 * Stage layers: for each layer a short count n, then n entries of three shorts ({x, y,
	 * transform} for layer types 0 and 1, {tile, x, y} for type 2). null on any failure.
	 */
	public static int[][][] loadMap(String path, int layers) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(open(path));
			int[][][] map = new int[layers][][];
			for (int i = 0; i < layers; i++) {
				map[i] = new int[in.readShort()][3];
				for (int j = 0; j < map[i].length; j++) {
					for (int k = 0; k < 3; k++) {
						map[i][j][k] = in.readShort();
					}
				}
			}
			return map;
		} catch (Exception ex) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * AI weights: 693 plain bytes as [difficulty 3][range 3][situation 7][action 11]. null on any
	 * failure.
	 */
	public static byte[][][][] loadTable(String path) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(open(path));
			byte[][][][] table = new byte[3][3][7][11];
			for (int d = 0; d < 3; d++) {
				for (int r = 0; r < 3; r++) {
					for (int s = 0; s < 7; s++) {
						in.readFully(table[d][r][s]);
					}
				}
			}
			return table;
		} catch (Exception ex) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Opens the record store, creating it when missing. Returns 1 only when this call created it;
	 * records 1 to count are then made, empty. Calls nest: each openStore needs one closeStore,
	 * and the store stays open until the last one, so two threads can save at once.
	 */
	public static synchronized int openStore(String name, int count) {
		if (store != null) {
			openCount++;
			return 0;
		}
		try {
			store = RecordStore.openRecordStore(name, true);
			openCount = 1;
			if (store.getNumRecords() == 0) {
				for (int i = 0; i < count; i++) {
					store.addRecord(null, 0, 0);
				}
				return 1;
			}
		} catch (Exception ex) {
		}
		return 0;
	}

	/** Closes the store once every openStore has been matched. */
	public static synchronized void closeStore() {
		if (store == null || --openCount > 0) {
			return;
		}
		try {
			store.closeRecordStore();
		} catch (Exception ex) {
		}
		store = null;
		openCount = 0;
	}

	public static synchronized void writeByte(byte value, int slot) {
		byte[] data = {value};
		put(data, slot);
	}

	/** 0 when the record is empty or missing. */
	public static synchronized byte readByte(int slot) {
		byte[] data = get(slot);
		return data.length > 0 ? data[0] : 0;
	}

	public static synchronized void writeBytes(byte[] value, int slot) {
		put(value, slot);
	}

	/** The stored array; empty when the record is empty or missing. */
	public static synchronized byte[] readBytes(int slot) {
		return get(slot);
	}

	/** Stored as four bytes, high byte first. */
	public static synchronized void writeInt(int value, int slot) {
		byte[] data = new byte[4];
		writeInt(data, 0, value);
		put(data, slot);
	}

	/** 0 when the record is empty or missing. */
	public static synchronized int readInt(int slot) {
		byte[] data = get(slot);
		return data.length < 4 ? 0 : readInt(data, 0);
	}

	/** Writes a record made by openStore. */
	private static void put(byte[] data, int slot) {
		if (store == null) {
			return;
		}
		try {
			store.setRecord(slot, data, 0, data.length);
		} catch (Exception ex) {
		}
	}

	private static byte[] get(int slot) {
		byte[] data = null;
		if (store != null) {
			try {
				data = store.getRecord(slot);
			} catch (Exception ex) {
			}
		}
		return data == null ? new byte[0] : data;
	}

	private static InputStream open(String path) throws IOException {
		InputStream in = Collision.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException(path);
		}
		return in;
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ex) {
			}
		}
	}

	/** Exactly size bytes of the resource, each lowered by shift. */
	private static byte[] readShifted(String path, int size, byte shift) throws IOException {
		InputStream in = open(path);
		try {
			byte[] data = new byte[size];
			int done = 0;
			while (done < size) {
				int n = in.read(data, done, size - done);
				if (n < 0) {
					throw new IOException(path);
				}
				done += n;
			}
			for (int i = 0; i < size; i++) {
				data[i] = (byte) (data[i] - shift);
			}
			return data;
		} finally {
			close(in);
		}
	}

	/** The whole resource as it is stored. */
	private static byte[] readAll(String path) throws IOException {
		InputStream in = open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			close(in);
		}
	}

	private static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
				| (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
	}

	private static void writeInt(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}

	/** The CRC-32 PNG uses, over length bytes from offset. */
	private static int crc32(byte[] data, int offset, int length) {
		if (crcTable == null) {
			int[] table = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++) {
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				table[n] = c;
			}
			crcTable = table;
		}
		int c = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++) {
			c = crcTable[(c ^ data[i]) & 0xFF] ^ (c >>> 8);
		}
		return ~c;
	}
}

/*
 * Tests GameCache with JUnit against a headless MIDP emulator started once per class. Before each
 * test the cache is cleared and the item table reloaded, so every test starts with items 3, 5 and
 * 7 defined but none owned. Table input is built in memory: table starts a fresh buffer with the
 * record count, and in reads it back. Each test checks one group of cache rules, mostly which
 * entry wins on a repeated put and what clearAll and saved states keep.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GameCache各项功能测试，输入按README的格式写出
 */
public class GameCacheTest {
	private static final String PNG = "/npc_12.png";
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	@BeforeClass
	public static void startMidp() {
		// Boots the emulator with no display, so Image calls in the tests have a MIDP runtime.
		org.microemu.app.Headless.main(new String[0]);
	}

	/** 清空缓存，加载道具表：3、5为分类1，7为分类2 */
	@Before
	public void setUp() throws IOException {
		GameCache.clearAll();
		GameCache.loadItems(items());
	}

	private DataOutputStream table(int count) throws IOException {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		out.writeInt(count);
		return out;
	}
	private DataInputStream in() {
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}
	private DataInputStream items() throws IOException {
		table(3);
		int[] ids = {5, 3, 7};
		for (int i = 0; i < 3; i++) {
			// Category is id/6+1, so 3 and 5 fall in category 1 and 7 in category 2; then value
			// 10, a one-element category array {2} and an empty event array.
			out.writeInt(ids[i]); out.writeByte(ids[i] / 6 + 1); out.writeUTF("n" + ids[i]); out.writeUTF("d");
			out.writeShort(10); out.writeShort(1); out.writeShort(2); out.writeShort(0);
		}
		return in();
	}
	/** event 1为一次性，event 2为开关 */
	private DataInputStream events() throws IOException {
		table(2);
		for (int id = 1; id <= 2; id++) {
			out.writeInt(id); out.writeBoolean(id == 2); out.writeBoolean(false);
			// Only event 2 is a toggle; both start unset, with a two-object array of int 40+id and
			// the string "go".
			out.writeShort(2); out.writeByte(0); out.writeInt(40 + id); out.writeByte(1); out.writeUTF("go");
		}
		return in();
	}
	private String ids(Vector v) {
		String s = "";
		for (int i = 0; i < v.size(); i++) s += ((Item)v.elementAt(i)).id + " ";
		return s;
	}

	@Test
	public void imagesLoadOnceByFullName() {
		GameCache.loadImage(PNG);
		CachedImage image = GameCache.getImage(PNG);
		// The resource is expected to be 2 pixels wide; a second load of the same name keeps the
		// first object.
		assertEquals(2, image.image.getWidth());
		GameCache.loadImage(PNG);
		assertSame(image, GameCache.getImage(PNG));
		Image made = Image.createImage(4, 4);
		GameCache.putImage(made, "made");
		// putImage keeps the first image under a name, so the later 1x1 image is ignored.
		GameCache.putImage(Image.createImage(1, 1), "made");
		assertSame(made, GameCache.getImage("made").image);
		GameCache.removeImage(PNG);
		assertNull(GameCache.getImage(PNG));
	}

	@Test
	public void framesAndTilesKeepTheirCounts() {
		GameCache.loadImageFrames(PNG, 4, 2);
		CachedImage frames = GameCache.getImage(PNG);
		assertTrue(frames.image != null && frames.count == 4 && frames.type == 2);
		GameCache.loadImageTiles(PNG, 5);
		// Tiles under a name that already holds frames do not replace it; the tiles load only
		// after removeImage.
		assertSame(frames, GameCache.getImage(PNG));
		GameCache.removeImage(PNG);
		GameCache.loadImageTiles(PNG, 3);
		CachedImage tiles = GameCache.getImage(PNG);
		assertTrue(tiles.image != null && tiles.count == 3);
	}

	@Test
	public void firstTilesetStaysUntilClearAll() {
		Tileset first = new Tileset();
		GameCache.putTileset("town", first);
		GameCache.putTileset("town", new Tileset());
		assertSame(first, GameCache.getTileset("town"));
		GameCache.clearAll();
		assertNull(GameCache.getTileset("town"));
	}

	@Test
	public void propertiesReplaceTheTableBefore() throws IOException {
		for (int addr = 100; addr <= 101; addr++) {
			table(1).writeInt(addr);
			// Record: address, desc, event ids {8}, empty needs, empty hide events, item ids
			// {3,5}.
			out.writeUTF("door"); out.writeShort(1); out.writeShort(8);
			out.writeShort(0); out.writeShort(0); out.writeShort(2); out.writeShort(3); out.writeShort(5);
			GameCache.loadProperties(in());
		}
		// Each loadProperties replaces the whole table, so address 100 from the first pass is
		// gone.
		assertNull(GameCache.getProperty(100));
		PropertyInfo p = GameCache.getProperty(101);
		assertEquals("door", p.desc);
		assertEquals(8, p.eventIds[0]);
		assertEquals(5, p.itemIds[1]);
	}

	@Test
	public void oneShotEventFiresOnceToggleFlips() throws IOException {
		GameCache.loadEvents(events());
		Object[] data = GameCache.getEventData(1);
		assertEquals(new Integer(41), data[0]);
		assertEquals("go", data[1]);
		// A one-shot event returns its data once, then null, and stays set; a toggle returns data
		// on every call and flips its state each time.
		assertNull(GameCache.getEventData(1));
		assertTrue(GameCache.isEventSet(1));
		assertNotNull(GameCache.getEventData(2));
		assertTrue(GameCache.isEventSet(2));
		assertNotNull(GameCache.getEventData(2));
		assertFalse(GameCache.isEventSet(2));
	}

	@Test
	public void eventStatesSaveAndRestore() throws IOException {
		GameCache.loadEvents(events());
		GameCache.getEventData(1);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		GameCache.saveEvents(new DataOutputStream(saved));
		// Reloading definitions resets states; the saved states then override both, setting 1 and
		// clearing the just-fired 2.
		GameCache.loadEvents(events());
		GameCache.getEventData(2);
		GameCache.loadEventStates(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		assertTrue(GameCache.isEventSet(1));
		assertFalse(GameCache.isEventSet(2));
	}

	@Test
	public void listItemsStopsAtFirstEmptyId() {
		assertEquals("n3", GameCache.getItem(3).name);
		Vector result = new Vector();
		// 99 is unknown and skipped, and 0 ends the list, so 5 is never reached.
		GameCache.listItems(new short[] {7, 99, 3, 0, 5}, result, 1);
		assertEquals("7 3 ", ids(result));
	}

	@Test
	public void goodsAreAddedTakenAndCapped() {
		assertFalse(GameCache.addGoods(3, 2));
		assertTrue(GameCache.hasGoods(3, 2) && !GameCache.hasGoods(3, 3));
		// Taking 2 of 2 leaves count 0, which is not owned even for amount 0.
		GameCache.addGoods(3, -2);
		assertFalse(GameCache.hasGoods(3, 0));
		// 0 + 120 is capped at 99; the test expects true for this capped add and false for the
		// plain add above.
		assertTrue(GameCache.addGoods(3, 120));
		assertEquals(99, GameCache.getItem(3).count);
		GameCache.addGoods(3, 0);
		assertFalse(GameCache.hasGoods(3, 0));
	}

	@Test
	public void goodsListsAreSortedById() {
		GameCache.addGoods(7, 1);
		GameCache.addGoods(5, 2);
		GameCache.addGoods(3, 1);
		Vector result = new Vector();
		// Only owned items of category 1 are collected, sorted by id, and each gets list type 4.
		GameCache.collectGoods(new short[] {1}, result, 4);
		assertEquals("3 5 ", ids(result));
		assertEquals(4, ((Item)result.elementAt(1)).listType);
		GameCache.getItem(5).selectedCount = 2;
		// With all of item 5 selected it is left out; the result vector is refilled, not appended
		// to.
		GameCache.collectSellable(new short[] {1, 2}, result);
		assertEquals("3 7 ", ids(result));
	}

	@Test
	public void goodsSaveAndRestore() throws IOException {
		GameCache.addGoods(7, 5);
		// plain is saved before selection, effects or agents are set; saved is written after.
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		GameCache.saveGoods(new DataOutputStream(plain));
		Item item = GameCache.getItem(7);
		item.selectedCount = 2;
		item.effects = new short[] {1, 2};
		item.agents = new short[] {9};
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		GameCache.saveGoods(new DataOutputStream(saved));
		GameCache.clearAll();
		GameCache.loadItems(items());
		GameCache.loadGoods(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		item = GameCache.getItem(7);
		assertTrue(GameCache.hasGoods(7, 5) && !GameCache.hasGoods(3, 1));
		assertEquals(2, item.selectedCount);
		assertEquals(2, item.effects[1]);
		assertEquals(9, item.agents[0]);
		// Loading the earlier save resets effects and agents to null on the same Item object.
		GameCache.loadGoods(new DataInputStream(new ByteArrayInputStream(plain.toByteArray())));
		assertTrue(item.effects == null && item.agents == null);
	}

	@Test
	public void clearAllKeepsDefinitions() throws IOException {
		GameCache.loadImage(PNG);
		GameCache.loadEvents(events());
		GameCache.getEventData(1);
		GameCache.addGoods(3, 1);
		GameCache.clearAll();
		// clearAll drops images, event states and owned goods but keeps item definitions.
		assertNull(GameCache.getImage(PNG));
		assertFalse(GameCache.isEventSet(1) || GameCache.hasGoods(3, 1));
		assertNotNull(GameCache.getItem(3));
	}

	@Test
	public void harmlessMistakesStayHarmless() throws IOException {
		assertNull(GameCache.getImage(null));
		GameCache.removeImage(null);
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			GameCache.loadImage("/gone_34.png");
			GameCache.loadImage("/gone.png");
		} finally {
			System.setOut(stdout);
		}
		// The failure log is expected to carry index=34 for /gone_34.png and index=-1 for
		// /gone.png.
		assertTrue(log.toString().indexOf("index=34") > 0 && log.toString().indexOf("index=-1") > 0);
		// A failed load still leaves a cache entry, holding a null image.
		assertNull(GameCache.getImage("/gone.png").image);
		GameCache.loadEvents(events());
		assertTrue(GameCache.getEventData(99) == null && !GameCache.isEventSet(99));
		assertTrue(GameCache.getItem(99) == null && !GameCache.addGoods(99, 1));
		// A state record for an event id that is not defined is skipped.
		table(1).writeInt(99);
		out.writeBoolean(true);
		GameCache.loadEventStates(in());
		assertFalse(GameCache.isEventSet(99));
	}
}

/*
 * Holds process-wide static tables of images, tilesets, property and event definitions, item
 * definitions and the player's owned goods, all keyed by file name or by IntKey-wrapped ids.
 * Definitions are read from DataInputStreams (loadItems, loadEvents, loadProperties), and the
 * save/load pairs (saveEvents/loadEventStates, saveGoods/loadGoods) then write and restore only
 * runtime state on top of them. The goods table reuses the very Item objects stored in the items
 * table, so count changes are visible through getItem as well. For that reason loadItems must run
 * before addGoods or loadGoods, and loadEvents before loadEventStates or getEventData.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 游戏资源缓存
 */
public final class GameCache {
	/**
	 * Keyed by full resource file name; values are CachedImage wrappers, and every load method
	 * skips names already present, so the first load of a name wins.
	 */
	private static Hashtable images = new Hashtable();
	private static Hashtable animations = new Hashtable();
	private static Hashtable tilesets = new Hashtable();
	private static Hashtable items = new Hashtable();
	private static Hashtable properties = new Hashtable();
	private static Hashtable events = new Hashtable();
	private static Hashtable goods = new Hashtable();
	/**
	 * 根据完整文件名读取图片资源
	 */
	public static CachedImage getImage(String name) {
		if (name == null) {
			return null;
		}
		try {
			// The catch also covers a failed cast when the stored value is not a CachedImage; any
			// failure is logged and yields null.
			return (CachedImage)images.get(name);
		} catch (Exception e) {
			IoUtil.log("get:" + e + " :" + name);
		}
		return null;
	}
	/**
	 * 根据完整文件名加载图像到缓存
	 * @param name 完整资源名
	 */
	public static void loadImage(String name) {
		if (images.containsKey(name)) return;
		// The number after the file name's first underscore is passed to IoUtil.createImage
		// alongside the name.
		CachedImage image= new CachedImage(IoUtil.createImage(name, parseImageIndex(name)));
		images.put(name, image);
	}
	/**
	 * 加载图像帧序列
	 * @param filename
	 * @param frameCount
	 * @param type
	 */
	public static void loadImageFrames(String filename, int frameCount, int type) {
		try {
			if (!images.containsKey(filename)) {
				//创建图像及处理
				CachedImage image = new CachedImage(IoUtil.createImage(filename, parseImageIndex(filename)), frameCount, type);
				images.put(filename, image);
				// Requests a collection right after a frame sheet is cached, since such an image
				// can be large.
				System.gc();
			}
		} catch (Exception e) {
			IoUtil.log("appendImage:" + filename + " " + e);
		}
	}
	public static void putImage(Image image, String name) {
		if (images.containsKey(name)) {
			return;
		}
		images.put(name, new CachedImage(image, 1));
	}
	/**
	 * 加载图片及处理
	 * @param filename
	 * @param segments
	 */
	public static void loadImageTiles(String filename, int segments) {
		// The presence check keeps a second call from rebuilding the image or replacing the cached
		// instance.
		if (!images.containsKey(filename)) {
			//创建图像及处理
			CachedImage image = new CachedImage(IoUtil.createImage(filename, parseImageIndex(filename)), segments);
			images.put(filename, image);
		}
	}
	/**
	 * 移除图像资源
	 */
	public static void removeImage(String name) {
		if (name == null) {
			return;
		}
		images.remove(name);
		System.gc();
	}
	/**
	 * 从文件名中取得图片编号，以'_'分隔
	 */
	private static int parseImageIndex(String imageName) {
		int start = 0;
		int end = imageName.length();
		// With no underscore the index is -1; otherwise the digits run from just after the first
		// underscore to the end, so for "map_12" IoUtil.parseInt gets the range starting at
		// position 4 and ending at 6.
		if ((start = imageName.indexOf('_', start)) < 0) {
			return -1;
		}
		return IoUtil.parseInt(imageName, start + 1, end);
	}
	/**
	 * 根据name取得瓦片集
	 */
	public static Tileset getTileset(String name) {
		return (Tileset)tilesets.get(name);
	}
	/**
	 * 添加瓦片集
	 */
	public static void putTileset(String name, Tileset tileset) {
		if (tilesets.containsKey(name)) return;
		tilesets.put(name, tileset);
	}
	/**
	 * 根据index取得属性数据 
	 */
	public static PropertyInfo getProperty(int index) {
		IntKey key = new IntKey(index);
		return (PropertyInfo)properties.get(key);
	}
	/**
	 * 读取属性定义
	 */
	public static void loadProperties(DataInputStream in) {
		// Clears first, so a stream that fails midway leaves only the records read before the
		// failure.
		properties.clear();
		// Declared outside the loop so the log line reports which record was being read when an
		// exception hit.
		int index = 0; 
		try {
			int count = in.readInt();
			for (index = 0; index < count; index++) {
				int addr = in.readInt();
				IntKey key = new IntKey(addr);
				String desc = IoUtil.readString(in);
				short[] eventIds = IoUtil.readShortArray(in);
				short[] needs = IoUtil.readShortArray(in);
				short[] hideEvents = IoUtil.readShortArray(in);
				short[] itemIds = IoUtil.readShortArray(in);
				properties.put(key, new PropertyInfo(desc, eventIds, needs, hideEvents, itemIds));
			}
		} catch (Exception e) {
			IoUtil.log("loadProperty:" + e + " index=" + index);
		}
	}
	/**
	 * 读取event定义
	 */
	public static void loadEvents(DataInputStream in) {
		// Each record is id, toggle flag, initial state, then an object array that getEventData
		// hands back when the event fires.
		events.clear();
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int index = in.readInt();
				IntKey key = new IntKey(index);
				boolean toggle = in.readBoolean();
				boolean state = in.readBoolean();
				Object[] eventTypes = IoUtil.readObjectArray(in);
				events.put(key, new EventEntry(index, toggle, state, eventTypes));
			}
		} catch (Exception e) {
			IoUtil.log("loadEventTable:" + e);
		}
	}
	/**
	 * 保存event状态
	 */
	public static void saveEvents(DataOutputStream out) {
		try {
			// Writes only id and current state per event; loadEventStates reads the same pairs
			// back, so the static definitions must already be loaded.
			Enumeration e = events.elements();
			out.writeInt(events.size());
			while (e.hasMoreElements()) {
				EventEntry event = (EventEntry)e.nextElement();
				out.writeInt(event.id);
				out.writeBoolean(event.state);
			}
		} catch (Exception e) {
			IoUtil.log("saveEvent:" + e);
		}
	}
	/**
	 * 读取event状态
	 */
	public static void loadEventStates(DataInputStream in) {
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				IntKey key = new IntKey(in.readInt());
				// The id must already be in the table, or the state assignment throws and the
				// catch ends the restore early, leaving later states as they were.
				EventEntry event = (EventEntry)events.get(key);
				event.state = in.readBoolean();
			}    		
		} catch (Exception e) {
			IoUtil.log("loadEvent:" + e);
		}
	}
	/**
	 * 根据id取得event数据
	 */
	public static Object[] getEventData(int index) {
		IntKey key = new IntKey(index);
		EventEntry event = (EventEntry)events.get(key);
		// A one-shot event (toggle false) fires once: the first call sets state true and returns
		// its data, and later calls return null while state stays true.
		if (event == null || !event.toggle && event.state) return null;   
		// A toggle event always returns its data and flips state each call, so state alternates
		// true, false, true across calls.
		event.state = event.toggle ? !event.state : true;
		return event.data;
	}
	/**
	 * 返回event的触发状态
	 * @param index
	 */
	public static boolean isEventSet(int index) {
		IntKey key = new IntKey(index);
		EventEntry event = (EventEntry)events.get(key);
		return event != null ? event.state : false;
	}
	/**
	 * 取得物品
	 * @param itemId
	 */
	public static Item getItem(int itemId) {
		IntKey key = new IntKey(itemId);
		return (Item)items.get(key);
	}
	/**
	 * 列出可用物品列表
	 * @param itemIds
	 */
	public static void listItems(short[] itemIds, Vector result, int itemType) {
    	// Entries are added in itemIds order; the first id that is zero or negative ends the scan,
    	// and ids with no definition are skipped.
    	result.removeAllElements();
    	Item item = null;
    	for (int i = 0; i < itemIds.length; i++) {
    		if (itemIds[i] <= 0) break;
    		item = getItem(itemIds[i]);
    		if (item != null) {
    			item.listType = 0;
    			result.addElement(item);
    		}
    	}
	}
	/**
	 * 加载道具数据
	 * @param in
	 */
	public static void loadItems(DataInputStream in) {
		// Record layout: int id, byte type, name, description, short value, then short arrays for
		// categories and event ids.
		items.clear();
		try {
			int len = in.readInt();
			for (int i = 0; i < len; i++) {
				int itemId = in.readInt();
				IntKey key = new IntKey(itemId);
				byte type = in.readByte();
				String name = IoUtil.readString(in);
				String desc = IoUtil.readString(in);
				short value = in.readShort();
				short[] categories = IoUtil.readShortArray(in);
				short[] eventIds = IoUtil.readShortArray(in);				
				items.put(key, new Item(itemId, type, name, desc, value, categories, eventIds));
			}
		} catch (Exception e) {
			IoUtil.log("loadItem:" + e);
		}
	}
	/**
	 * 得到物品
	 */
	public static boolean addGoods(int itemId, int count) {
		IntKey key = new IntKey(itemId);
		Item item = getItem(itemId);
		if (item == null) return false;
		// Counts are reset only when the item first enters goods, because the same Item object
		// outlives its removal from this table.
		if (!goods.containsKey(key) && count > 0) {
			item.count = 0;
			item.selectedCount = 0;   			
			goods.put(key, item);
		}
		item.count += count;
		// Adding zero, or driving the total below one, removes the item; for example count 2 plus
		// -3 gives -1, so count becomes 0 and the entry is dropped.
		if (item.count < 1 || count == 0) {
			item.count = 0;
			goods.remove(key);
		}
		// Totals are capped at 99 and true signals the cap was hit: count 98 plus 5 gives 103,
		// stored as 99, returns true.
		if (item.count >= 99) {
			item.count = 99;
			return true;
		}
		return false;
	}
	/**
	 * 是否拥有足够数量的物品
	 */
	public static boolean hasGoods(int itemId, int count) {
		IntKey key = new IntKey(itemId);
		// An item absent from goods fails the check even when count is zero or negative.
		return goods.containsKey(key) && ((Item)goods.get(key)).count >= count;
	}
	/**
	 * 获取物品
	 */
	public static void collectGoods(short[] categories, Vector result, int listType) {
    	Vector temp = new Vector();
    	result.removeAllElements();
    	Enumeration e = goods.elements();
    	while (e.hasMoreElements()) {
    		Item item = (Item) e.nextElement();
    		// An item is kept when its category matches any entry; the break stops it being added
    		// twice when categories repeats a value.
    		for (int i = 0; i < categories.length; i++) {
    			if (item.category == categories[i]) {
    				item.listType = (byte)listType;
    				temp.addElement(item);
    				break;
    			}
    		}
    	}
    	if (temp.size() > 0) {
    		result.addElement(temp.elementAt(0));
    	}
    	// Insertion sort by id: each item goes before the first result entry with a larger id, or
    	// at the end when none is larger, giving ascending id order.
    	for (int i = 1; i < temp.size(); i++) {
    		Item item = (Item) temp.elementAt(i);
    		for (int j = 0; j < result.size(); j++) {
    			Item curItem = (Item) result.elementAt(j);
    			if (curItem.id > item.id) {
    				result.insertElementAt(item, j);
    				break;
    			} else if (j == result.size() - 1) {
    				result.addElement(item);
    				break;
    			}
    		}
    	}
	}
	/**
	 * 获取可出售的物品
	 */
	public static void collectSellable(short[] categories, Vector result) {
    	Vector temp = new Vector();
    	result.removeAllElements();
    	Enumeration e = goods.elements();
    	while (e.hasMoreElements()) {
    		Item item = (Item) e.nextElement();
    		for (int i = 0; i < categories.length; i++) {
    			// Only items with units not already selected qualify, i.e. count greater than
    			// selectedCount.
    			if (item.category == categories[i] && item.count > item.selectedCount) {
    				temp.addElement(item);
    				break;
    			}
    		}
    	}
    	if (temp.size() > 0) {
    		result.addElement(temp.elementAt(0));
    	}
    	// Same ascending-id insertion as collectGoods, so both lists come back in id order.
    	for (int i = 1; i < temp.size(); i++) {
    		Item item = (Item) temp.elementAt(i);
    		for (int j = 0; j < result.size(); j++) {
    			Item curItem = (Item) result.elementAt(j);
    			if (curItem.id > item.id) {
    				result.insertElementAt(item, j);
    				break;
    			} else if (j == result.size() - 1) {
    				result.addElement(item);
    				break;
    			}
    		}
    	}
	}
	/**
	 * 保存物品信息
	 * @param out
	 */
	public static void saveGoods(DataOutputStream out) {
		try {
			Item item = null;
			// Per item: int id, byte count, byte selected count, then effects and agents each as a
			// byte length followed by that many shorts; a null array is written as length 0.
			out.writeInt(goods.size());
			Enumeration e = goods.elements();
			while (e.hasMoreElements()) {
				item = (Item)e.nextElement();
				out.writeInt(item.id);
				out.writeByte(item.count); //item count
				out.writeByte(item.selectedCount); //selected count
				int count = 0;
				if (item.effects != null) {
					count = item.effects.length;
				}
				out.writeByte(count);
				for (int i = 0; i < count; i++) {
					out.writeShort(item.effects[i]);
				}
				count = 0;
				if (item.agents != null) {
					count = item.agents.length;
				}
				out.writeByte(count);
				for (int i = 0; i < count; i++) {
					out.writeShort(item.agents[i]);
				}
			}
		} catch (Exception e) {
			IoUtil.log("saveGoods:" + e);
		}
	}
	/**
	 * 加载物品信息
	 * @param in
	 */
	public static void loadGoods(DataInputStream in) {
		goods.clear();
		try {
			int len = in.readInt();
			for (int i = 0; i < len; i++) {
				int itemId = in.readInt();
				// Restored state is written onto the definition loaded by loadItems, so an id
				// missing there throws and stops the load at that record.
				Item item = getItem(itemId);
				item.count = in.readByte();
				item.selectedCount = in.readByte();
				byte len2 = in.readByte();
				// Arrays are reset to null first so a stored length of zero clears any earlier
				// effects or agents.
				item.effects = null;
				if (len2 > 0) {
					item.effects = new short[len2];
					for (int j = 0; j < len2; j++) {
						item.effects[j] = in.readShort();
					}
				}
				len2 = in.readByte();
				item.agents = null;
				if (len2 > 0) {
					item.agents = new short[len2];
					for (int j = 0; j < len2; j++) {
						item.agents[j] = in.readShort();
					}
				}
				goods.put(new IntKey(item.id), item);
			}
		} catch (Exception e) {
			IoUtil.log("loadGoods:" + e);
		}
	}
	/**
	 * 清除所有资源
	 */
	public static void clearAll() {
		// The items and properties tables are left in place, so definitions survive while images,
		// tilesets, events and owned goods are dropped.
		try {
			animations.clear();
			tilesets.clear();
			events.clear();
			goods.clear();
			images.clear();
			System.gc();
		} catch (Exception e) {
		}
	}
}

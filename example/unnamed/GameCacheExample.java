/*
 * Runs GameCache once at MIDlet startup. It loads and drops an image, builds the item and event
 * tables in memory in the layout the loaders read, and fires an event twice. It then adds and
 * lists goods and round-trips them through save, clearAll and load. Every table goes through the
 * shared bytes buffer, so write must be called and filled before read. Any exception is logged,
 * and the MIDlet then ends itself.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * 示例：游戏代码如何调用GameCache
 */
public class GameCacheExample extends MIDlet {
	private ByteArrayOutputStream bytes;

	/**
	 * Starts a fresh buffer, dropping earlier contents, and writes the int record count that each
	 * table begins with.
	 */
	private DataOutputStream write(int count) throws Exception {
		bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(count);
		return out;
	}
	/**
	 * Returns only what was written since bytes was last replaced.
	 */
	private DataInputStream read() {
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}
	protected void startApp() {
		try {
			GameCache.loadImage("/hero_1.png");
			CachedImage image = GameCache.getImage("/hero_1.png");
			IoUtil.log("loadImage: " + image.image.getWidth() + "x" + image.image.getHeight());
			GameCache.removeImage("/hero_1.png");
			GameCache.loadImageFrames("/hero_1.png", 4, 1);
			IoUtil.log("loadImageFrames: " + GameCache.getImage("/hero_1.png").count + " frames");
			//道具表：1 药草(分类1)，2 铜剑(分类2)
			DataOutputStream out = write(2);
			for (int id = 1; id <= 2; id++) {
				out.writeInt(id); out.writeByte(id); out.writeUTF(id == 1 ? "herb" : "sword");
				// Empty desc, value id*10, then two short counts of 0 for empty category and event
				// arrays.
				out.writeUTF(""); out.writeShort(id * 10); out.writeShort(0); out.writeShort(0);
			}
			GameCache.loadItems(read());
			//event表：10 一次性，数据为 5 与 "chest opened"
			out = write(1);
			out.writeInt(10); out.writeBoolean(false); out.writeBoolean(false);
			out.writeShort(2); out.writeByte(0); out.writeInt(5); out.writeByte(1); out.writeUTF("chest opened");
			GameCache.loadEvents(read());
			Object[] data = GameCache.getEventData(10);
			IoUtil.log("getEventData(10): " + data[0] + ", " + data[1]);
			// A one-shot event hands out its data only once, so this logs null.
			IoUtil.log("getEventData(10) again: " + GameCache.getEventData(10));
			GameCache.addGoods(2, 1);
			GameCache.addGoods(1, 3);
			Vector list = new Vector();
			GameCache.collectGoods(new short[] {1, 2}, list, 1);
			for (int i = 0; i < list.size(); i++) {
				Item item = (Item)list.elementAt(i);
				IoUtil.log("collectGoods: " + item.id + " " + item.name + " x" + item.count);
			}
			// saveGoods writes its own layout, so the buffer is reset directly; write would
			// prepend a count.
			bytes = new ByteArrayOutputStream();
			GameCache.saveGoods(new DataOutputStream(bytes));
			GameCache.clearAll();
			IoUtil.log("after clearAll, hasGoods(1, 3): " + GameCache.hasGoods(1, 3));
			GameCache.loadGoods(read());
			IoUtil.log("after loadGoods, hasGoods(1, 3): " + GameCache.hasGoods(1, 3));
		} catch (Exception e) {
			IoUtil.log("example:" + e);
		}
		notifyDestroyed();
	}
	protected void pauseApp() {
	}
	protected void destroyApp(boolean unconditional) {
	}
}

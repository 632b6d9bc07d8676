/*
 * Holds one item's fixed definition from the item table, plus the count, selected count, list
 * type, effects and agents that goods handling changes.
 */
package unnamed;

/**
 * 道具定义及拥有状态
 */
public final class Item {
	public int id;
	/** 类型，即物品分类 */
	public byte category;
	public String name;
	public String desc;
	public short value;
	public short[] categories;
	public short[] eventIds;
	/** 拥有数量 */
	public int count;
	/** 已选数量 */
	public int selectedCount;
	/** 列表类型 */
	public byte listType;
	public short[] effects;
	public short[] agents;
	public Item(int id, byte type, String name, String desc, short value, short[] categories, short[] eventIds) {
		this.id = id;
		this.category = type;
		this.name = name;
		this.desc = desc;
		this.value = value;
		this.categories = categories;
		this.eventIds = eventIds;
	}
}

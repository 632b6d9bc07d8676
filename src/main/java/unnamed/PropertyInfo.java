/*
 * Holds one property's description and four short arrays, in the order they are read: event ids,
 * needs, hide events and item ids.
 */
package unnamed;

/**
 * 属性定义
 */
public final class PropertyInfo {
	public String desc;
	public short[] eventIds;
	public short[] needs;
	public short[] hideEvents;
	public short[] itemIds;
	public PropertyInfo(String desc, short[] eventIds, short[] needs, short[] hideEvents, short[] itemIds) {
		this.desc = desc;
		this.eventIds = eventIds;
		this.needs = needs;
		this.hideEvents = hideEvents;
		this.itemIds = itemIds;
	}
}

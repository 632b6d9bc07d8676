/*
 * Holds one event's id, whether it is a toggle, its fired state and the data objects it hands out.
 */
package unnamed;

/**
 * event定义及触发状态
 */
public final class EventEntry {
	public int id;
	/** 是否为开关event */
	public boolean toggle;
	public boolean state;
	public Object[] data;
	public EventEntry(int id, boolean toggle, boolean state, Object[] data) {
		this.id = id;
		this.toggle = toggle;
		this.state = state;
		this.data = data;
	}
}

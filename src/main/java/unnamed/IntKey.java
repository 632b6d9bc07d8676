/*
 * Wraps an int so it can key a Hashtable; equal values give equal keys, and the value is the hash.
 */
package unnamed;

/**
 * 以int为键的Hashtable键
 */
public final class IntKey {
	public int value;
	public IntKey(int value) {
		this.value = value;
	}
	public boolean equals(Object o) {
		return o instanceof IntKey && ((IntKey)o).value == value;
	}
	public int hashCode() {
		return value;
	}
}

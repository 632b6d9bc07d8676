/*
 * Static helpers that log to standard output, load an image and log any failure, and read
 * count-prefixed arrays from a DataInputStream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 输入输出工具
 */
public final class IoUtil {
	/**
	 * 输出日志
	 */
	public static void log(String msg) {
		System.out.println(msg);
	}
	/**
	 * 取得s中从start到end或第一个非数字字符之间的整数
	 */
	public static int parseInt(String s, int start, int end) {
		// Stops at end or at the first non-digit, so "12b" over 0..3 gives 12, and a leading
		// non-digit gives 0; too many digits wrap around int.
		int n = 0;
		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') break;
			n = n * 10 + (c - '0');
		}
		return n;
	}
	/**
	 * 根据完整资源名创建图像，失败时返回null
	 */
	public static Image createImage(String name, int index) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			// index is used only in this log line.
			log("createImage:" + name + " index=" + index + " " + e);
		}
		return null;
	}
	/**
	 * 读取字符串
	 */
	public static String readString(DataInputStream in) throws IOException {
		return in.readUTF();
	}
	/**
	 * 读取short数组：数量(short)及各元素
	 */
	public static short[] readShortArray(DataInputStream in) throws IOException {
		short[] a = new short[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readShort();
		}
		return a;
	}
	/**
	 * 读取对象数组：数量(short)，各元素为类型(byte)及值，0为int，1为字符串
	 */
	public static Object[] readObjectArray(DataInputStream in) throws IOException {
		// A negative count throws NegativeArraySizeException; any type byte other than 0 is read
		// as a UTF string.
		Object[] a = new Object[in.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readByte() == 0 ? (Object)new Integer(in.readInt()) : in.readUTF();
		}
		return a;
	}
}

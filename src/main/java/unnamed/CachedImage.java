/*
 * Holds one loaded image, how many pieces it is cut into and a frame type; a plain image has count
 * 1 and type 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 缓存的图像，整图、分块或帧序列
 */
public final class CachedImage {
	public Image image;
	/** 整图为1，否则为分块数或帧数 */
	public int count;
	/** 帧类型 */
	public int type;
	public CachedImage(Image image) {
		this(image, 1);
	}
	public CachedImage(Image image, int segments) {
		this.image = image;
		this.count = segments;
	}
	public CachedImage(Image image, int frameCount, int type) {
		this(image, frameCount);
		this.type = type;
	}
}

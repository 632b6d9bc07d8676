package unnamed;

/**
 * 瓦片集，由游戏其它部分创建，缓存只保存
 */
public class Tileset {
}

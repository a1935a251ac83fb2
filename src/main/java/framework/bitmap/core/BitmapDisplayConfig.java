package framework.bitmap.core;

/**
 * Describe：图片显示配置，由Displayer在显示图片时使用
 */
public class BitmapDisplayConfig {

}

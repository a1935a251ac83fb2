/*
 * Contract for how a view shows a bitmap, using the display config when loading succeeds and a
 * separate path when it fails.
 */
package framework.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import framework.bitmap.core.BitmapDisplayConfig;

/**
 * Describe：下载图片后的显示样式
 */
public interface Displayer {

    public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

    public void loadFailDisplay(View imageView, Bitmap bitmap);
}

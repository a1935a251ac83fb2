/*
 * Contract for an in-memory store of bitmaps that are looked up, added and dropped by string key.
 */
package framework.bitmap.core;

import android.graphics.Bitmap;

/**
 * Describe：内存缓存接口
 */
public interface IMemoryCache {

    public Bitmap get(String key);

    public void put(String key, Bitmap bitmap);

    public void remove(String key);

    public void evictAll();

}

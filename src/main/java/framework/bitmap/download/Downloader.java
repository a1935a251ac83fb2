/*
 * Contract that fetches the raw bytes found at a URL string.
 */
package framework.bitmap.download;

/**
 * Describe：下载图片的处理接口
 */
public interface Downloader {

    public byte[] download(String urlString);

}

/*
 * Holds one wallpaper; resourceId stays 0 when no drawable matched fileName.
 */
package com.jalvaza.wallpaper_demo;

import android.graphics.Bitmap;

public class WallpaperItem {
    public String fileName;
    public Bitmap thumbnail;
    public int resourceId;
    public Bitmap fullBitmap;
}

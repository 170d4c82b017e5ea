/*
 * Holds a thumbnail ImageView in one package-private field.
 */
package com.jalvaza.wallpaper_demo;

import android.widget.ImageView;

class WallpaperViewHolder {
    ImageView thumb;
}

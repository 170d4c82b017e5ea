/*
 * Tracks the gallery selection by storing the position in selectedIndex for the set-wallpaper
 * button. It also shows that item's sampled full bitmap in the preview.
 */
package com.jalvaza.wallpaper_demo;

import android.view.View;
import android.widget.AdapterView;

class WallpaperSelectionListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    WallpaperSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        activity.selectedIndex = position;

        WallpaperItem wallpaper = activity.wallpapers.get(position);
        activity.wallpaperView.setImageBitmap(wallpaper.fullBitmap);
    }

    /**
     * selectedIndex and the preview keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

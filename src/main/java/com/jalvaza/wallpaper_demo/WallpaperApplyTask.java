/*
 * Sets the system wallpaper on a worker thread from a private copy of the chosen bitmap. It then
 * posts ApplySuccessRunnable or ApplyFailureRunnable to the UI thread, so dialog and launcher
 * handling happen there.
 */
package com.jalvaza.wallpaper_demo;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;

class WallpaperApplyTask implements Runnable {
    final WallpaperClickListener owner;

    private final Bitmap bitmap;

    WallpaperApplyTask(WallpaperClickListener owner, Bitmap bitmap) {
        this.owner = owner;

        // a copy of its own, as run() recycles it and the caller's comes from the shared drawable cache
        this.bitmap = bitmap.copy(bitmap.getConfig(), false);
    }

    @Override
    public void run() {
        WallpaperManager wallpaperManager = (WallpaperManager) owner.owner
                .getSystemService(Activity.WALLPAPER_SERVICE);

        try {
            wallpaperManager.setBitmap(bitmap);

            // The copy is recycled only after setBitmap succeeds; on failure it is not recycled
            // here.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            owner.owner.runOnUiThread(new ApplySuccessRunnable(this));
        } catch (Exception e) {
            owner.owner.runOnUiThread(new ApplyFailureRunnable(this));

            System.out.println("exception ---->?" + e.toString());
        }

    }

}

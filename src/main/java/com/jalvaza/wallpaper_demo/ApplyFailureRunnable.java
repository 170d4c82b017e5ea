/*
 * Runs on the UI thread after WallpaperApplyTask fails to set the wallpaper. It closes any
 * progress dialog, shows the exception toast, then starts the launcher.
 */
package com.jalvaza.wallpaper_demo;

import android.widget.Toast;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

class ApplyFailureRunnable implements Runnable {
    final WallpaperApplyTask owner;



    ApplyFailureRunnable(WallpaperApplyTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.owner.owner walks from the task to its click listener to the MainActivity.
        if (owner.owner.owner.progressDialog != null) {
            owner.owner.owner.progressDialog.dismiss();
        }
        Toast.makeText(owner.owner.owner, R.string.exception, Toast.LENGTH_SHORT).show();
        owner.owner.owner.launchLauncher();

    }

}

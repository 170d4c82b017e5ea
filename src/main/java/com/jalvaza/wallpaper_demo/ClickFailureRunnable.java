/*
 * WallpaperClickListener posts this when showing the progress dialog or starting the apply thread
 * throws. It dismisses any dialog, shows the exception toast and starts the launcher, like
 * ApplyFailureRunnable but one owner hop shorter.
 */
package com.jalvaza.wallpaper_demo;

import android.widget.Toast;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

class ClickFailureRunnable implements Runnable {
    final WallpaperClickListener owner;

    ClickFailureRunnable(WallpaperClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.progressDialog != null) {
            owner.owner.progressDialog.dismiss();
        }

        Toast.makeText(owner.owner, R.string.exception, Toast.LENGTH_SHORT).show();
        owner.owner.launchLauncher();
    }

}

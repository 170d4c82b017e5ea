/*
 * Follows a successful WallpaperApplyTask on the UI thread. It dismisses the progress dialog and
 * hands over to the launcher only when the isInstallLauncher preference is true.
 */
package com.jalvaza.wallpaper_demo;

class ApplySuccessRunnable implements Runnable {
    final WallpaperApplyTask owner;



    ApplySuccessRunnable(WallpaperApplyTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.owner.progressDialog != null) {
            owner.owner.owner.progressDialog.dismiss();
        }

        // The key defaults to false, so until WallpaperClickListener writes it this screen stays
        // open.
        if (owner.owner.owner.preferences.getBoolean("isInstallLauncher", false)) {
            owner.owner.owner.launchLauncher();
        }
    }

}

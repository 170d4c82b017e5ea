/*
 * Handles the positive button of the install prompt by copying launcher3.apk out of the assets and
 * opening the package installer through MainActivity.installLauncher.
 */
package com.jalvaza.wallpaper_demo;

import android.content.DialogInterface;
import android.widget.Toast;

class InstallDialogClickListener implements DialogInterface.OnClickListener {
    final WallpaperClickListener owner;

    InstallDialogClickListener(WallpaperClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            owner.owner.installLauncher("launcher3.apk");

        } catch (Exception e) {
            Toast.makeText(owner.owner, "安装桌面出错", Toast.LENGTH_LONG).show();
        }
    }

}

package com.jalvaza.wallpaper_demo;

import android.content.DialogInterface;

class InstallDialogClickListener implements DialogInterface.OnClickListener {
    final WallpaperClickListener owner;

    InstallDialogClickListener(WallpaperClickListener aowner) {
        owner = aowner;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        try {
            owner.owner.installLauncher("launcher3.apk");

        } catch (Exception localException) {

        }
    }

}

/*
 * Handles the set-wallpaper button. It clears and recreates the jalvaza_wallpaper folder on
 * external storage and takes the selected item's drawable bitmap. If com.jalvaza.launcher2 is
 * installed, it shows a progress dialog and applies the wallpaper on a new thread. Otherwise it
 * saves the image as jalvaza_wallpaper.jpg, sets isInstallLauncher and asks whether to install the
 * bundled launcher. Any exception in the outer block is only printed.
 */
package com.jalvaza.wallpaper_demo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

import java.io.File;

class WallpaperClickListener implements View.OnClickListener {
    final MainActivity owner;

    WallpaperClickListener(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        boolean isInstallJalvazaLauncher = owner.isPackageInstalled("com.jalvaza.launcher2");

        System.out.println("isInstallJalvazaLauncher--->" + isInstallJalvazaLauncher);

        try {
            File wallpaperFile = new File(Environment.getExternalStorageDirectory() + "/jalvaza_wallpaper/jalvaza_wallpaper.jpg");
            // Deleting first matters because saveBitmap skips existing files, so the previous
            // image would otherwise stay.
            if (wallpaperFile.exists()) {
                wallpaperFile.delete();
            }

            File wallpaperDir = new File(Environment.getExternalStorageDirectory() + "/jalvaza_wallpaper");
            if (!wallpaperDir.exists()) {
                wallpaperDir.mkdirs();
            }

            // With nothing loaded yet this get throws, and the outer catch only prints it.
            WallpaperItem selectedItem = owner.wallpapers.get(owner.selectedIndex);

            int resourceId = selectedItem.resourceId;

            // resourceId is 0 for items without a drawable, and getDrawable then throws into the
            // outer catch.
            Bitmap wallpaperBitmap = ((BitmapDrawable) owner.getResources().getDrawable(resourceId)).getBitmap();
            if (isInstallJalvazaLauncher) {

                try {
                    String titleText = owner.getResources().getString(R.string.setiing_wallpaper);

                    // With cancelable false this already shows the dialog, and it is stored where
                    // the apply runnables dismiss it.
                    owner.progressDialog = ProgressDialog.show(owner,
                            titleText, titleText, true, false);
                    if (wallpaperBitmap != null) {
                        owner.progressDialog.show();

                        new Thread(new WallpaperApplyTask(this, wallpaperBitmap)).start();
                    }

                } catch (Exception e) {
                    owner.runOnUiThread(new ClickFailureRunnable(this));
                    e.printStackTrace();
                }
            } else {
                //保存图片为文件
                owner.loadTask.saveBitmap(wallpaperDir, wallpaperBitmap, "jalvaza_wallpaper.jpg");
                //更新sharedpreferences
                SharedPreferences.Editor preferenceEditor = owner.preferences
                        .edit();
                // The flag is set as soon as the prompt appears, whether or not the user installs,
                // so a later successful apply hands over to the launcher.
                preferenceEditor.putBoolean("isInstallLauncher", true);
                preferenceEditor.commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setTitle(R.string.toast_title);
                builder.setMessage(R.string.install_toast);
                builder.setPositiveButton(R.string.confirm, new InstallDialogClickListener(this));
                // Cancel has no listener, so the dialog just closes.
                builder.setNegativeButton(R.string.cancel, null);

                builder.create().show();

            }

        } catch (Exception e) {
            System.out.println("exception---" + e.toString());
        }
    }
}

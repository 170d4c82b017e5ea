/*
 * Shows a gallery of thumbnails above a full-size preview, with a button that sets the chosen
 * wallpaper. onCreate builds the views, records whether external storage is mounted, then starts
 * LoadWallpapersTask, which appends WallpaperItems to wallpapers on the UI thread. The adapter,
 * selection listener and click listener all read that list and selectedIndex. The click path
 * either applies the wallpaper on a worker thread or, when com.jalvaza.launcher2 is absent, offers
 * to install launcher3.apk copied from the assets. onDestroy recycles every bitmap the list holds.
 */
package com.jalvaza.wallpaper_demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {
    private WallpaperAdapter adapter;
    private Gallery gallery;
    private Button setWallpaperButton;
    ImageView wallpaperView;
    /**
     * It is written in onCreate before the load task starts, and read on the task's background
     * thread through isStorageReady.
     */
    private boolean storageMounted;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    LoadWallpapersTask loadTask;
    private final String launcherPackage = "com.jalvaza.launcher2";
    private final String launcherApkName = "launcher3.apk";
    String pendingFileName = "";
    boolean launcherInstalled = false;
    int selectedIndex = 0;
    private final Object lock = new Object();

    /**
     * This list backs the adapter and is only appended to, on the UI thread, so positions stay
     * stable and selectedIndex keeps naming the same item.
     */
    ArrayList<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();

    /**
     * Copies asset sourceFile into the file at path destinationDir in 8 KB chunks, creating or
     * truncating it. Both streams are closed even when a read or write throws, and the exception
     * still propagates.
     */
    private void copyAsset(String sourceFile, String destinationDir) throws IOException {
        InputStream sourceStream = getAssets().open(sourceFile);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(destinationDir));

            byte[] buffer = new byte[8192];
            int bytesRead;

            // read returns -1 at end of stream, and the > 0 test stops there.
            while ((bytesRead = sourceStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            sourceStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    private void initViews()
    {
        preferences = getSharedPreferences("preference", Context.MODE_PRIVATE);
        launcherInstalled = preferences.getBoolean("isInstallLauncher", false);

        setWallpaperButton = (Button)this.findViewById(R.id.set_wallpaper);
        // The listeners hold this activity and reach its fields directly.
        setWallpaperButton.setOnClickListener(new WallpaperClickListener(this));

        wallpaperView = (ImageView)this.findViewById(R.id.wallpaper);

        gallery = (Gallery)findViewById(R.id.gallery);
        adapter = new WallpaperAdapter(this, this);
        gallery.setAdapter(adapter);
        // With fling callbacks off, onItemSelected fires only when the gallery settles, so the
        // preview is not reloaded for every item passed.
        gallery.setCallbackDuringFling(false);
        gallery.setOnItemSelectedListener(new WallpaperSelectionListener(this));
    }

    /**
     * Starts the Launcher activity inside com.jalvaza.launcher2 and closes this screen. If that
     * start fails, a toast is shown and this screen stays open.
     */
    final void launchLauncher()
    {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(launcherPackage, "com.jalvaza.launcher3d.Launcher");
            startActivity(intent);

            // finish runs only after startActivity has returned without throwing.
            finish();
        } catch (Exception ex) {
            Toast.makeText(this, "启动桌面出错", Toast.LENGTH_LONG).show();

        }
    }

    public void addWallpaper(WallpaperItem wallpaper)
    {
        wallpapers.add(wallpaper);
        // Notifying after each add lets thumbnails appear while loading continues.
        adapter.notifyDataSetChanged();

    }

    public boolean isStorageReady()
    {
        return storageMounted;
    }

    /**
     * NameNotFoundException means the package is absent, and any PackageInfo found counts as
     * installed.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the named asset into the private files directory, then hands it to the installer. An
     * IOException from the copy stops before the installer opens.
     */
    public void installLauncher(String fileName) throws IOException {
        String apkPath = new File(getFilesDir(), fileName).getPath();
        copyAsset(fileName, apkPath);
        openApkInstaller(apkPath);
    }

    public boolean isExternalStorageMounted()
    {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // filePath lies in getFilesDir(); the installer reads it through LauncherApkProvider
    public void openApkInstaller(String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("content://" + getPackageName() + ".launcher/" + new File(filePath).getName()),
                "application/vnd.android.package-archive");
        // The read grant on this URI lets the installer open the file without access to this app's
        // private directory.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        initViews();
        // This is set before the task is created, so loadWallpapers sees the final value.
        storageMounted = isExternalStorageMounted();


        String[] fileNames=this.getResources().getStringArray(R.array.wallpaper_file_names);
        loadTask = new LoadWallpapersTask(this);
        // execute runs onPreExecute on this thread, so the loading dialog is up before onCreate
        // returns.
        loadTask.execute(fileNames);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        int count = wallpapers.size();
        for (int i = 0; i < count; i++) {
            WallpaperItem item = wallpapers.get(i);
            // The isRecycled checks skip bitmaps already recycled, and either bitmap may be null
            // for names without drawables.
            if (item.fullBitmap != null && !item.fullBitmap.isRecycled()) {
                item.fullBitmap.recycle();
            }

            if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
                item.thumbnail.recycle();
            }
        }
    }
}

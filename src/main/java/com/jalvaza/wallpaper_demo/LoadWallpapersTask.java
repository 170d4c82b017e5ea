/*
 * Loads the wallpapers named in a string array off the UI thread and feeds them to MainActivity
 * one at a time. onPreExecute shows a non-cancelable dialog. doInBackground decodes each drawable
 * and its _small thumbnail, and saves a JPEG copy when external storage was reported mounted. Each
 * item goes through publishProgress to onProgressUpdate, which appends it to the activity's list
 * and updates the percent text. onPostExecute dismisses the dialog, and the raw AsyncTask
 * callbacks reach the typed helpers through casts.
 */
package com.jalvaza.wallpaper_demo;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadWallpapersTask extends AsyncTask {
    private MainActivity activity;
    private AlertDialog progressDialog;
    private File targetDir;

    /**
     * totalCount is set on the background thread before the first publishProgress, while
     * processedCount is touched only on the UI thread.
     */
    private int totalCount;
    private int processedCount;

    public LoadWallpapersTask(MainActivity activity) {

        this.activity = activity;

    }

    protected Void loadWallpapers(String... fileNames) {
        boolean isStorageMounted = activity.isStorageReady();

        totalCount = fileNames.length;
        if (isStorageMounted) {
            // The directory is created only when storage is mounted; otherwise targetDir stays
            // null and nothing is saved.
            targetDir = new File(Environment.getExternalStorageDirectory()
                    + "/jalvaza_download/shangcheng/brwallpaper/");

            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
        }

        String pkgName = activity.getPackageName();
        // Dots become underscores for the saved file prefix, so package a.b.c with item sky gives
        // a_b_c_sky.jpg.
        String preName = pkgName.replace(".", "_");

        Resources res = activity.getResources();

        for (String currentItem : fileNames) {
            int resId;

            WallpaperItem wallpaper = new WallpaperItem();

            // getIdentifier returns 0 when no drawable has the name, which skips decoding and
            // saving below.
            resId = res.getIdentifier(currentItem, "drawable", pkgName);
            int thumbId = res.getIdentifier(currentItem + "_small", "drawable",
                    pkgName);

            wallpaper.fileName = currentItem;
            if (resId != 0) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves width and height, so a 1920x1080 drawable decodes
                    // as 960x540, a quarter of the pixels.
                    options.inSampleSize = 2;
                    wallpaper.fullBitmap = BitmapFactory.decodeResource(res,
                            resId, options);
                    wallpaper.resourceId = resId;
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

                if (isStorageMounted) {
                    // The saved JPEG comes from the drawable's own full-size bitmap, not from the
                    // sampled fullBitmap.
                    Bitmap wallpaperBitmap = ((BitmapDrawable) activity.getResources().getDrawable(resId)).getBitmap();

                    saveBitmap(targetDir, wallpaperBitmap, preName + "_"
                            + currentItem + ".jpg");

                }

            }

            // Without a matching _small drawable the item is still published, with thumbnail left
            // null.
            if (thumbId != 0) {
                wallpaper.thumbnail = BitmapFactory.decodeResource(res, thumbId);
            }

            // Every name publishes exactly one item, even one with no drawable, so processedCount
            // reaches totalCount.
            publishProgress(new WallpaperItem[]{wallpaper});
        }

        return null;
    }

    /**
     * Writes bitmap as a quality-100 JPEG to targetDir/filename and returns early if that file
     * exists, so it never overwrites. Failures are printed rather than thrown, and the stream is
     * always closed.
     */
    public void saveBitmap(File targetDir, Bitmap bitmap, String filename) {

        File file = new File(targetDir, filename);
        if (file.exists()) {
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void dismissLoading(Void result) {
        progressDialog.dismiss();
    }

    protected void updateProgress(WallpaperItem... values) {

        // The count is taken before the zero guard, so the division below never runs with
        // totalCount 0.
        processedCount++;

        if (totalCount == 0) {
            return;
        }

        // The float division is then truncated, so 1 of 3 gives 33 and 3 of 3 gives 100.
        int percent = (int) ((float) processedCount / totalCount * 100);
        progressDialog.setMessage("当前进度:" + percent + "%");
        // values[0] is the single item wrapped by publishProgress.
        this.activity.addWallpaper(values[0]);
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // execute receives the String[] built in onCreate, so this cast holds.
        return loadWallpapers((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        dismissLoading((Void) result);
    }

    @Override
    protected void onPreExecute()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.loading_title);
        builder.setMessage(R.string.loading_title);
        builder.setCancelable(false);


        // The dialog is created at most once per task instance.
        if (progressDialog == null) {
            progressDialog = builder.create();
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        updateProgress((WallpaperItem[]) values);
    }
}

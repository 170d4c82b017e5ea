/*
 * Robolectric tests that drive MainActivity and read its package-private fields directly. start()
 * runs the whole creation lifecycle, then spins the main looper until loadTask finishes, so most
 * tests begin with the three bundled wallpapers loaded. The tests cover loading with and without
 * external storage, the preview, setting a wallpaper with or without the launcher package, the
 * install offer through the content provider, a launcher that fails to start, and recycling on
 * destroy.
 */
package com.jalvaza.wallpaper_demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;

import com.jalvaza.wallpaper.llbimeccbDxQHOIqLPh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Added to the shadow package manager to make the launcher count as installed.
     */
    private static final String LAUNCHER = "com.jalvaza.launcher2";

    private static void idle() {
        // Runs everything queued on the main looper, where the load task's progress and completion
        // callbacks arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitLoad(MainActivity activity) {
        // Status becomes FINISHED only after the completion step runs on the main thread, so the
        // looper is idled until then; a task that never ends hangs the test.
        while (activity.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            idle();
        }
    }

    private static ActivityController<MainActivity> start() {
        // setup() goes through create, start and resume, which starts loadTask.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitLoad(controller.get());
        return controller;
    }

    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void startLoadsEveryWallpaperAndSavesCopies() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start().get();

        assertEquals(3, activity.wallpapers.size());
        assertEquals(3, ((Gallery) activity.findViewById(R.id.gallery)).getCount());
        WallpaperItem red = activity.wallpapers.get(0);
        assertEquals("wallpaper_red", red.fileName);
        assertEquals(R.drawable.wallpaper_red, red.resourceId);
        assertNotNull(red.fullBitmap);
        assertNotNull(red.thumbnail);
        // The copy's name is the package name with dots turned into underscores, then "_", the
        // wallpaper name and ".jpg".
        assertTrue(external("jalvaza_download/shangcheng/brwallpaper/"
                + "com_jalvaza_wallpaper_llbimeccbDxQHOIqLPh_wallpaper_blue.jpg").length() > 0);
        // After the last of the three wallpapers the loading dialog reads 100% and has been
        // dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("当前进度:100%", shadowOf((AlertDialog) loading).getMessage().toString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void loadWithoutStorageSavesNothingAndKeepsNamesWithoutDrawables() {
        // With storage unmounted, nothing is written, and not even the download folder is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity activity = start().get();
        assertEquals(3, activity.wallpapers.size());
        assertFalse(external("jalvaza_download").exists());

        // A new task is needed because an AsyncTask can be executed only once.
        activity.loadTask = new LoadWallpapersTask(activity);
        activity.loadTask.execute(new String[]{"no_such_wallpaper"});
        awaitLoad(activity);
        // The unknown name is appended after the three bundled ones and keeps its name, but it
        // gets no bitmaps.
        WallpaperItem missing = activity.wallpapers.get(3);
        assertEquals("no_such_wallpaper", missing.fileName);
        assertNull(missing.fullBitmap);
        assertNull(missing.thumbnail);
    }

    @Test
    public void selectingAnItemShowsItInThePreview() {
        MainActivity activity = start().get();
        ((Gallery) activity.findViewById(R.id.gallery)).setSelection(2);
        // The gallery's selection callback is posted to the looper, so it must run before the
        // assertions.
        idle();

        assertEquals(2, activity.selectedIndex);
        // assertSame shows the preview uses the item's own Bitmap instance, not a copy.
        assertSame(activity.wallpapers.get(2).fullBitmap,
                ((BitmapDrawable) activity.wallpaperView.getDrawable()).getBitmap());
    }

    @Test
    public void setWallpaperWithLauncherAppliesItAndOpensTheLauncher() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(LAUNCHER);
        MainActivity activity = start().get();
        // commit() writes the preference synchronously, so it is set before the click.
        activity.preferences.edit().putBoolean("isInstallLauncher", true).commit();

        activity.findViewById(R.id.set_wallpaper).performClick();
        // Applying the wallpaper runs behind the progress dialog, so the test waits for the dialog
        // to close.
        while (activity.progressDialog.isShowing()) {
            idle();
        }

        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Setting the wallpaper must leave the resource's bitmap unrecycled.
        assertFalse(((BitmapDrawable) activity.getResources().getDrawable(R.drawable.wallpaper_red)).getBitmap().isRecycled());
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalvaza.launcher3d.Launcher", launcher.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setWallpaperWithoutLauncherSavesItAndOffersTheInstall() throws Exception {
        // No launcher package is registered here, so the click saves the wallpaper and offers the
        // install.
        MainActivity activity = start().get();

        activity.findViewById(R.id.set_wallpaper).performClick();

        assertTrue(external("jalvaza_wallpaper/jalvaza_wallpaper.jpg").length() > 0);
        assertTrue(activity.preferences.getBoolean("isInstallLauncher", false));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.install_toast), shadowOf(offer).getMessage().toString());

        // Accepting the offer copies the APK and starts the install intent.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The APK is handed over by content URI, so no temp folder appears on external storage.
        assertFalse(external("temp").exists());
        // Opening the URI goes through LauncherApkProvider.openFile, which shows the copied file
        // can be read back.
        try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
            assertTrue(new String(apk.readAllBytes(), "UTF-8").startsWith("Stand-in for launcher3.apk"));
        }
    }

    @Test
    public void setWallpaperBeforeAnyIsLoadedShowsNoDialog() {
        // The executor drops every task, so the load never runs and the activity has no
        // wallpapers.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.set_wallpaper).performClick();

        // The latest dialog is still the loading one, so the click showed nothing and left the
        // preference unset.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(activity.preferences.getBoolean("isInstallLauncher", false));
    }

    @Test
    public void launcherThatCannotStartShowsAToast() {
        MainActivity activity = start().get();
        // With activity checks on, startActivity throws for an intent that no installed activity
        // handles, which sends launchLauncher down its error path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.launchLauncher();

        // The toast reports an error starting the home screen, and the activity stays open.
        assertEquals("启动桌面出错", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeRecyclesEveryBitmap() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        // Full teardown: destroy must recycle both bitmaps of every item.
        controller.pause().stop().destroy();

        for (WallpaperItem item : activity.wallpapers) {
            assertTrue(item.fullBitmap.isRecycled());
            assertTrue(item.thumbnail.isRecycled());
        }
    }
}

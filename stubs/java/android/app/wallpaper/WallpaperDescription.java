// Host stand-in, compiled for the tests only: Robolectric 4.18.1's wallpaper shadow names this
// SDK 36 class, which the SDK 35 jar lacks; this empty class lets WallpaperManager load.
package android.app.wallpaper;

/**
 * It has no members here, unlike the platform class, which is Parcelable and has accessors.
 */
public final class WallpaperDescription {
}

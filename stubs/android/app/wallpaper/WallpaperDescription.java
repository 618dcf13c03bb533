// Empty stand-in for an Android 16 (SDK 36) class. Robolectric 4.18.1's WallpaperManager shadow names
// it, and android-all 15 lacks it, so without it WallpaperManager.getInstance throws
// NoClassDefFoundError on SDK 35 and a double tap cannot open the settings screen.
package android.app.wallpaper;

public final class WallpaperDescription {

    private WallpaperDescription() {
    }
}

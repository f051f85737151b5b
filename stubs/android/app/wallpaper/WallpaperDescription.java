// Stand-in for the Android 16 host class that Robolectric 4.18.1's wallpaper shadow names; the SDK 35 runtime lacks it.
package android.app.wallpaper;

public class WallpaperDescription {
}

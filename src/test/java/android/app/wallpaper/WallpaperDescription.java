package android.app.wallpaper;

/** Absent from android-all 15; Robolectric 4.18's ShadowWallpaperManager names it in signatures. */
public class WallpaperDescription {
}

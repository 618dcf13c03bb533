/*
 * Drives the wallpaper service under Robolectric and checks what reaches the scene by reading the
 * messages logged under the UnityPlayer tag through WallpaperHost. Each test builds a fresh
 * service controller and preferences handle. It stores settings before or after start() as the
 * case needs, then feeds the engine visibility changes, page offsets or synthetic touch sequences.
 * Settings written after start() are expected to reach the running engine with no further call.
 */
package com.cyterex.flyislandfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(LiveWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    /**
     * Not yet created: start() creates it, and later steps reuse the same service through get() or
     * destroy().
     */
    private final ServiceController<LiveWallpaperService> service = Robolectric.buildService(LiveWallpaperService.class);

    /**
     * Creates the service and attaches one engine, a preview engine when preview is true.
     */
    private WallpaperService.Engine start(boolean preview) throws Exception {
        return WallpaperHost.attach(service.create().get(), preview);
    }

    /**
     * Throws when the scene has received nothing, so call it only after a step that logs.
     */
    private static String last() {
        List<String> messages = WallpaperHost.scene();
        return messages.get(messages.size() - 1);
    }

    /** The last camera position sent to the scene, or null when none was. */
    private static String camera() {
        String prefix = "MAIN.SetCameraPosition(";
        String position = null;
        for (String message : WallpaperHost.scene()) {
            if (message.startsWith(prefix)) {
                // Keeps the last match and drops the prefix and closing parenthesis, so
                // "MAIN.SetCameraPosition(5.0)" gives "5.0".
                position = message.substring(prefix.length(), message.length() - 1);
            }
        }
        return position;
    }

    /**
     * A single move event goes straight from fromX to toX, so the whole drag is one scroll of
     * fromX − toX pixels. A leftward drag (toX < fromX) gives a positive distance.
     */
    private static void drag(WallpaperService.Engine engine, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /**
     * Two taps at the same point, 100 ms apart, which is inside Android's double-tap timeout.
     */
    private static void doubleTap(WallpaperService.Engine engine) {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private void setAsWallpaper() throws Exception {
        // setWallpaperComponent needs this permission. Once it is set, WallpaperManager reports
        // this service as the current wallpaper.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
    }

    @Test
    public void engineSendsStoredSettingsAndKeepsProOnlyItemsFixed() throws Exception {
        // Stored before start, so the engine reads them when it is created.
        prefs.edit().putBoolean("wind", false).putBoolean("movecam", true).putBoolean("waterfall", true)
                .putString("camera", "3").commit();
        start(false);
        List<String> messages = WallpaperHost.scene();
        assertTrue(messages.contains("MAIN.SetWindVisible(false)"));
        // windmill is not stored, so true here is its default.
        assertTrue(messages.contains("MAIN.SetWindmillRotation(true)"));
        // movecam, waterfall and camera were stored as true, true and "3", yet the scene is
        // expected to get false, false and 1. These Pro-only items stay fixed whatever is stored.
        assertTrue(messages.contains("MAIN.SetAutoMovement(false)"));
        assertTrue(messages.contains("MAIN.SetWaterfallVisible(false)"));
        assertTrue(messages.contains("MAIN.SetLeavesVisible(false)"));
        assertTrue(messages.contains("MAIN.SwitchCamera(1)"));
    }

    @Test
    public void changedSettingIsResentToRunningScene() throws Exception {
        start(false);
        prefs.edit().putBoolean("windmill", false).commit();
        // Checked straight after commit with no looper step, so the resend has to happen during
        // the commit itself.
        assertTrue(WallpaperHost.scene().contains("MAIN.SetWindmillRotation(false)"));
    }

    @Test
    public void visibleResumesAndHiddenPauses() throws Exception {
        WallpaperService.Engine engine = start(false);
        engine.onVisibilityChanged(true);
        assertEquals("resume", last());
        engine.onVisibilityChanged(false);
        assertEquals("pause", last());
    }

    @Test
    public void pageOffsetMovesCameraOnlyOutsidePreviewWithoutSwipeEmulation() throws Exception {
        WallpaperService.Engine engine = start(false);
        // An offset of 0.5 with a step of 0.25 is the middle page of a five-page launcher, which
        // maps to camera position 5.0 on the 0–10 scale.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        assertEquals("5.0", camera());

        // Clears the log so that camera() sees only what the preview engine sends.
        ShadowLog.clear();
        // A second, preview engine on the same service gets the same offset and must send no
        // position.
        WallpaperHost.attach(service.get(), true).onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        assertNull(camera());

        prefs.edit().putBoolean("simulation", true).commit();
        // With swipe emulation on, an offset of 0.75 would give 7.5, but it must send nothing,
        // even on the engine that sent 5.0 earlier.
        engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
        assertNull(camera());
    }

    @Test
    public void dragMovesCameraWithSwipeEmulationOnWithinBounds() throws Exception {
        prefs.edit().putBoolean("simulation", true).commit();
        WallpaperService.Engine engine = start(false);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // The position carries over from drag to drag, so the order matters. A leftward drag of
        // 0.4 screen width from the start at 5 gives 5 + 0.4 × 2.5 = 6.0. The next two drags of
        // five widths each overshoot and must stop at 10 and then 0.
        drag(engine, width * 0.6f, width * 0.2f);
        assertEquals(String.valueOf(5f + 0.4f * 2.5f), camera());
        drag(engine, width * 5f, 0);
        assertEquals("10.0", camera());
        drag(engine, 0, width * 5f);
        assertEquals("0.0", camera());
    }

    @Test
    public void dragSendsNothingWithSwipeEmulationOff() throws Exception {
        WallpaperService.Engine engine = start(false);
        drag(engine, 500, 100);
        // The touch still reaches the player; only the camera message is held back.
        assertTrue(WallpaperHost.scene().contains("touch ACTION_MOVE"));
        assertNull(camera());
    }

    @Test
    public void doubleTapOpensSettingsOfTheSetWallpaper() throws Exception {
        setAsWallpaper();
        // No doubleTap setting is stored, so the gesture must be on by default.
        doubleTap(start(false));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, SettingsActivity.class), intent.getComponent());
        // The activity is started from a service rather than an activity, which Android only
        // allows with the new-task flag.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void doubleTapOpensNothingWhenOffOrNoWallpaperIsSet() throws Exception {
        WallpaperService.Engine engine = start(false);
        doubleTap(engine);
        // getNextStartedActivity gives null here because nothing was started while no wallpaper
        // was set.
        assertNull(shadowOf(app).getNextStartedActivity());

        setAsWallpaper();
        // The same engine, now with the wallpaper set but the setting turned off.
        prefs.edit().putBoolean("doubleTap", false).commit();
        doubleTap(engine);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void destroyQuitsPlayerAndStopsSettingsMessages() throws Exception {
        start(false);
        service.destroy();
        // quit must be the last message after destroy. A later settings change must add nothing
        // after it, which shows the engine no longer listens for changes.
        assertEquals("quit", last());
        prefs.edit().putBoolean("wind", false).commit();
        assertEquals("quit", last());
    }
}

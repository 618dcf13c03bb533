/*
 * Runs a live wallpaper drawn by a single UnityPlayer that the service creates in onCreate and
 * quits in onDestroy. Each engine resumes or pauses that shared player as visibility changes,
 * passes touches to it and to a gesture detector, and sends home-screen scroll offsets to the
 * Unity object "MAIN" as camera positions. Settings are reread whenever an engine is built and on
 * every preference change, and each reread sends a fixed set of messages to "MAIN". A double tap
 * opens the current wallpaper's settings activity.
 */
package com.cyterex.flyislandfree;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lostpolygon.unity.livewallpaper.UnityWallpaperService;
import com.unity3d.player.UnityPlayer;

public class LiveWallpaperService extends UnityWallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String SHARED_PREFS_NAME = "MyLWSettings";
	private UnityPlayer player;
	private SharedPreferences pPrefs;

	private GestureDetector gd;
	
	private boolean enableDoubleTap = true;
	private boolean swipeEmul = false;
	
	private String camera = "1";
	private String bg = "1";
	private String time = "day";
	private String color = "1";
	/**
	 * These are static, so they are shared with other code, but getInitPref sets both back to
	 * false on every reread.
	 */
	public static boolean movecam = false;
	public static boolean accelerometer = false;
	private boolean wind = true;
	private boolean autotime = false;
	private boolean windmill = true;
	private boolean waterfall = true;
	private boolean leaves = true;
	private boolean firefly = false;
	
	private GestureLstr simulateSwipe;
	private SensorManager sensorManager;

	@Override
	public void onCreate() {
		super.onCreate();
		
		player = new UnityPlayer(this);
		player.getSettings().getInt("gles_mode", 2);
		
		// This must exist before any engine is built, because getInitPref calls
		// simulateSwipe.isEnabled.
		simulateSwipe = new GestureLstr();
		
		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		pPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		// The player is stopped and settings changes no longer reach it before the service tears down.
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		player.quit();
		// Once the player is cleared, the null checks in onOffsetsChanged and onTouchEvent skip
		// it.
		player = null;
		super.onDestroy();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends UnityWallpaperEngine {

		public WallpaperEngine() {
			super();
			// gd is a field of the service, so a newly built engine replaces the detector that
			// every engine's onTouchEvent feeds.
			gd = new GestureDetector(LiveWallpaperService.this,
					simulateSwipe);
			gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {

					return false;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {

					return false;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if (enableDoubleTap)
						StartActivity();
					// Returning false leaves the gesture unconsumed.
					return false;
				}
			});
			
			// Running this in the constructor gives every new engine, preview included, the
			// current settings.
			getInitPref();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				// The player is shared, so hiding any one engine pauses rendering for all engines.
				player.resume();
			} else {
				player.pause();
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			if (isVisible()) {
				player.resume();
			} else {
				player.pause();
			}
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// Offsets are forwarded only outside preview and only when swipe emulation and both
			// static flags are off; xOffset runs from 0 to 1, so the middle screen at 0.5 sends
			// "5.0".
			if (player != null && !this.isPreview() && !swipeEmul && !movecam && !accelerometer) {
				UnityPlayer.UnitySendMessage("MAIN",
						"SetCameraPosition", String.valueOf(xOffset * 10f));

			}
		}

		@Override
		public void onTouchEvent(MotionEvent motionEvent) {

			if (player != null) {
				player.onTouchEvent(motionEvent);
			}
			// The detector gets every event, even after the player has been cleared.
			gd.onTouchEvent(motionEvent);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any changed key, whichever it is, rereads and resends all settings.
		getInitPref();
	}

	public void getInitPref() {
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		swipeEmul = pPrefs.getBoolean("simswipe", false);
		// These values are fixed here rather than read from preferences.
		camera = "1";
		bg = "1";
		time = "day";
		color = "1";
		movecam = false;
		autotime = false;
		wind = pPrefs.getBoolean("wind", true);
		windmill = pPrefs.getBoolean("windmill", true);
		waterfall = false;
		leaves = false;
		firefly = false;
		accelerometer = false;
		swipeEmul = pPrefs.getBoolean("simulation", false);
		
		// Unity messages carry strings, so booleans are sent as "true" or "false".
		UnityPlayer.UnitySendMessage("MAIN",
				"SetAutoMovement", Boolean.toString(movecam));
		
		UnityPlayer.UnitySendMessage("MAIN",
				"SetWindVisible", Boolean.toString(wind));
		
		UnityPlayer.UnitySendMessage("MAIN",
				"SetWindmillRotation", Boolean.toString(windmill));
		
		UnityPlayer.UnitySendMessage("MAIN",
				"SetWaterfallVisible", Boolean.toString(waterfall));
		
		UnityPlayer.UnitySendMessage("MAIN",
				"SetLeavesVisible", Boolean.toString(leaves));
		
		UnityPlayer.UnitySendMessage("MAIN",
				"SwitchCamera", "1");
		
		simulateSwipe.isEnabled(swipeEmul);

	}
	
	/**
	 * Nothing opens when no live wallpaper is active or the active one declares no settings
	 * activity; FLAG_ACTIVITY_NEW_TASK is required because a service has no task to start an
	 * activity into.
	 */
	public void StartActivity(){
		WallpaperManager wm = WallpaperManager.getInstance(this.getApplicationContext());
		WallpaperInfo wi = wm.getWallpaperInfo();
		if(wi != null)
		{
		    String set = wi.getSettingsActivity();
		    if(set != null)
		    {
		        String packageName = wi.getPackageName();
		        Intent intent = new Intent();
		        ComponentName cn = new ComponentName(packageName, set);
		        intent.setComponent(cn);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
		    }
		}
	}
}

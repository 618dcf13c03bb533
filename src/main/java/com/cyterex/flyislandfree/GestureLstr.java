package com.cyterex.flyislandfree;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * Swipe emulation for launchers that send no page offsets: while enabled, horizontal drags move
 * the camera with the same message and 0–10 scale that onOffsetsChanged uses.
 */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {

	private boolean enabled = false;
	// Starts on the middle page of a five-page launcher.
	private float position = 5f;

	public void isEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!enabled)
			return false;
		// One screen width of drag is one page, as xOffset steps of 0.25 are; a finger moving
		// left (distanceX > 0) moves toward 10.
		int width = Resources.getSystem().getDisplayMetrics().widthPixels;
		position = Math.max(0f, Math.min(10f, position + distanceX / width * 2.5f));
		UnityPlayer.UnitySendMessage("MAIN",
				"SetCameraPosition", String.valueOf(position));
		return true;
	}
}
